// Stand-in for the Bukkit API: a command declared in a plugin.yml, with its executor and tab completer.
package org.bukkit.command;

import java.util.List;

public class Command {
    private final String name, usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
    }

    /**
     * With no completer this returns an empty list, unlike Bukkit, which falls back to online
     * player names.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
