// Stand-in for the Bukkit API: a player's 36 slots, of which the first nine are the hotbar.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public int held;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    public void addItem(ItemStack item) {
        for (int i = 0; i < getSize(); i++) {
            if (getItem(i) == null) {
                setItem(i, item.clone());
                return;
            }
        }
    }

    public ItemStack getItemInMainHand() {
        ItemStack hand = getItem(held);
        return hand == null ? new ItemStack(Material.AIR) : hand;
    }
}
