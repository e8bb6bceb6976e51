// Stand-in for the Bukkit API: the materials the plugins name, a few plain items and one block that is no item.
package org.bukkit;

public enum Material {
    AIR(false, false), STONE, STICK, DIAMOND, BLAZE_ROD, DIAMOND_SWORD, DIAMOND_PICKAXE, FIRE(false, false),
    STAINED_GLASS_PANE(true, true), WOOL(true, true), WOOD_PICKAXE(true, true);

    private final boolean item, legacy;

    Material() {
        this(true, false);
    }

    Material(boolean item, boolean legacy) {
        this.item = item;
        this.legacy = legacy;
    }

    public boolean isItem() {
        return item;
    }

    public boolean isLegacy() {
        return legacy;
    }

    /**
     * Legacy materials get a key here; Bukkit's getKey throws for them.
     */
    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase());
    }

    public static Material matchMaterial(String name) {
        String wanted = name.toUpperCase().replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (!material.legacy && material.name().equals(wanted)) return material;
        }
        return null;
    }
}
