// Stand-in for the Bukkit API: a few potion effects to try commands with.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Only five effect types exist here; Bukkit defines every effect of the game.
 */
public final class PotionEffectType {
    private static final Map<NamespacedKey, PotionEffectType> TYPES = new LinkedHashMap<>();
    public static final PotionEffectType SPEED = new PotionEffectType("speed");
    public static final PotionEffectType STRENGTH = new PotionEffectType("strength");
    public static final PotionEffectType JUMP_BOOST = new PotionEffectType("jump_boost");
    public static final PotionEffectType REGENERATION = new PotionEffectType("regeneration");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("night_vision");

    private final NamespacedKey key;

    private PotionEffectType(String key) {
        this.key = new NamespacedKey("minecraft", key);
        TYPES.put(this.key, this);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public static PotionEffectType getByKey(NamespacedKey key) {
        return TYPES.get(key);
    }

    public static PotionEffectType getByName(String name) {
        return getByKey(new NamespacedKey("minecraft", name.toLowerCase()));
    }

    public static PotionEffectType[] values() {
        return TYPES.values().toArray(new PotionEffectType[0]);
    }
}
