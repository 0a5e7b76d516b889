/*
 * Handles the /shomes command. With no argument or an unknown one it shows a help line. With
 * reload it restarts the plugin through SHomesMain.reload, then reloads config.yml, messages.yml
 * and data.yml and reports each step. Players need shomes.admin for every branch, but the console
 * is never asked for a permission.
 */
package src.me.seb.java;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Command implements CommandExecutor {

    private SHomesMain plugin;

    public Command(SHomesMain instance)
    {
        this.plugin = instance;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
        // Players and console take separate branches because only players carry permissions, and
        // player text goes through playerMessage, which fills {p} from the sender's name.
        if(sender instanceof Player) {
            Player player = (Player) sender;
            if(args.length == 0){
                if (player.hasPermission("shomes.admin")) {
                    plugin.playerMessage(player, " ");
                    plugin.playerMessage(player, plugin.prefix + " &7/shomes reload - reload plugin");
                    plugin.playerMessage(player, " ");
                } else {
                    plugin.playerMessage(player, plugin.lang.getConfig().getString("noperm"));
                }
            } else if(args[0].equalsIgnoreCase("reload")){
                if (player.hasPermission("shomes.admin")) {
                    plugin.playerMessage(player, " ");
                    // plugin.reload disables and re-enables the plugin, and onEnable assigns new
                    // config, lang and data objects. The reloadConfig calls after it act on those
                    // new objects, read through the plugin fields.
                    plugin.reload();
                    plugin.config.reloadConfig();
                    plugin.playerMessage(player, plugin.prefix +  " &7 config.yml reloaded");
                    plugin.lang.reloadConfig();
                    plugin.playerMessage(player, plugin.prefix +  " &7 messages.yml reloaded");
                    plugin.data.reloadConfig();
                    plugin.playerMessage(player, plugin.prefix +  " &7 data.yml reloaded");
                    plugin.playerMessage(player, " ");
                } else {
                    plugin.playerMessage(player, plugin.lang.getConfig().getString("noperm"));
                }
            }  else {
                if (player.hasPermission("shomes.admin")) {
                    plugin.playerMessage(player, " ");
                    plugin.playerMessage(player, plugin.prefix + " &7/shomes reload - reload plugin");
                    plugin.playerMessage(player, " ");
                } else {
                    plugin.playerMessage(player, plugin.lang.getConfig().getString("noperm"));
                }
            }
        } else { //If player is console
            // For the console, no argument prints help and reload works as it does for players.
            // Any other argument matches no branch, so nothing is printed.
            if(args.length == 0){
                plugin.consoleMessage(" ");
                plugin.consoleMessage(plugin.prefix + " &7/shomes reload - reload plugin");
                plugin.consoleMessage(" ");
            } else if(args[0].equalsIgnoreCase("reload")){
                plugin.consoleMessage(" ");
                plugin.reload();
                plugin.config.reloadConfig();
                plugin.consoleMessage(plugin.prefix +  " &7 config.yml reloaded");
                plugin.lang.reloadConfig();
                plugin.consoleMessage(plugin.prefix +  " &7 messages.yml reloaded");
                plugin.data.reloadConfig();
                plugin.consoleMessage(plugin.prefix +  " &7 data.yml reloaded");
                plugin.consoleMessage(" ");
            }
        }
        // Always true, so Bukkit never prints the command's usage text, even for an unknown
        // argument.
        return true;
    }
}
