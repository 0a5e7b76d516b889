/*
 * Gives other plugins a teleport call that moves a player to a location and then, if
 * sounds.home-teleport.enabled is set, plays the configured sound through the main plugin.
 */
package src.me.seb.api;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

import src.me.seb.java.SHomesMain;

@SuppressWarnings("unused")
public class SHomes {

    private SHomesMain plugin;
    public SHomes(SHomesMain plugin) {
        this.plugin = plugin;
    }

    public void Teleport(Player p, Location location){
        p.teleport(location);
        if(plugin.config.getConfig().getBoolean("sounds.home-teleport.enabled")){
            plugin.playSound(p, Sound.valueOf(plugin.config.getConfig().getString("sounds.home-teleport.sound")));
        }
    }

}
