// Stand-in for Bukkit's PluginCommand: runs its executor and, when that returns false, sends the usage.
package org.bukkit.command;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // No permission check here, unlike Bukkit's PluginCommand.
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success) {
            sender.sendMessage(usage.replace("<command>", commandLabel));
        }
        return success;
    }
}
