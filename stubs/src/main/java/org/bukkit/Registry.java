// Stand-in for the Bukkit API: the registry of potion effects.
package org.bukkit;

import java.util.Iterator;
import java.util.List;

import org.bukkit.potion.PotionEffectType;

public interface Registry<T> extends Iterable<T> {
    Registry<PotionEffectType> EFFECT = new Registry<>() {
        public PotionEffectType get(NamespacedKey key) {
            return PotionEffectType.getByKey(key);
        }

        public Iterator<PotionEffectType> iterator() {
            return List.of(PotionEffectType.values()).iterator();
        }
    };

    T get(NamespacedKey key);
}
