// Stand-in for the Bukkit API: a titled row of item slots.
package org.bukkit.inventory;

public class Inventory {
    private final String title;
    private final ItemStack[] slots;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public int getSize() {
        return slots.length;
    }

    /**
     * Prints the title and then only the filled slots; Bukkit inventories give no such listing.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title + "\n");
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) text.append("slot ").append(i).append(": ").append(slots[i]).append('\n');
        }
        return text.toString();
    }
}
