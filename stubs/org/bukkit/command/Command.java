// Stand-in for the Bukkit API (not served here): a command in the server's command map.
package org.bukkit.command;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
