// Stand-in for the Minecraft server: loads the plugins named on its command line and plays the actions read from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    public final PrintStream out;
    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    final Map<String, Player> players = new LinkedHashMap<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console;
    private Player current;

    /**
     * Bukkit's Server is an interface the platform implements. This class is built directly and
     * drives plugins from scripted lines.
     */
    public Server(File folder, PrintStream out) {
        this.pluginsFolder = new File(folder, "plugins");
        this.out = out;
        this.console = message -> out.println("[console] " + ChatColor.stripColor(message));
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."), System.out);
        for (String plugin : args) server.load(new File(plugin));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(Math.min(server.scheduler.untilNext(), 1000), TimeUnit.MILLISECONDS);
            server.scheduler.runFor(0);
            if (line != null && !server.handle(line)) break;
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Appends with no check and returns nothing, where Bukkit's addRecipe returns a boolean.
     */
    public void addRecipe(Recipe recipe) {
        recipes.add(recipe);
    }

    /**
     * Yields only the recipes plugins added, where Bukkit's iterator also includes the built-in
     * recipes.
     */
    public Iterator<Recipe> recipeIterator() {
        return recipes.iterator();
    }

    public void load(File plugin) throws Exception {
        JavaPlugin loaded = JavaPlugin.load(plugin, pluginsFolder);
        plugins.add(loaded);
        loaded.onEnable();
    }

    /** Carries out one line of input; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "player" -> current = players.computeIfAbsent(rest.toLowerCase(), name -> new Player(rest));
                case "console" -> dispatch(console, rest);
                case "recipes" -> recipes.forEach(out::println);
                case "wait" -> scheduler.runFor((long) (Double.parseDouble(rest) * 1000));
                case "stop" -> {
                    plugins.forEach(JavaPlugin::onDisable);
                    return false;
                }
                default -> {
                    if (current == null) out.println("Type 'player NAME' first.");
                    else act(words[0], rest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(out);
        }
        return true;
    }

    private void act(String action, String rest) {
        Inventory open = current.getOpenInventory();
        switch (action) {
            case "tab" -> {
                String[] args = rest.substring(1).split(" ", -1);
                Command command = command(args[0]);
                if (command != null) out.println(command.tabComplete(current, args[0], Arrays.copyOfRange(args, 1, args.length)));
            }
            case "hold" -> current.getInventory().held = Integer.parseInt(rest);
            case "rightclick" -> {
                ItemStack hand = current.getInventory().getItem(current.getInventory().held);
                pluginManager.callEvent(new PlayerInteractEvent(current, Action.RIGHT_CLICK_AIR, hand));
            }
            case "inv" -> out.print(current.getInventory() + current.describeEffects());
            case "view" -> out.print(open == null ? "No inventory is open.\n" : open);
            case "put" -> {
                String[] args = rest.split(" ");
                open.setItem(Integer.parseInt(args[0]), new ItemStack(Material.valueOf(args[1].toUpperCase()), args.length > 2 ? Integer.parseInt(args[2]) : 1));
            }
            case "click" -> {
                InventoryClickEvent event = new InventoryClickEvent(current, open, Integer.parseInt(rest));
                pluginManager.callEvent(event);
                out.println(event.isCancelled() ? "click cancelled" : "click not cancelled");
            }
            default -> {
                if (action.startsWith("/")) dispatch(current, (action + " " + rest).substring(1));
                else out.println("Unknown action: " + action);
            }
        }
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = command(words[0]);
        if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private Command command(String label) {
        for (JavaPlugin plugin : plugins) {
            Command command = plugin.getCommand(label.toLowerCase());
            if (command != null) return command;
        }
        return null;
    }
}
