// Stand-in for the Bukkit API: an item's display name, lore, glint and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private Boolean glint;
    private PersistentDataContainer data = new PersistentDataContainer();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void setEnchantmentGlintOverride(Boolean glint) {
        this.glint = glint;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        // Copies by round trip, so only name, lore, glint and data survive, unlike Bukkit's full
        // clone.
        return deserialize(serialize());
    }

    public Map<String, Object> serialize() {
        // Bukkit's serialized meta also carries a meta-type entry, which this map lacks.
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (glint != null) map.put("glint", glint);
        if (!data.isEmpty()) map.put("data", data.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<?, ?> map) {
        ItemMeta meta = new ItemMeta();
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        meta.glint = (Boolean) map.get("glint");
        if (map.get("data") instanceof Map<?, ?> data) meta.data = PersistentDataContainer.deserialize(data);
        return meta;
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : "\"" + displayName + "\"") + (lore == null ? "" : " " + lore)
                + (Boolean.TRUE.equals(glint) ? " glint" : "");
    }
}
