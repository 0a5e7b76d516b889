/*
 * Handles /sethome. After the optional shomes.use check, it stores the player's world name,
 * coordinates, pitch and yaw under data.<uuid> in data.yml, replacing any earlier home. When
 * command.sethome.economy is on with a positive price, saving takes two commands: the first asks
 * for confirmation and records the player in toPay, and the second withdraws the price through
 * Vault and saves. The permission switch is command.home.perm, the same one /home reads.
 */
package src.me.seb.java;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetHome implements CommandExecutor {

    private String path;

    private SHomesMain plugin;

    public SetHome(SHomesMain instance)
    {
        this.plugin = instance;
        this.toPay = new ArrayList<>();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;

            // finishHome uses path for the section lookups, while its set calls spell out the
            // data. prefix directly.
            this.path = "data";

            if(plugin.config.getConfig().getBoolean("command.home.perm")){
                if(player.hasPermission("shomes.use")){
                    setHomeOfPlayer(player);
                } else {
                    plugin.playerMessage(player, plugin.lang.getConfig().getString("home.noperm"));
                }
            } else {
                setHomeOfPlayer(player);
            }

        } else {
            return false;
        }

        return true;
    }

    public void finishHome(Player plr){

        Location loc = plr.getLocation();
        double x = loc.getX();
        double y = loc.getY();
        double z = loc.getZ();
        float pitch = loc.getPitch();
        float yaw = loc.getYaw();
        World world = loc.getWorld();

        // The data section must exist before getConfigurationSection(path) below, which would
        // otherwise give null. It is created and written to disk on the first home.
        if(plugin.data.getConfig().getString(path) == null) {
            plugin.data.getConfig().createSection(path);
            plugin.data.saveConfig();
            plugin.data.reloadConfig();
        }
        // Creating the UUID section anew drops any previous home values before the six fields are
        // written.
        plugin.data.getConfig().getConfigurationSection(path).createSection(plr.getUniqueId().toString());
        plugin.data.getConfig().set("data."+plr.getUniqueId().toString() + ".world", world.getName());
        plugin.data.getConfig().set("data."+plr.getUniqueId().toString() + ".x", x);
        plugin.data.getConfig().set("data."+plr.getUniqueId().toString() + ".y", y);
        plugin.data.getConfig().set("data."+plr.getUniqueId().toString() + ".z", z);
        plugin.data.getConfig().set("data."+plr.getUniqueId().toString() + ".pitch", pitch);
        plugin.data.getConfig().set("data."+plr.getUniqueId().toString() + ".yaw", yaw);
        plugin.playerMessage(plr, " ");
        plugin.data.saveConfig();
        plugin.data.reloadConfig();

        //Sound after the home is saved
        if(plugin.config.getConfig().getBoolean("sounds.sethome.enabled")){
            plugin.playSound(plr, Sound.valueOf(plugin.config.getConfig().getString("sounds.sethome.sound")));
        }

        plugin.playerMessage(plr, plugin.lang.getConfig().getString("sethome.homeseted"));
    }

    public void setHomeOfPlayer(CommandSender p){
        Player plr = (Player) p;

        // A price of zero or less saves for free; a positive price goes through ecoUse.
        if (plugin.config.getConfig().getBoolean("command.sethome.economy")){

            if (plugin.config.getConfig().getDouble("command.sethome.price") <= 0){
                finishHome(plr);
            } else {
                ecoUse(plr);
            }

        } else {
            finishHome(plr);
        }
    }

    //Eco

    private List<UUID> toPay;

    private void addPlayer(UUID id){
        toPay.add(id);
    }

    private void remPlayer(UUID id){
        toPay.remove(id);
    }

    private boolean isPlayerBuying(UUID id) {
        return toPay.contains(id);
    }

    public void ecoUse(Player p){

        // If pricing is on but no Vault provider was found at enable, nothing is saved and no
        // message is sent.
        if (!plugin.economyEnabled) return;

        UUID id = p.getUniqueId();

        double price = plugin.config.getConfig().getDouble("command.sethome.price");
        // The balance is compared afresh on each call. A player who drops below the price between
        // the two commands gets sethome.nomoney and stays in toPay.
        double bal = plugin.eco.getBalance(p);

        if (price < 0 || price == 0) {
            return;
        }

        if (price > 0){

            if (bal >= price){

                // Example: price 50 and balance 80. The first /sethome sends sethome.toconfirm and
                // adds the UUID. The second withdraws 50, leaving 30, then saves the home and
                // removes the UUID.
                if (isPlayerBuying(id)){

                    plugin.eco.withdrawPlayer(p, price);

                    String m = plugin.lang.getConfig().getString("sethome.buyed");
                    m = m.replace("{price}", String.valueOf(price));
                    plugin.playerMessage(p, m);

                    finishHome(p);
                    remPlayer(id);

                } else {

                    String m = plugin.lang.getConfig().getString("sethome.toconfirm");
                    m = m.replace("{price}", String.valueOf(price));
                    plugin.playerMessage(p, m);

                    addPlayer(id);
                }

            } else {
                String m = plugin.lang.getConfig().getString("sethome.nomoney");
                m = m.replace("{price}", String.valueOf(price));
                plugin.playerMessage(p, m);
            }
        }
        return;
    }
}
