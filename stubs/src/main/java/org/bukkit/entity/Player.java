// Stand-in for the Bukkit API: an online player; what the server sends it is printed behind its name.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffect, Long> effects = new LinkedHashMap<>();
    private Inventory open;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The UUID is always derived from the name, as offline-mode servers do; Bukkit gives an
     * online-mode player's account UUID.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Gives null when nothing is open, unlike Bukkit, whose open view is never null and defaults
     * to the player's own inventory view.
     */
    public Inventory getOpenInventory() {
        return open;
    }

    public void openInventory(Inventory inventory) {
        open = inventory;
    }

    public void closeInventory() {
        open = null;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.keySet().removeIf(active -> active.type() == effect.type());
        effects.put(effect, System.currentTimeMillis() + effect.duration() * 50L);
    }

    public String describeEffects() {
        StringBuilder text = new StringBuilder();
        effects.forEach((effect, end) -> {
            long left = end - System.currentTimeMillis();
            if (left > 0) text.append(String.format("effect %s level %d, %.1fs left%n", effect.type().getKey(), effect.amplifier() + 1, left / 1000.0));
        });
        return text.toString();
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent component) {
            StringBuilder text = new StringBuilder();
            render(component, text);
            Player.this.sendMessage(text.toString());
        }

        private void render(BaseComponent component, StringBuilder text) {
            if (component instanceof TextComponent) text.append(((TextComponent) component).getText());
            ClickEvent click = component.getClickEvent();
            if (click != null) text.append(" <").append(click.getAction().name().toLowerCase()).append(": ").append(click.getValue()).append(">");
            if (component.getExtra() != null) for (BaseComponent extra : component.getExtra()) render(extra, text);
        }
    }
}
