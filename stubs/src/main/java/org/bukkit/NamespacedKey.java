// Stand-in for the Bukkit API: a namespace:key identifier.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, the constructors accept any namespace and key unchecked.
 */
public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(), key);
    }

    public static NamespacedKey fromString(String text) {
        String[] parts = text.split(":", -1);
        if (parts.length > 2) return null;
        String namespace = parts.length == 2 ? parts[0] : "minecraft";
        String key = parts[parts.length - 1];
        if (!namespace.matches("[a-z0-9._-]+") || !key.matches("[a-z0-9/._-]+")) return null;
        return new NamespacedKey(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
