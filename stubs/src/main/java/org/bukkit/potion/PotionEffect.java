// Stand-in for the Bukkit API: an effect of some type, for a number of ticks, at an amplifier (level - 1).
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier) {
}
