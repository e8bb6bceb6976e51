// Stand-in for the Bukkit API: static access to the stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }

    /**
     * Ignores the owner and checks no size here, unlike Bukkit, which keeps the owner as holder
     * and rejects sizes not a multiple of nine.
     */
    public static Inventory createInventory(Player owner, int size, String title) {
        return new Inventory(size, title);
    }

    public static List<Entity> selectEntities(CommandSender sender, String selector) {
        List<Entity> online = new ArrayList<>(getOnlinePlayers());
        switch (selector) {
            case "@a": case "@e": return online;
            case "@s": case "@p": return sender instanceof Player ? List.of((Player) sender) : List.of();
            case "@r": return online.isEmpty() ? online : List.of(online.get(new Random().nextInt(online.size())));
        }
        Player player = getPlayer(selector);
        if (player == null) throw new IllegalArgumentException("Could not parse selector: " + selector);
        return List.of(player);
    }
}
