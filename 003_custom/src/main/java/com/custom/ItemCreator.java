/*
 * Turns long positional commands into potion-ability items, keeps chosen items in a YAML vault,
 * hands vault items out, and applies an item's effects when its holder right-clicks. onEnable
 * creates the persistent-data keys, loads the vault, binds the six commands to this class as
 * executor and tab completer, and registers the interact listener. onCommand dispatches on the
 * command name. The give, log, help and debug branches each return early. Any other command falls
 * through to the creation path for /createitem and /createitemmerge. That path checks every
 * argument, records each failure in a five-entry debug history that /createitemdebug shows, and
 * writes the item's settings into its persistent data container. onPlayerInteract reads those
 * settings back and uses two timer maps keyed by player and ability. loggedItemIds follows the
 * vault's keys in order, and its 1-based positions are the numbers that give and clear accept.
 */
package com.custom;

import java.io.File;
import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class ItemCreator extends JavaPlugin implements CommandExecutor, TabCompleter, Listener {

    // Timers & persistent data keys
    private final Map<String, Long> activeTimers = new HashMap<>();
    /**
     * Keys have the form "<player uuid>_<ability id>", and each value is the epoch millisecond at
     * which that player may use that ability again. The activeTimers map above uses the same keys
     * but holds the moment the effect ends. Entries are only overwritten on the next use and never
     * removed, so both maps grow by one entry per player and ability used.
     */
    private final Map<String, Long> cooldownTimers = new HashMap<>();
    /**
     * All six keys are assigned in onEnable and are namespaced to this plugin. Together they mark
     * an item as one of this plugin's abilities. Effect and amplifier mark a single-effect item,
     * multiEffect marks a merged one, and duration, cooldown and abilityId are read for both
     * kinds.
     */
    private NamespacedKey effectKey, amplifierKey, durationKey, cooldownKey, multiEffectKey, abilityIdKey;

    // --- ITEM STORAGE VAULT ---
    private File itemsFile;
    /**
     * The top-level keys are the generated item codes such as "firesword#5500", and each value is
     * one serialized ItemStack at amount 1.
     */
    private FileConfiguration itemsConfig;
    /**
     * Starts in the order that getKeys(false) returns at load, and then each newly logged code is
     * appended. The number N that a player types means index N-1. Removing an entry moves every
     * later entry down by one number, so a code stays stable but its number does not.
     */
    private final List<String> loggedItemIds = new ArrayList<>();

    // --- TWO-STEP CONFIRMATION TRACKING ---
    private final Set<UUID> pendingClearConfirms = new HashSet<>();

    /**
     * One row of debug history. issue is either the exact word "Success" or several error texts
     * joined with " | ", and the debug view splits them apart again on that separator. rawBadArgs
     * is null for successes, crashes and incomplete commands.
     */
    private static class CommandLog {
        String time, command, issue;
        List<String> rawBadArgs;

        public CommandLog(String time, String command, String issue, List<String> rawBadArgs) {
            this.time = time;
            this.command = command;
            this.issue = issue;
            this.rawBadArgs = rawBadArgs;
        }
    }

    /**
     * Holds the newest entry at index 0. "/createitemdebug view N" reads the list by that same
     * 0-based index, so a number in an old clickable line can point at a different entry once new
     * commands have been logged.
     */
    private final LinkedList<CommandLog> debugLog = new LinkedList<>();

    /**
     * Uses the server's local wall-clock time. Because each entry is pushed to the front and the
     * oldest is trimmed from the back, the list never holds more than five entries. A sixth
     * failure at 12:00:06 therefore evicts whatever was logged first.
     */
    private void addDebugLog(String cmd, String issue, List<String> rawBadArgs) {
        String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        debugLog.addFirst(new CommandLog(time, cmd, issue, rawBadArgs));
        if (debugLog.size() > 5) debugLog.removeLast();
    }

    /**
     * Both the bold command text and the trailing sentence run /createitemdebug when clicked, so
     * clicking anywhere past the word "Type" opens the history. The blank lines before and after
     * set the alert apart in chat.
     */
    private void sendClickableAlert(Player player, String mainMsg) {
        player.sendMessage("");
        player.sendMessage(ChatColor.RED + mainMsg);
        TextComponent msg = new TextComponent(ChatColor.YELLOW + "Type ");
        TextComponent cmd = new TextComponent(ChatColor.GOLD + "" + ChatColor.BOLD + "/createitemdebug");
        cmd.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/createitemdebug"));
        TextComponent after = new TextComponent(ChatColor.YELLOW + " or click here to expand details.");
        after.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/createitemdebug"));
        msg.addExtra(cmd); msg.addExtra(after);
        player.spigot().sendMessage(msg);
        player.sendMessage("");
    }

    /**
     * Creates the plugin folder and an empty items.yml on the first run. An IOException from
     * createNewFile is swallowed, so loading still goes ahead. Afterwards loggedItemIds is rebuilt
     * from scratch out of the top-level keys, which keeps the numbering in step with the file
     * after every load.
     */
    private void setupVault() {
        itemsFile = new File(getDataFolder(), "items.yml");
        if (!itemsFile.exists()) {
            itemsFile.getParentFile().mkdirs();
            try { itemsFile.createNewFile(); } catch (IOException ignored) {}
        }
        itemsConfig = YamlConfiguration.loadConfiguration(itemsFile);
        loggedItemIds.clear();
        loggedItemIds.addAll(itemsConfig.getKeys(false)); // Load existing custom IDs
    }

    /**
     * Writes the whole in-memory config over the file. An IOException is discarded here, so
     * callers carry on and report success either way.
     */
    private void saveVault() {
        try { itemsConfig.save(itemsFile); } catch (IOException ignored) {}
    }

    /**
     * The keys must exist before the vault is used or any command or click is handled, because
     * every branch reads them. Everything sits inside one Throwable catch, so a failure part way
     * through is logged as severe and the steps after the failure point are skipped.
     */
    @Override
    public void onEnable() {
        try {
            effectKey = new NamespacedKey(this, "ic_effect");
            amplifierKey = new NamespacedKey(this, "ic_amplifier");
            durationKey = new NamespacedKey(this, "ic_duration");
            cooldownKey = new NamespacedKey(this, "ic_cooldown");
            multiEffectKey = new NamespacedKey(this, "ic_multi_effect");
            abilityIdKey = new NamespacedKey(this, "ic_ability_id");

            setupVault();

            for (String c : new String[]{"createitem", "createitemmerge", "createitemdebug", "createitemhelp", "createitemlog", "createitemgive"}) {
                // getCommand returns null for a name that plugin.yml does not declare. Such a name
                // is skipped instead of being dereferenced.
                if (getCommand(c) != null) {
                    getCommand(c).setExecutor(this);
                    getCommand(c).setTabCompleter(this);
                }
            }

            getServer().getPluginManager().registerEvents(this, this);
            getLogger().info("ItemCreator: Final Polish & Index-Safe Vault Booted.");
        } catch (Throwable t) {
            getLogger().severe("CRITICAL FAULT: Plugin failed to start! Reason: " + t.getMessage());
        }
    }

    /**
     * Every branch returns true, so Bukkit never prints the plugin.yml usage text. Command names
     * are compared ignoring case, and the checks run in a fixed order: give, log, help, debug, and
     * then creation.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // --- /createitemgive Command ---
        if (command.getName().equalsIgnoreCase("createitemgive")) {
            // At least a target and one code or number are needed.
            if (args.length < 2) {
                sender.sendMessage(ChatColor.RED + "Usage: /createitemgive <Target> <Codes or Numbers>");
                return true;
            }

            List<Player> targets = new ArrayList<>();
            // selectEntities resolves vanilla selectors such as @a and also plain player names.
            // When it throws on input it cannot parse, the fallback looks up an online player by
            // that name instead. Only players are kept, so "@e" yields just the players among the
            // matched entities.
            try {
                for (Entity e : Bukkit.selectEntities(sender, args[0])) {
                    if (e instanceof Player) targets.add((Player) e);
                }
            } catch (Exception ex) {
                Player p = Bukkit.getPlayer(args[0]);
                if (p != null) targets.add(p);
            }

            if (targets.isEmpty()) {
                sender.sendMessage(ChatColor.RED + "No valid players found matching target.");
                return true;
            }

            // All the remaining words are joined and then split on any run of commas or
            // whitespace. For example, "1,3 firesword#5500" becomes the tokens 1, 3 and
            // firesword#5500. A leading separator produces an empty first token, and the check
            // below skips it.
            String joined = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            String[] tokens = joined.split("[,\\s]+");

            List<ItemStack> itemsToGive = new ArrayList<>();
            for (String token : tokens) {
                if (token.isEmpty()) continue;

                String targetId = null;
                try {
                    // Numbers are 1-based, and out-of-range ones such as 0 or a value past the
                    // list length are dropped silently. Anything that is not an integer is treated
                    // as a code, which has to match a logged ID exactly and with the same case.
                    int index = Integer.parseInt(token) - 1;
                    if (index >= 0 && index < loggedItemIds.size()) {
                        targetId = loggedItemIds.get(index);
                    }
                } catch (NumberFormatException e) {
                    if (loggedItemIds.contains(token)) {
                        targetId = token;
                    }
                }

                if (targetId != null) {
                    // Each item is cloned at amount 1, so the stored vault copy never changes. The
                    // same token given twice, as in "1 1", adds two copies.
                    ItemStack stored = itemsConfig.getItemStack(targetId);
                    if (stored != null) {
                        ItemStack clone = stored.clone();
                        clone.setAmount(1);
                        itemsToGive.add(clone);
                    }
                }
            }

            if (itemsToGive.isEmpty()) {
                sender.sendMessage("");
                sender.sendMessage(ChatColor.RED + "Error: No valid codes or numbers found to give.");
                sender.sendMessage("");
                return true;
            }

            // Every target receives the full list. Items that do not fit are returned by addItem,
            // and that result is not used here.
            for (Player target : targets) {
                for (ItemStack it : itemsToGive) {
                    target.getInventory().addItem(it);
                }
                target.sendMessage(ChatColor.AQUA + "You received " + itemsToGive.size() + " logged item(s)!");
            }
            sender.sendMessage(ChatColor.GREEN + "Given " + itemsToGive.size() + " item(s) to " + targets.size() + " player(s).");
            return true;
        }

        // --- /createitemlog Command ---
        if (command.getName().equalsIgnoreCase("createitemlog")) {
            // Only players can use this command because the item subcommand reads the sender's
            // main hand and the list and view subcommands send clickable components.
            if (!(sender instanceof Player p)) {
                sender.sendMessage("Only players can use the logger interface.");
                return true;
            }

            if (args.length == 0) {
                p.sendMessage(ChatColor.RED + "Usage: /createitemlog [item|list|clear]");
                return true;
            }

            // The subcommand is matched in lower case, so "LIST" and "list" behave the same.
            String sub = args[0].toLowerCase();

            if (sub.equals("item")) {
                ItemStack hand = p.getInventory().getItemInMainHand();
                // Only items that carry meta can be logged, since the plugin gate below reads the
                // meta's persistent data.
                if (hand == null || hand.getType() == Material.AIR || !hand.hasItemMeta()) {
                    p.sendMessage("");
                    p.sendMessage(ChatColor.RED + "Error: You must hold a valid custom item to log it.");
                    p.sendMessage("");
                    return true;
                }

                // An item passes only if it carries either the single-effect key or the
                // multi-effect key, which means items made by /createitem or /createitemmerge.
                ItemMeta m = hand.getItemMeta();

                // Strict custom plugin gate
                if (!m.getPersistentDataContainer().has(effectKey, PersistentDataType.STRING) &&
                        !m.getPersistentDataContainer().has(multiEffectKey, PersistentDataType.STRING)) {
                    p.sendMessage("");
                    p.sendMessage(ChatColor.RED + "Error: Only custom abilities created by this plugin can be logged.");
                    p.sendMessage("");
                    return true;
                }

                // Generate base name and strip all invalid special characters
                String baseName = m.hasDisplayName() ? ChatColor.stripColor(m.getDisplayName()).replaceAll("[^a-zA-Z0-9]", "").toLowerCase() : "item";
                // Colour codes are stripped first, then every character outside ASCII letters and
                // digits is removed, and the result is lowercased. For example, "§6Fire Sword!"
                // becomes "firesword". A name made only of symbols or non-ASCII letters ends up
                // empty and falls back to "item".
                if (baseName.isEmpty()) baseName = "item";

                // Generate unique collision-proof ID (e.g., sword#4817)
                String uniqueId;
                // Math.random() scaled by 9000 and truncated gives 0 to 8999, and adding 1000
                // gives a four-digit suffix from 1000 to 9999. For example, 0.5 becomes 5500,
                // giving "firesword#5500". The loop draws again whenever the code is already a
                // vault key.
                do {
                    int rand = (int) (Math.random() * 9000) + 1000;
                    uniqueId = baseName + "#" + rand;
                } while (itemsConfig.contains(uniqueId));

                // Store clone with 1x amount
                ItemStack toSave = hand.clone();
                // The held stack stays untouched because the clone is saved instead. The vault
                // copy is kept at amount 1 so that give hands out single items.
                toSave.setAmount(1);
                itemsConfig.set(uniqueId, toSave);
                // The new code becomes the last number in list, give and clear. The vault is
                // written to disk at once rather than only on shutdown.
                loggedItemIds.add(uniqueId);
                saveVault();

                p.sendMessage("");
                p.sendMessage(ChatColor.GREEN + "Item successfully logged into the vault!");
                TextComponent msg = new TextComponent(ChatColor.GRAY + "Data Code " + ChatColor.RED + "-> ");
                TextComponent codeBtn = new TextComponent(ChatColor.YELLOW + "" + ChatColor.BOLD + uniqueId);
                // Hovering shows a hint, and clicking copies the raw code into the player's
                // clipboard for use with /createitemgive.
                codeBtn.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new Text(ChatColor.AQUA + "Click to Copy")}));
                codeBtn.setClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, uniqueId));
                msg.addExtra(codeBtn);
                p.spigot().sendMessage(msg);
                p.sendMessage("");
                return true;
            }

            if (sub.equals("list")) {
                if (loggedItemIds.isEmpty()) {
                    p.sendMessage("");
                    p.sendMessage(ChatColor.YELLOW + "The item vault is currently empty.");
                    p.sendMessage("");
                    return true;
                }

                p.sendMessage("");
                p.sendMessage(ChatColor.DARK_GRAY + "--- " + ChatColor.AQUA + "Vault Item Roster" + ChatColor.DARK_GRAY + " ---");
                // The printed number i+1 is the same 1-based number that give and clear resolve
                // through loggedItemIds.
                for (int i = 0; i < loggedItemIds.size(); i++) {
                    String id = loggedItemIds.get(i);
                    ItemStack stored = itemsConfig.getItemStack(id);
                    // Falls back to grey "Unknown Item" when the stored entry is missing or has no
                    // display name. The display name keeps its colour codes, so the entry appears
                    // in the item's own colour.
                    String name = (stored != null && stored.hasItemMeta() && stored.getItemMeta().hasDisplayName())
                            ? stored.getItemMeta().getDisplayName() : ChatColor.GRAY + "Unknown Item";

                    p.sendMessage(""); // separator spacing
                    TextComponent main = new TextComponent(ChatColor.WHITE + String.valueOf(i + 1) + ". " + name + " ");

                    TextComponent copyBtn = new TextComponent(ChatColor.YELLOW + "[Copy Code]");
                    copyBtn.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new Text(ChatColor.AQUA + "Click to copy ID to clipboard")}));
                    copyBtn.setClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, id));

                    TextComponent viewBtn = new TextComponent(ChatColor.GREEN + " [View Details]");
                    // The view subcommand used here is not offered by tab completion or shown in
                    // the usage text, and this button is the way to reach it.
                    viewBtn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/createitemlog view " + id));

                    main.addExtra(copyBtn); main.addExtra(viewBtn);
                    p.spigot().sendMessage(main);
                }
                p.sendMessage("");
                return true;
            }

            if (sub.equals("view")) {
                // A missing code, an unknown code or an item without meta ends the subcommand with
                // no message.
                if (args.length < 2) return true;
                String id = args[1];
                ItemStack stored = itemsConfig.getItemStack(id);
                if (stored == null || !stored.hasItemMeta()) return true;

                ItemMeta m = stored.getItemMeta();
                String name = m.hasDisplayName() ? m.getDisplayName() : "Unknown";

                // Description lines, skipping the Duration and Cooldown lore lines
                List<String> descLines = new ArrayList<>();
                if (m.hasLore()) {
                    for (String l : m.getLore()) {
                        // Removes the two lore lines that creation writes so they are not shown
                        // twice, because the real values are printed from persistent data below.
                        // Any other lore lines are joined with spaces into one description line.
                        if (!ChatColor.stripColor(l).startsWith("Duration:") && !ChatColor.stripColor(l).startsWith("Cooldown:")) {
                            descLines.add(l);
                        }
                    }
                }
                String desc = descLines.isEmpty() ? ChatColor.GRAY + "None" : String.join(" ", descLines);

                // Retrieve metadata variables directly from Persistent Data Container
                int dur = m.getPersistentDataContainer().getOrDefault(durationKey, PersistentDataType.INTEGER, 0);
                // Duration is stored in ticks and cooldown in milliseconds, so the lines below
                // divide by 20 and by 1000. For example, 100 ticks shows as 5.0s and 2500 ms shows
                // as 2.5s. Both read 0 when the key is missing.
                long cd = m.getPersistentDataContainer().getOrDefault(cooldownKey, PersistentDataType.LONG, 0L);

                p.sendMessage("");
                p.sendMessage(ChatColor.DARK_GRAY + "--- " + ChatColor.AQUA + "Item Diagnostics" + ChatColor.DARK_GRAY + " ---");
                p.sendMessage(ChatColor.GRAY + "Name " + ChatColor.RED + "-> " + ChatColor.WHITE + name);
                p.sendMessage(ChatColor.GRAY + "Code " + ChatColor.RED + "-> " + ChatColor.YELLOW + id);
                p.sendMessage(ChatColor.GRAY + "Desc " + ChatColor.RED + "-> " + ChatColor.WHITE + desc);
                p.sendMessage(ChatColor.GRAY + "Duration " + ChatColor.RED + "-> " + ChatColor.WHITE + (dur / 20.0f) + "s");
                p.sendMessage(ChatColor.GRAY + "Cooldown " + ChatColor.RED + "-> " + ChatColor.WHITE + (cd / 1000.0f) + "s");
                p.sendMessage(ChatColor.GRAY + "Effects " + ChatColor.RED + "-> ");

                // The merged format is "key=amplifier" pairs separated by commas, and a pair that
                // does not split into exactly two parts is skipped. The shown level is the
                // amplifier plus one, so "minecraft:speed=1" prints as "SPEED 2".
                if (m.getPersistentDataContainer().has(multiEffectKey, PersistentDataType.STRING)) {
                    String multi = m.getPersistentDataContainer().get(multiEffectKey, PersistentDataType.STRING);
                    for (String part : multi.split(",")) {
                        String[] split = part.split("=");
                        if (split.length == 2) {
                            String eName = split[0].replace("minecraft:", "").replace("_", " ").toUpperCase();
                            int lvl = Integer.parseInt(split[1]) + 1;
                            p.sendMessage("  " + ChatColor.DARK_GRAY + "- " + ChatColor.AQUA + eName + " " + lvl);
                        }
                    }
                } else if (m.getPersistentDataContainer().has(effectKey, PersistentDataType.STRING)) {
                    String effStr = m.getPersistentDataContainer().get(effectKey, PersistentDataType.STRING);
                    int amp = m.getPersistentDataContainer().getOrDefault(amplifierKey, PersistentDataType.INTEGER, 0);
                    String eName = effStr.replace("minecraft:", "").replace("_", " ").toUpperCase();
                    p.sendMessage("  " + ChatColor.DARK_GRAY + "- " + ChatColor.AQUA + eName + " " + (amp + 1));
                }
                p.sendMessage("");

                TextComponent copyBtn = new TextComponent("[CLICK TO COPY CODE]");
                copyBtn.setColor(net.md_5.bungee.api.ChatColor.YELLOW); copyBtn.setBold(true);
                copyBtn.setClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, id));
                p.spigot().sendMessage(copyBtn);
                p.sendMessage("");
                return true;
            }

            // A bare "clear" only arms a confirmation for this player's UUID and offers YES and NO
            // buttons, which run confirmclear and cancelclear. The flag stays set until one of
            // those two subcommands consumes it.
            if (sub.equals("clear")) {
                if (args.length == 1) {
                    pendingClearConfirms.add(p.getUniqueId());
                    p.sendMessage("");
                    p.sendMessage(ChatColor.RED + "Are you sure you want to clear the ENTIRE vault?");
                    TextComponent yesBtn = new TextComponent("[YES]");
                    yesBtn.setColor(net.md_5.bungee.api.ChatColor.GREEN); yesBtn.setBold(true);
                    yesBtn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/createitemlog confirmclear"));

                    TextComponent noBtn = new TextComponent(" [NO]");
                    noBtn.setColor(net.md_5.bungee.api.ChatColor.RED); noBtn.setBold(true);
                    noBtn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/createitemlog cancelclear"));

                    yesBtn.addExtra(noBtn); p.spigot().sendMessage(yesBtn);
                    p.sendMessage("");
                    return true;
                }

                // Handle bulk targeted clear of specified numbers or codes
                String joined = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                // Tokens are split the same way as in give. Every token is resolved against the
                // current numbering before anything is removed, so "1 2" deletes the first two
                // original entries even though each removal shifts the numbers. Duplicates are
                // dropped, so "1 1" removes one entry.
                String[] tokens = joined.split("[,\\s]+");
                List<String> idsToRemove = new ArrayList<>();

                for (String token : tokens) {
                    if (token.isEmpty()) continue;
                    try {
                        int index = Integer.parseInt(token.trim()) - 1;
                        if (index >= 0 && index < loggedItemIds.size()) {
                            String id = loggedItemIds.get(index);
                            if (!idsToRemove.contains(id)) {
                                idsToRemove.add(id);
                            }
                        }
                    } catch (NumberFormatException e) {
                        if (loggedItemIds.contains(token) && !idsToRemove.contains(token)) {
                            idsToRemove.add(token);
                        }
                    }
                }

                // Setting a key to null removes it from the config. The matching removal from
                // loggedItemIds renumbers the entries that remain.
                for (String id : idsToRemove) {
                    itemsConfig.set(id, null);
                    loggedItemIds.remove(id);
                }

                // The file is written only when something changed. The reply still reports the
                // count, which can be 0 when no token matched.
                if (!idsToRemove.isEmpty()) saveVault();
                p.sendMessage("");
                p.sendMessage(ChatColor.GREEN + "Successfully wiped " + idsToRemove.size() + " item(s) from the vault.");
                p.sendMessage("");
                return true;
            }

            if (sub.equals("confirmclear")) {
                // Set.remove returns true only if clear had armed a confirmation, so typing
                // confirmclear directly does nothing. One arming allows exactly one wipe.
                if (pendingClearConfirms.remove(p.getUniqueId())) {
                    loggedItemIds.clear();
                    // Every top-level key is set to null so the saved file ends up with no items,
                    // and the ID list was already emptied so the numbering restarts at 1.
                    for (String key : itemsConfig.getKeys(false)) itemsConfig.set(key, null);
                    saveVault();
                    p.sendMessage("");
                    p.sendMessage(ChatColor.GREEN + "The entire item vault has been permanently erased.");
                    p.sendMessage("");
                }
                return true;
            }

            if (sub.equals("cancelclear")) {
                if (pendingClearConfirms.remove(p.getUniqueId())) {
                    p.sendMessage("");
                    p.sendMessage(ChatColor.YELLOW + "Vault clear cancelled.");
                    p.sendMessage("");
                }
                return true;
            }
        }

        // Handles /createitemhelp and also "/createitem help". The detail branch needs args[0] to
        // be "view", which only "/createitemhelp view <command>" supplies, so "/createitem help"
        // always shows the menu.
        if (command.getName().equalsIgnoreCase("createitemhelp") ||
                (command.getName().equalsIgnoreCase("createitem") && args.length > 0 && args[0].equalsIgnoreCase("help"))) {
            if (args.length == 2 && args[0].equalsIgnoreCase("view")) {
                String targetCmd = args[1].toLowerCase();
                sender.sendMessage("");
                sender.sendMessage(ChatColor.DARK_GRAY + "--- " + ChatColor.AQUA + "Command Info" + ChatColor.DARK_GRAY + " ---");
                // An unknown command name prints just the header and a blank line.
                if (targetCmd.equals("createitem")) {
                    sender.sendMessage(ChatColor.GRAY + "Command " + ChatColor.RED + "-> " + ChatColor.WHITE + "/createitem");
                    sender.sendMessage(ChatColor.GRAY + "Syntax " + ChatColor.RED + "-> " + ChatColor.YELLOW + "/createitem <Target> <Material> <Effect> <Level> <Duration> <Cooldown> <Enchanted> <Color> <BoldOrSkip> <Name>, <Desc>");
                    sender.sendMessage(ChatColor.GRAY + "Desc " + ChatColor.RED + "-> " + ChatColor.WHITE + "Generates a brand new custom item with abilities.");
                } else if (targetCmd.equals("createitemmerge")) {
                    sender.sendMessage(ChatColor.GRAY + "Command " + ChatColor.RED + "-> " + ChatColor.WHITE + "/createitemmerge");
                    sender.sendMessage(ChatColor.GRAY + "Syntax " + ChatColor.RED + "-> " + ChatColor.YELLOW + "/createitemmerge <Target> <Material> <Slots> <Duration> <Cooldown> <Enchanted> <Color> <BoldOrSkip> <Name>, <Desc>");
                    sender.sendMessage(ChatColor.GRAY + "Desc " + ChatColor.RED + "-> " + ChatColor.WHITE + "Merges effects from multiple items into a single tool.");
                } else if (targetCmd.equals("createitemdebug")) {
                    sender.sendMessage(ChatColor.GRAY + "Command " + ChatColor.RED + "-> " + ChatColor.WHITE + "/createitemdebug");
                    sender.sendMessage(ChatColor.GRAY + "Syntax " + ChatColor.RED + "-> " + ChatColor.YELLOW + "/createitemdebug");
                    sender.sendMessage(ChatColor.GRAY + "Desc " + ChatColor.RED + "-> " + ChatColor.WHITE + "Opens the interactive UI to view command errors and logs.");
                } else if (targetCmd.equals("createitemlog")) {
                    sender.sendMessage(ChatColor.GRAY + "Command " + ChatColor.RED + "-> " + ChatColor.WHITE + "/createitemlog");
                    sender.sendMessage(ChatColor.GRAY + "Syntax " + ChatColor.RED + "-> " + ChatColor.YELLOW + "/createitemlog [item|list|clear]");
                    sender.sendMessage(ChatColor.GRAY + "Desc " + ChatColor.RED + "-> " + ChatColor.WHITE + "Saves, lists, and manages items inside the permanent storage vault.");
                } else if (targetCmd.equals("createitemgive")) {
                    sender.sendMessage(ChatColor.GRAY + "Command " + ChatColor.RED + "-> " + ChatColor.WHITE + "/createitemgive");
                    sender.sendMessage(ChatColor.GRAY + "Syntax " + ChatColor.RED + "-> " + ChatColor.YELLOW + "/createitemgive <Target> <Codes or Numbers>");
                    sender.sendMessage(ChatColor.GRAY + "Desc " + ChatColor.RED + "-> " + ChatColor.WHITE + "Spawns specific items from the storage vault.");
                }
                sender.sendMessage("");
                return true;
            }

            sender.sendMessage("");
            sender.sendMessage(ChatColor.DARK_GRAY + "--- " + ChatColor.AQUA + "ItemCreator Help Menu" + ChatColor.DARK_GRAY + " ---");
            String[] cmds = {"createitem", "createitemmerge", "createitemlog", "createitemgive", "createitemdebug"};
            for (String cmdName : cmds) {
                // Players get a clickable button that runs "/createitemhelp view <name>", and
                // other senders such as the console get plain lines.
                if (sender instanceof Player) {
                    TextComponent msg = new TextComponent(ChatColor.GRAY + "/" + cmdName + " ");
                    TextComponent btn = new TextComponent(ChatColor.YELLOW + "[Click to View]");
                    btn.setBold(true);
                    btn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/createitemhelp view " + cmdName));
                    msg.addExtra(btn);
                    ((Player) sender).spigot().sendMessage(msg);
                } else {
                    sender.sendMessage(ChatColor.GRAY + "/" + cmdName);
                }
            }
            sender.sendMessage("");
            return true;
        }

        // --- /createitemdebug Command ---
        if (command.getName().equalsIgnoreCase("createitemdebug")) {
            // Empties the whole history, which resets the view indexes as well.
            if (args.length > 0 && args[0].equalsIgnoreCase("clear")) {
                debugLog.clear();
                sender.sendMessage("");
                sender.sendMessage(ChatColor.GREEN + "Debug log cleared successfully.");
                sender.sendMessage("");
                return true;
            }

            if (args.length == 2 && args[0].equalsIgnoreCase("view")) {
                try {
                    // The index is 0-based with the newest entry at 0. Text that is not a number
                    // throws, and the catch below swallows it, as happens for an out-of-range
                    // index too, so no message is sent.
                    int index = Integer.parseInt(args[1]);
                    if (index >= 0 && index < debugLog.size()) {
                        CommandLog log = debugLog.get(index);
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.DARK_GRAY + "--- " + ChatColor.AQUA + "Debug Details" + ChatColor.DARK_GRAY + " ---");
                        sender.sendMessage(ChatColor.GRAY + "Time " + ChatColor.RED + "-> " + ChatColor.YELLOW + log.time);
                        ChatColor statusColor = log.issue.equals("Success") ? ChatColor.GREEN : ChatColor.RED;
                        String statusText = log.issue.equals("Success") ? "SUCCESS" : "FAILED";
                        sender.sendMessage(ChatColor.GRAY + "Status " + ChatColor.RED + "-> " + statusColor + statusText);

                        String highlightedCmd = log.command;
                        if (log.rawBadArgs != null && !log.rawBadArgs.isEmpty()) {
                            for (String badArg : log.rawBadArgs) {
                                if (badArg != null && !badArg.isEmpty()) {
                                    // The argument is quoted so regex characters in it match
                                    // literally, and (?i) makes the match ignore case. After the
                                    // red underlined word the colour switches back to white so the
                                    // rest of the command stays readable. For example, the bad
                                    // argument "stone" turns red inside "/createitem @p stone
                                    // ...".
                                    String highlight = ChatColor.RED.toString() + ChatColor.UNDERLINE + badArg + ChatColor.WHITE;
                                    // \b word boundaries keep the match to whole arguments
                                    highlightedCmd = highlightedCmd.replaceAll("(?i)\\b" + Pattern.quote(badArg) + "\\b", highlight);
                                }
                            }
                        }
                        sender.sendMessage(ChatColor.GRAY + "Command " + ChatColor.RED + "-> " + ChatColor.WHITE + highlightedCmd);

                        if (log.issue.equals("Success")) {
                            sender.sendMessage(ChatColor.GRAY + "Details " + ChatColor.RED + "-> " + ChatColor.GREEN + "Item generated perfectly.");
                        } else {
                            // Undoes the " | " join made when the failure was logged, then
                            // rebuilds the text with each issue in red and white separators.
                            String[] issues = log.issue.split(" \\| ");
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < issues.length; i++) {
                                sb.append(ChatColor.RED).append(issues[i]);
                                if (i < issues.length - 1) sb.append(ChatColor.WHITE).append(" | ");
                            }
                            sender.sendMessage(ChatColor.GRAY + "Issues " + ChatColor.RED + "-> " + sb);
                        }
                        sender.sendMessage("");
                    }
                } catch (Exception ignored) {}
                return true;
            }

            sender.sendMessage("");
            sender.sendMessage(ChatColor.DARK_GRAY + "--- " + ChatColor.AQUA + "Command Debug Log (Last 5)" + ChatColor.DARK_GRAY + " ---");
            if (debugLog.isEmpty()) {
                sender.sendMessage(ChatColor.GRAY + "No commands logged yet.");
            } else {
                // The counter follows iteration order, newest first, so the button for row N runs
                // "view N" and reads debugLog.get(N).
                int index = 0;
                for (CommandLog log : debugLog) {
                    if (sender instanceof Player p) {
                        ChatColor statusColor = log.issue.equals("Success") ? ChatColor.GREEN : ChatColor.RED;
                        String statusText = log.issue.equals("Success") ? "SUCCESS" : "FAILED";
                        TextComponent main = new TextComponent(ChatColor.GRAY + "[" + log.time + "] " + statusColor + statusText + " ");
                        TextComponent expandBtn = new TextComponent(ChatColor.YELLOW + "[Click to Expand]");
                        expandBtn.setBold(true);
                        expandBtn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/createitemdebug view " + index));
                        main.addExtra(expandBtn); p.spigot().sendMessage(main);
                    } else {
                        sender.sendMessage(ChatColor.GRAY + "[" + log.time + "] " + (log.issue.equals("Success") ? "SUCCESS" : "FAILED"));
                    }
                    index++;
                }
            }
            if (sender instanceof Player) {
                sender.sendMessage("");
                TextComponent clearBtn = new TextComponent("[CLEAR DEBUG LOG]");
                clearBtn.setColor(net.md_5.bungee.api.ChatColor.RED); clearBtn.setBold(true);
                clearBtn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/createitemdebug clear"));
                ((Player) sender).spigot().sendMessage(clearBtn);
                sender.sendMessage("");
            }
            return true;
        }

        // Past this point the command is /createitem or /createitemmerge. Creation needs a player
        // because merge reads that player's hotbar and selectors are resolved relative to that
        // player.
        if (!(sender instanceof Player commandRunner)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        // The full command text is kept for the debug view, where the bad arguments inside it are
        // highlighted.
        String fullCommand = "/" + command.getName() + " " + String.join(" ", args);
        boolean isMerge = command.getName().equalsIgnoreCase("createitemmerge");
        // Merge drops the Level argument and puts Slots where Effect would be, so it needs one
        // argument fewer. With 10 arguments for /createitem, indexes 0 to 8 are settings and at
        // least one name word sits at index 9.
        int requiredArgs = isMerge ? 9 : 10;

        // A short command is logged without bad arguments, so the debug view highlights nothing
        // for it.
        if (args.length < requiredArgs) {
            addDebugLog(fullCommand, "Incomplete command payload", null);
            sendClickableAlert(commandRunner, "Command Failed: Incomplete command!");
            return true;
        }

        // Each check below adds to these lists instead of returning, so a single run reports every
        // problem at once. The two lists are written together for each failure.
        List<String> errors = new ArrayList<>();
        List<String> badArgsList = new ArrayList<>();

        try {
            // Validate Targets (Index 0)
            List<Player> targets = new ArrayList<>();
            // Placeholders such as "<Target>" are the hints that tab completion offers. A
            // placeholder left in place is reported as blank rather than looked up.
            if (args[0].equalsIgnoreCase("<Target>")) { errors.add("Target selector is blank"); badArgsList.add(args[0]); }
            else {
                try {
                    for (Entity e : Bukkit.selectEntities(commandRunner, args[0])) if (e instanceof Player) targets.add((Player) e);
                } catch (Exception ex) {
                    Player p = Bukkit.getPlayer(args[0]);
                    if (p != null) targets.add(p);
                }
                if (targets.isEmpty()) { errors.add("No valid targets found"); badArgsList.add(args[0]); }
            }

            // Validate Material (Index 1)
            Material material = null;
            if (args[1].equalsIgnoreCase("<Material>")) { errors.add("Material is blank"); badArgsList.add(args[1]); }
            else {
                // matchMaterial accepts forms such as "diamond_sword" or
                // "minecraft:diamond_sword". isItem rejects materials that exist only as placed
                // blocks and cannot be held.
                material = Material.matchMaterial(args[1]);
                if (material == null) { errors.add("Invalid material"); badArgsList.add(args[1]); }
                else if (!material.isItem()) { errors.add("Block is unholdable"); badArgsList.add(args[1]); }
            }

            // Validate Effect / Slots (Index 2)
            PotionEffectType effectType = null;
            int amplifier = 0;
            List<ItemStack> mergeSourceItems = new ArrayList<>();
            Map<PotionEffectType, Integer> mergedEffects = new HashMap<>();

            if (!isMerge) {
                if (args[2].equalsIgnoreCase("<Effect>")) { errors.add("Potion Effect is blank"); badArgsList.add(args[2]); }
                else {
                    // A namespaced lookup is tried first, so "speed" and "minecraft:speed" both
                    // resolve. The older by-name lookup in upper case is the fallback, and an
                    // error is recorded only if both fail.
                    NamespacedKey effectKeyInput = NamespacedKey.fromString(args[2].toLowerCase());
                    if (effectKeyInput != null) effectType = Registry.EFFECT.get(effectKeyInput);
                    if (effectType == null) effectType = PotionEffectType.getByName(args[2].toUpperCase());
                    if (effectType == null) { errors.add("Invalid effect"); badArgsList.add(args[2]); }
                }

                // Validate Level (Index 3, single-effect mode only)
                float level = 1.0f;
                if (args[3].equalsIgnoreCase("<Level>")) { errors.add("Level is blank"); badArgsList.add(args[3]); }
                else { try { level = Float.parseFloat(args[3]); } catch (Exception e) { errors.add("Level must be number"); badArgsList.add(args[3]); } }
                // The level is parsed as a float and turned into a 0-based amplifier. For example,
                // 2.7 becomes floor(1.7) = 1, which is level II. A level of 1 or lower, including
                // 0 and negatives, clamps to 0.
                amplifier = Math.max(0, (int) Math.floor(level - 1));

            } else {
                String slotsArg = args[2];
                // If the slots placeholder was left unchanged, the command stops with a notice and
                // nothing is written to the debug log.
                if (slotsArg.equalsIgnoreCase("A.<Slots 1-9 | Separate Each # With A Comma>") || slotsArg.equalsIgnoreCase("<Slots>")) {
                    commandRunner.sendMessage("");
                    commandRunner.sendMessage(ChatColor.YELLOW + "No items were selected to merge.");
                    commandRunner.sendMessage("");
                    return true;
                }

                // Removes the "B." prefixes that completion inserts, so "b.1,b.3" becomes "1,3".
                // Hotbar slots 1 to 9 map to inventory indexes 0 to 8.
                String cleanSlots = slotsArg.toUpperCase().replace("B.", "");
                for (String s : cleanSlots.split(",")) {
                    try {
                        if (s.trim().isEmpty()) continue;
                        int slot = Integer.parseInt(s.trim());
                        if (slot >= 1 && slot <= 9) {
                            ItemStack it = commandRunner.getInventory().getItem(slot - 1);
                            // Empty slots and items without meta are skipped without an error. A
                            // custom-looking item that lacks both effect keys is reported as
                            // non-custom.
                            if (it != null && it.getType() != Material.AIR && it.hasItemMeta()) {
                                ItemMeta m = it.getItemMeta();
                                if (m.getPersistentDataContainer().has(effectKey, PersistentDataType.STRING) || m.getPersistentDataContainer().has(multiEffectKey, PersistentDataType.STRING)) {
                                    mergeSourceItems.add(it);
                                } else { errors.add("Slot " + slot + " has a non-custom item"); badArgsList.add("B." + s); }
                            }
                        } else { errors.add("Slot " + slot + " out of bounds"); badArgsList.add("B." + s); }
                    } catch (NumberFormatException e) { errors.add("Invalid slot format: " + s); badArgsList.add(s); }
                }

                // The "nothing to merge" error is added only when no other error already explains
                // why the list is empty.
                if (mergeSourceItems.isEmpty() && errors.isEmpty()) { errors.add("No custom items found to merge"); badArgsList.add(slotsArg); }

                if (!mergeSourceItems.isEmpty()) {
                    // Merging keeps the highest amplifier for each effect type across all chosen
                    // items. The -1 default lets any first amplifier of 0 or more win. For
                    // example, speed=0 and speed=2 plus jump_boost=1 give speed 2 and jump_boost
                    // 1.
                    for (ItemStack item : mergeSourceItems) {
                        ItemMeta m = item.getItemMeta();
                        if (m.getPersistentDataContainer().has(multiEffectKey, PersistentDataType.STRING)) {
                            String multi = m.getPersistentDataContainer().get(multiEffectKey, PersistentDataType.STRING);
                            for (String part : multi.split(",")) {
                                String[] split = part.split("=");
                                if (split.length == 2) {
                                    PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.fromString(split[0]));
                                    int amp = Integer.parseInt(split[1]);
                                    if (type != null) mergedEffects.put(type, Math.max(amp, mergedEffects.getOrDefault(type, -1)));
                                }
                            }
                        } else if (m.getPersistentDataContainer().has(effectKey, PersistentDataType.STRING)) {
                            String effStr = m.getPersistentDataContainer().get(effectKey, PersistentDataType.STRING);
                            // Single-effect items made by /createitem always carry the amplifier
                            // next to the effect, which is why it is read directly here.
                            int amp = m.getPersistentDataContainer().get(amplifierKey, PersistentDataType.INTEGER);
                            PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.fromString(effStr));
                            if (type != null) mergedEffects.put(type, Math.max(amp, mergedEffects.getOrDefault(type, -1)));
                        }
                    }
                }
            }

            // Validate Duration (Shifted by 1 in Merge Mode)
            float durationSec = 1.0f;
            // From Duration onward each index is one lower in merge mode because Level is absent.
            int durIdx = isMerge ? 3 : 4;
            if (args[durIdx].equalsIgnoreCase("<Duration>")) { errors.add("Duration is blank"); badArgsList.add(args[durIdx]); }
            else { try { durationSec = Float.parseFloat(args[durIdx]); } catch (Exception e) { errors.add("Duration NaN"); badArgsList.add(args[durIdx]); } }
            // Seconds become ticks at 20 per second, truncated, with a floor of 1. For example,
            // 2.5 becomes 50 ticks and 0.01 becomes 0, which is raised to 1.
            int durationTicks = Math.max(1, (int) (durationSec * 20));

            // Validate Cooldown (Shifted by 1 in Merge Mode)
            float cooldownSec = 0.0f;
            int cdIdx = isMerge ? 4 : 5;
            if (args[cdIdx].equalsIgnoreCase("<Cooldown>")) { errors.add("Cooldown is blank"); badArgsList.add(args[cdIdx]); }
            else { try { cooldownSec = Float.parseFloat(args[cdIdx]); } catch (Exception e) { errors.add("Cooldown NaN"); badArgsList.add(args[cdIdx]); } }
            // Converts to milliseconds, truncating. For example, 1.25 becomes 1250 ms.
            long cooldownMs = (long) (cooldownSec * 1000);

            // Validate Enchanted (Shifted by 1 in Merge Mode)
            boolean enchanted = false;
            int enchIdx = isMerge ? 5 : 6;
            String enchantArg = args[enchIdx];
            // Only the exact completion strings "A.Yes" and "B.No" are accepted, ignoring case.
            // Their letter prefixes exist so tab completion can order them.
            if (enchantArg.equalsIgnoreCase("1.<Enchanted?>") || enchantArg.equalsIgnoreCase("<Enchanted?>")) { errors.add("Enchanted is blank"); badArgsList.add(enchantArg); }
            else if (enchantArg.equalsIgnoreCase("A.Yes")) enchanted = true;
            else if (enchantArg.equalsIgnoreCase("B.No")) enchanted = false;
            else { errors.add("Enchanted must be Yes/No"); badArgsList.add(enchantArg); }

            // Validate Color (Shifted by 1 in Merge Mode)
            ChatColor color = ChatColor.WHITE;
            int clrIdx = isMerge ? 6 : 7;
            // Drops a numeric prefix such as "05_" that completion adds, so "05_BLUE" resolves
            // through valueOf to BLUE. The placeholder check still looks at the original argument.
            String colorArg = args[clrIdx].replaceAll("^[0-9]+_", "");
            if (args[clrIdx].equalsIgnoreCase("<Color>")) { errors.add("Color is blank"); badArgsList.add(args[clrIdx]); }
            else { try { color = ChatColor.valueOf(colorArg.toUpperCase()); } catch (Exception e) { errors.add("Invalid color"); badArgsList.add(args[clrIdx]); } }

            // Validate Bold/Skip (Shifted by 1 in Merge Mode)
            boolean bold = false;
            int boldIdx = isMerge ? 7 : 8;
            // Both spellings of the Bold placeholder count as blank. BOLD and SKIP are matched
            // ignoring case.
            if (args[boldIdx].equalsIgnoreCase("<Bold Skip or>") || args[boldIdx].equalsIgnoreCase("<Bold or Skip>")) { errors.add("Bold/Skip is blank"); badArgsList.add(args[boldIdx]); }
            else if (args[boldIdx].equalsIgnoreCase("BOLD")) bold = true;
            else if (args[boldIdx].equalsIgnoreCase("SKIP")) bold = false;
            else { errors.add("Must be BOLD or SKIP"); badArgsList.add(args[boldIdx]); }

            // Join the remaining arguments into the "name, description" text
            StringBuilder fullArgsBuilder = new StringBuilder();
            // Every word from this index on is joined and then split at the first comma into name
            // and description. For example, "Fire Sword, Burns foes" gives the name "Fire Sword"
            // and the description "Burns foes". Without a comma the whole text is the name and the
            // description stays empty.
            int nameStartIdx = isMerge ? 8 : 9;
            for (int i = nameStartIdx; i < args.length; i++) {
                fullArgsBuilder.append(args[i]).append(" ");
            }
            String rawCombined = fullArgsBuilder.toString().trim();

            String name = "";
            String description = "";

            if (rawCombined.contains(",")) {
                String[] parts = rawCombined.split(",", 2);
                String possibleName = parts[0].trim();
                // The literal placeholder text is recorded as the bad argument, so the debug view
                // highlights it only when the player actually left that placeholder in.
                if (possibleName.isEmpty() || possibleName.equalsIgnoreCase("<ItemName>")) { errors.add("Name blank"); badArgsList.add("<ItemName>"); } else { name = possibleName; }
                String possibleDesc = parts[1].trim();
                if (possibleDesc.isEmpty() || possibleDesc.equalsIgnoreCase("<Description>")) { errors.add("Desc blank"); badArgsList.add("<Description>"); } else { description = possibleDesc; }
            } else {
                if (rawCombined.isEmpty() || rawCombined.equalsIgnoreCase("<ItemName>")) { errors.add("Name blank"); badArgsList.add("<ItemName>"); } else { name = rawCombined; }
            }

            // A single error anywhere stops creation before any item is built. All the collected
            // messages go into one history entry joined with " | ".
            if (!errors.isEmpty()) {
                addDebugLog(fullCommand, String.join(" | ", errors), badArgsList);
                sendClickableAlert(commandRunner, "Command Failed with " + errors.size() + " error(s)!");
                return true;
            }

            // Build Custom Item
            String displayName = color + (bold ? ChatColor.BOLD.toString() : "") + name;
            // The display name is the chosen colour, then bold if requested, then the name.
            // Material, targets and, for single mode, effectType are non-null here because any
            // null would have added an error above.
            ItemStack customItem = new ItemStack(material);
            ItemMeta meta = customItem.getItemMeta();
            meta.setDisplayName(displayName);

            List<String> lore = new ArrayList<>();
            // An empty description adds no lore line. The Duration and Cooldown lines show the
            // seconds that were typed and are not read back by the ability code, which uses
            // persistent data instead.
            if (!description.isEmpty()) lore.add(ChatColor.WHITE + description);
            lore.add(ChatColor.GRAY + "Duration: " + durationSec + "s");
            lore.add(ChatColor.GRAY + "Cooldown: " + cooldownSec + "s");
            meta.setLore(lore);

            if (enchanted) meta.setEnchantmentGlintOverride(true);

            // The ability ID is the uncoloured name with spaces turned into underscores,
            // uppercased. "Fire Sword" becomes "FIRE_SWORD", so two items with the same name share
            // one active timer and one cooldown for a player.
            String generatedAbilityId = ChatColor.stripColor(displayName).replace(" ", "_").toUpperCase();
            meta.getPersistentDataContainer().set(abilityIdKey, PersistentDataType.STRING, generatedAbilityId);
            meta.getPersistentDataContainer().set(durationKey, PersistentDataType.INTEGER, durationTicks);
            meta.getPersistentDataContainer().set(cooldownKey, PersistentDataType.LONG, cooldownMs);

            // Writes the merged map as comma-separated "key=amplifier" pairs, for example
            // "minecraft:speed=2,minecraft:jump_boost=1". The pair order follows the HashMap's
            // iteration.
            if (isMerge) {
                StringBuilder multiEffStr = new StringBuilder();
                for (Map.Entry<PotionEffectType, Integer> entry : mergedEffects.entrySet()) {
                    if (multiEffStr.length() > 0) multiEffStr.append(",");
                    multiEffStr.append(entry.getKey().getKey().toString()).append("=").append(entry.getValue());
                }
                meta.getPersistentDataContainer().set(multiEffectKey, PersistentDataType.STRING, multiEffStr.toString());
            } else {
                // Single items store the effect's full namespaced key, which getByKey can resolve
                // later, and the 0-based amplifier.
                meta.getPersistentDataContainer().set(effectKey, PersistentDataType.STRING, effectType.getKey().toString());
                meta.getPersistentDataContainer().set(amplifierKey, PersistentDataType.INTEGER, amplifier);
            }
            customItem.setItemMeta(meta);

            for (Player target : targets) {
                // Each target receives the item, and a target other than the runner also gets a
                // chat notice.
                target.getInventory().addItem(customItem);
                if (!target.equals(commandRunner)) target.sendMessage(ChatColor.AQUA + "You were given a custom item: " + displayName);
            }

            addDebugLog(fullCommand, "Success", null);
            commandRunner.sendMessage("");
            commandRunner.sendMessage(ChatColor.GREEN + "Successfully generated " + displayName + ChatColor.GREEN + "!");
            commandRunner.sendMessage("");

        } catch (Exception e) {
            // Any unexpected exception becomes a debug entry, using its message or "Unknown
            // Fault", so the player can inspect it with /createitemdebug.
            String errorMsg = e.getMessage() != null ? e.getMessage() : "Unknown Fault";
            addDebugLog(fullCommand, errorMsg, null);
            sendClickableAlert(commandRunner, "Command Failed with a critical error!");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // The last element is the word being typed, empty right after a space, and it is
        // lowercased for all of the matching below.
        String input = args[args.length - 1].toLowerCase();

        // No suggestions are given for debug or help, or after "/createitemlog view <code>".
        if (command.getName().equalsIgnoreCase("createitemdebug") || command.getName().equalsIgnoreCase("createitemhelp") ||
                (command.getName().equalsIgnoreCase("createitemlog") && args.length > 2 && args[0].equalsIgnoreCase("view"))) return Collections.emptyList();

        if (command.getName().equalsIgnoreCase("createitem") && args.length == 1 && input.equals("help")) {
            return Collections.emptyList();
        }

        // --- /createitemgive Auto-Completion ---
        if (command.getName().equalsIgnoreCase("createitemgive")) {
            if (args.length == 1) {
                completions.addAll(List.of("@a", "@e", "@p", "@r", "@s"));
                for (Player p : Bukkit.getOnlinePlayers()) completions.add(p.getName());
            } else if (args.length >= 2) {
                // The limit of -1 keeps a trailing empty token, so the text after the last
                // separator is the part still being typed. For example, input "1,fi" gives the
                // prefix "1,", and each suggestion is that prefix plus a code or number. Codes and
                // numbers are left out when the input already contains them as a substring.
                String[] tokens = input.split("[,\\s]+", -1);
                String lastToken = tokens[tokens.length - 1];
                String prefix = input.substring(0, input.length() - lastToken.length());

                for (String id : loggedItemIds) {
                    if (!input.contains(id)) completions.add(prefix + id);
                }
                for (int i = 1; i <= loggedItemIds.size(); i++) {
                    if (!input.contains(String.valueOf(i))) completions.add(prefix + i);
                }
            }

            List<String> filtered = new ArrayList<>();
            for (String c : completions) {
                // Contains already covers startsWith, so any suggestion that holds the typed text
                // stays in.
                if (c.toLowerCase().startsWith(input) || c.toLowerCase().contains(input)) filtered.add(c);
            }
            return filtered;
        }

        // --- /createitemlog Auto-Completion ---
        if (command.getName().equalsIgnoreCase("createitemlog")) {
            if (args.length == 1) {
                completions.addAll(List.of("item", "list", "clear"));
            } else if (args.length >= 2) {
                if (args[0].equalsIgnoreCase("clear")) {
                    // Suggestions build up comma lists step by step. Empty input shows the hint
                    // and every number, "1,2" suggests "1,2,", and "1,2," appends each number not
                    // yet present. Any other text is echoed back unchanged.
                    if (input.isEmpty()) {
                        completions.add("<Clear Number / Numbers>");
                        for (int i = 1; i <= loggedItemIds.size(); i++) completions.add(String.valueOf(i));
                    } else if (input.matches("^[0-9]+(,[0-9]+)*$")) {
                        completions.add(input + ",");
                    } else if (input.matches("^[0-9]+(,[0-9]+)*,+$")) {
                        for (int i = 1; i <= loggedItemIds.size(); i++) {
                            if (!input.contains(String.valueOf(i))) {
                                completions.add(input + i);
                            }
                        }
                    } else {
                        completions.add(input);
                    }
                }
            }
            List<String> filtered = new ArrayList<>();
            for (String c : completions) {
                // Placeholders starting with "<" are dropped by this filter, and the clear hint is
                // put back at the front only while the input is empty, so it vanishes once typing
                // starts.
                if (!c.startsWith("<") && (c.toLowerCase().startsWith(input) || c.toLowerCase().contains(input))) filtered.add(c);
            }
            if (input.isEmpty() && completions.contains("<Clear Number / Numbers>")) {
                filtered.add(0, "<Clear Number / Numbers>");
            }
            return filtered;
        }

        boolean isMerge = command.getName().equalsIgnoreCase("createitemmerge");
        // The index of the argument being typed picks the suggestion set. For merge, index 2 is
        // slots and the indexes after it are shifted at offsetIdx below.
        int argIndex = args.length - 1;

        if (argIndex == 0) {
            completions.addAll(List.of("@a", "@e", "@p", "@r", "@s"));
            for (Player p : Bukkit.getOnlinePlayers()) completions.add(p.getName());
        }
        else if (argIndex == 1) {
            // Suggests every current, holdable material as a namespaced key such as
            // "minecraft:stone". Legacy entries are left out.
            for (Material mat : Material.values()) {
                if (!mat.isLegacy() && mat.isItem()) completions.add(mat.getKey().toString());
            }
        }
        else if (argIndex == 2) {
            if (isMerge) {
                String upperInput = input.toUpperCase();
                // Slot entry follows the same build-up as clear but with "B.n" items. The input is
                // compared in upper case because the suggestions use the capital B.
                if (upperInput.isEmpty()) {
                    completions.add("A.<Slots 1-9 | Separate Each # With A Comma>");
                    for (int i = 1; i <= 9; i++) completions.add("B." + i);
                } else if (upperInput.matches("^(B\\.[1-9])(,B\\.[1-9])*$")) {
                    completions.add(upperInput + ",");
                } else if (upperInput.matches("^(B\\.[1-9])(,B\\.[1-9])*,+$")) {
                    for (int i = 1; i <= 9; i++) {
                        if (!upperInput.contains("B." + i)) completions.add(upperInput + "B." + i);
                    }
                } else {
                    completions.add(input);
                }
            } else {
                // Lists every registered potion effect by namespaced key, which the effect check
                // at creation also accepts.
                for (PotionEffectType type : Registry.EFFECT) {
                    completions.add(type.getKey().toString());
                }
            }
        }
        else if (argIndex == 3 && !isMerge) {
            completions.add("<Level>");
        } else {
            // Merge positions are moved up by one so both commands share the cases from Duration
            // to Bold. For example, merge argIndex 3 becomes 4, which is Duration.
            int offsetIdx = isMerge ? argIndex + 1 : argIndex;
            if (offsetIdx == 4) completions.add("<Duration>");
            else if (offsetIdx == 5) completions.add("<Cooldown>");
            else if (offsetIdx == 6) {
                completions.add("1.<Enchanted?>");
                completions.add("A.Yes"); completions.add("B.No");
            }
            else if (offsetIdx == 7) {
                completions.add("<Color>");
                // The numeric prefixes keep the colours in this order after sorting, and creation
                // strips them again before valueOf.
                completions.addAll(List.of("01_RED", "02_DARK_RED", "03_GREEN", "04_DARK_GREEN", "05_BLUE", "06_DARK_BLUE", "07_AQUA", "08_DARK_AQUA", "09_YELLOW", "10_GOLD", "11_LIGHT_PURPLE", "12_DARK_PURPLE", "13_WHITE", "14_GRAY", "15_DARK_GRAY", "16_BLACK"));
            }
            else if (offsetIdx == 8) {
                completions.add("<Bold Skip or>");
                completions.add("BOLD"); completions.add("SKIP");
            } else if (offsetIdx >= 9) {
                // Until a comma has been typed in the name words, an empty word at the first name
                // position suggests "<ItemName>", a later empty word suggests ",", and a typed
                // word suggests itself followed by a comma. After a comma, only an empty word gets
                // the "<Description>" hint.
                boolean hasComma = false;
                for (int i = isMerge ? 8 : 9; i < args.length; i++) {
                    if (args[i].contains(",")) { hasComma = true; break; }
                }
                if (!hasComma) {
                    if (args[args.length - 1].isEmpty()) {
                        if (args.length == (isMerge ? 9 : 10)) completions.add("<ItemName>");
                        else completions.add(",");
                    } else {
                        String currentWord = args[args.length - 1];
                        if (!currentWord.equals("<ItemName>")) completions.add(currentWord + ",");
                        else completions.add("<ItemName>");
                    }
                } else {
                    if (args[args.length - 1].isEmpty()) completions.add("<Description>");
                }
            }
        }

        List<String> primaryMatches = new ArrayList<>();
        List<String> secondaryMatches = new ArrayList<>();
        // A crude singular form drops one trailing "s", so "slows" becomes "slow" and still finds
        // "minecraft:slowness" as a secondary match.
        String singularInput = (input.length() > 1 && input.endsWith("s")) ? input.substring(0, input.length() - 1) : input;

        for (String c : completions) {
            // Prefixes such as "A.", "B.", "1." and "05_" are stripped to spot "<...>"
            // placeholders. A placeholder is offered only while the input is empty or itself
            // starts with "<".
            String strippedC = c.replaceFirst("^[0-9A-B]+[\\._]", "");
            if (strippedC.startsWith("<") && strippedC.endsWith(">")) {
                if (!input.isEmpty() && !input.startsWith("<")) continue;
            }
            String lowerC = c.toLowerCase();
            // A primary match starts with the input or has it right after "_", ":" or ".". For
            // example, "boost" matches "minecraft:jump_boost" through "_boost". A plain substring
            // or a singular-form word match is only secondary.
            if (lowerC.startsWith(input) || lowerC.contains("_" + input) || lowerC.contains(":" + input) || lowerC.contains("." + input)) {
                primaryMatches.add(c);
            } else if (lowerC.contains(input)) {
                secondaryMatches.add(c);
            } else if (!singularInput.isEmpty() && (lowerC.startsWith(singularInput) || lowerC.contains("_" + singularInput) || lowerC.contains(":" + singularInput) || lowerC.contains("." + singularInput))) {
                secondaryMatches.add(c);
            }
        }

        List<String> finalFiltered = new ArrayList<>();
        // Secondary matches appear only when there are no primary ones, which keeps loose matches
        // out of a list that already has good ones.
        if (!primaryMatches.isEmpty()) finalFiltered.addAll(primaryMatches);
        else finalFiltered.addAll(secondaryMatches);

        // Sort order is the slots hint first, then "B." entries, then the enchanted hint, then
        // exact matches with or without the prefix, then prefix or word-start matches, then
        // case-insensitive alphabetical order.
        finalFiltered.sort((a, b) -> {
            if (a.startsWith("A.<Slots") && !b.startsWith("A.<Slots")) return -1;
            if (!a.startsWith("A.<Slots") && b.startsWith("A.<Slots")) return 1;
            if (a.startsWith("B.") && !b.startsWith("B.")) return -1;
            if (!a.startsWith("B.") && b.startsWith("B.")) return 1;
            if (a.startsWith("1.<Enchanted") && !b.startsWith("1.<Enchanted")) return -1;
            if (!a.startsWith("1.<Enchanted") && b.startsWith("1.<Enchanted")) return 1;

            String strippedA = a.toLowerCase().replaceFirst("^[0-9A-B]+[\\._]", "");
            String strippedB = b.toLowerCase().replaceFirst("^[0-9A-B]+[\\._]", "");
            boolean aExact = a.equalsIgnoreCase(input) || strippedA.equals(input);
            boolean bExact = b.equalsIgnoreCase(input) || strippedB.equals(input);
            if (aExact && !bExact) return -1;
            if (!aExact && bExact) return 1;

            boolean aStarts = a.toLowerCase().startsWith(input) || strippedA.startsWith(input) || a.toLowerCase().contains(":" + input) || a.toLowerCase().contains("." + input);
            boolean bStarts = b.toLowerCase().startsWith(input) || strippedB.startsWith(input) || b.toLowerCase().contains(":" + input) || b.toLowerCase().contains("." + input);
            if (aStarts && !bStarts) return -1;
            if (!aStarts && bStarts) return 1;
            return a.compareToIgnoreCase(b);
        });

        return finalFiltered;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right-clicks in the air or on a block can trigger an ability.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();

        boolean isSingle = meta.getPersistentDataContainer().has(effectKey, PersistentDataType.STRING);
        boolean isMulti = meta.getPersistentDataContainer().has(multiEffectKey, PersistentDataType.STRING);
        // Items without either effect key are ignored here, so the event goes ahead normally.
        if (!isSingle && !isMulti) return;

        Player player = event.getPlayer();
        long currentTime = System.currentTimeMillis();
        // Items without an ability ID share the fixed ID "LEGACY_ITEM", and with it one set of
        // timers for each player.
        String abilityId = meta.getPersistentDataContainer().has(abilityIdKey, PersistentDataType.STRING)
                ? meta.getPersistentDataContainer().get(abilityIdKey, PersistentDataType.STRING) : "LEGACY_ITEM";
        // Timers belong to each player and ability, for example "<uuid>_FIRE_SWORD". Two players
        // do not block each other, and neither do two differently named items.
        String timerKey = player.getUniqueId() + "_" + abilityId;

        long cooldownTime = meta.getPersistentDataContainer().get(cooldownKey, PersistentDataType.LONG);
        int durationTicks = meta.getPersistentDataContainer().get(durationKey, PersistentDataType.INTEGER);
        // Ticks become milliseconds at 50 ms per tick, so 100 ticks gives 5000 ms.
        long durationMs = durationTicks * 50L;

        String displayName = meta.hasDisplayName() ? meta.getDisplayName() : "Custom Ability";

        // The active-effect check comes before the cooldown check because the cooldown deadline
        // also covers the effect time. Both refusals cancel the click.
        if (activeTimers.containsKey(timerKey) && activeTimers.get(timerKey) > currentTime) {
            player.sendMessage(ChatColor.YELLOW + "This ability is currently active!");
            event.setCancelled(true); return;
        }

        if (cooldownTimers.containsKey(timerKey) && cooldownTimers.get(timerKey) > currentTime) {
            long timeLeft = cooldownTimers.get(timerKey) - currentTime;
            // The time left is shown in seconds to one decimal, so 4200 ms reads "4.2s".
            player.sendMessage(ChatColor.RED + "Cooldown active! Wait " + String.format("%.1f", timeLeft / 1000.0) + "s.");
            event.setCancelled(true); return;
        }

        // The cooldown starts when the effect ends. Used at time t with a 5000 ms duration and a
        // 3000 ms cooldown, the item is active until t+5000 and usable again at t+8000.
        activeTimers.put(timerKey, currentTime + durationMs);
        cooldownTimers.put(timerKey, currentTime + durationMs + cooldownTime);
        // Cancelling stops the vanilla right-click action, such as placing a block or eating, from
        // also happening.
        event.setCancelled(true);

        if (isMulti) {
            String multiStr = meta.getPersistentDataContainer().get(multiEffectKey, PersistentDataType.STRING);
            // Parses the same "key=amplifier" list that merge writes and skips malformed pairs and
            // unknown effect keys.
            for (String part : multiStr.split(",")) {
                String[] split = part.split("=");
                if (split.length == 2) {
                    PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.fromString(split[0]));
                    int amp = Integer.parseInt(split[1]);
                    if (type != null) player.addPotionEffect(new PotionEffect(type, durationTicks, amp));
                }
            }
        } else {
            String effectName = meta.getPersistentDataContainer().get(effectKey, PersistentDataType.STRING);
            int amplifier = meta.getPersistentDataContainer().get(amplifierKey, PersistentDataType.INTEGER);
            PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.fromString(effectName));
            if (type != null) player.addPotionEffect(new PotionEffect(type, durationTicks, amplifier));
        }

        player.sendMessage(ChatColor.AQUA + "Activated: " + displayName);

        // Runs after the effect's tick length, and the message is sent only if the player is still
        // online.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            if (player.isOnline()) player.sendMessage(ChatColor.RED + ChatColor.stripColor(displayName) + " has deactivated!");
        }, durationTicks);

        // The delay in ticks is the duration plus the cooldown converted from milliseconds. For
        // example, 100 ticks plus 3000/50 gives 160 ticks. No message is sent when the cooldown is
        // 0.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            if (player.isOnline() && cooldownTime > 0) player.sendMessage(ChatColor.GREEN + "Cooldown for " + ChatColor.stripColor(displayName) + ChatColor.GREEN + " has ended!");
        }, durationTicks + (cooldownTime / 50L));
    }
}
