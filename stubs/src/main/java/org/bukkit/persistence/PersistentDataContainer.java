// Stand-in for the Bukkit API: an item's values under namespaced keys, each kept with its declared type.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public boolean has(NamespacedKey key, PersistentDataType<?> type) {
        return type.type.isInstance(values.get(key));
    }

    /**
     * A value stored under another type gives null here; Bukkit throws IllegalArgumentException
     * instead.
     */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return has(key, type) ? type.type.cast(values.get(key)) : null;
    }

    public <T> T getOrDefault(NamespacedKey key, PersistentDataType<T> type, T fallback) {
        return has(key, type) ? get(key, type) : fallback;
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            for (PersistentDataType<?> type : PersistentDataType.TYPES) {
                if (type.type.isInstance(value)) map.put(key.toString(), Map.of(type.name, value));
            }
        });
        return map;
    }

    public static PersistentDataContainer deserialize(Map<?, ?> map) {
        PersistentDataContainer container = new PersistentDataContainer();
        map.forEach((key, typed) -> ((Map<?, ?>) typed).forEach((name, value) -> {
            for (PersistentDataType<?> type : PersistentDataType.TYPES) {
                if (type.name.equals(name)) container.values.put(NamespacedKey.fromString((String) key), type.read.apply(value));
            }
        }));
        return container;
    }
}
