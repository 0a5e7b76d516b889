/*
 * Listens for movement, damage and respawn. Moving to another block or taking damage removes a
 * player from the plugin's teleport queue, which stops a pending /home countdown. Respawn can send
 * the player to the home stored in data.yml. Each handler does nothing unless its own config
 * switch is on.
 */
package src.me.seb.java;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayersListener implements Listener {

    private final SHomesMain plugin;

    public PlayersListener(SHomesMain plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if(!plugin.config.getConfig().getBoolean("command.home.events.cancelonmove")) return;
        // Comparing blocks rather than exact locations lets a player turn the head or shift within
        // one block without cancelling.
        if(!e.getFrom().getBlock().equals(e.getTo().getBlock())) {
            Player player = e.getPlayer();
            UUID id = player.getUniqueId();
            // Only a queued player gets home.moved; anyone else returns before any message.
            if (plugin.isQueue(id)) {
                plugin.remQueue(id);
            } else {
                return;
            }
            plugin.playerMessage(player, plugin.lang.getConfig().getString("home.moved"));
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e){
        if(!plugin.config.getConfig().getBoolean("command.home.events.cancelondamage")) return;
        // EntityDamageEvent fires for every entity, so non-players are skipped. Without
        // ignoreCancelled the handler also runs for damage another plugin has cancelled.
        if(e.getEntity() instanceof Player){
            Player player = ((Player) e.getEntity());
            UUID id = player.getUniqueId();
            if(plugin.isQueue(id)){
                plugin.remQueue(id);
            } else {
                return;
            }
            plugin.playerMessage(player, plugin.lang.getConfig().getString("home.takedamage"));
        }
    }

    @EventHandler
    public void onDeath(PlayerRespawnEvent e){

        Player p = e.getPlayer();

        // A player with a home respawns there. A player with no home, or whose home world is not
        // loaded, gets playerdead.nohomes and keeps the normal respawn point.
        if (plugin.config.getConfig().getBoolean("command.home.teleport.on-death")){

            String uuid = p.getUniqueId().toString();

            // The "data" section is made by the first /sethome; until then no player has a home.
            if (plugin.data.getConfig().getConfigurationSection("data") != null && plugin.data.getConfig().getConfigurationSection("data").contains(uuid)) {

                double x = plugin.data.getConfig().getConfigurationSection("data").getDouble(uuid +".x");
                double y = plugin.data.getConfig().getConfigurationSection("data").getDouble(uuid +".y");
                double z = plugin.data.getConfig().getConfigurationSection("data").getDouble(uuid +".z");
                World world = plugin.getServer().getWorld(plugin.data.getConfig().getConfigurationSection("data").getString(uuid +".world"));
                float pitch = plugin.data.getConfig().getConfigurationSection("data").getInt(uuid +".pitch");
                float yaw = plugin.data.getConfig().getConfigurationSection("data").getInt(uuid +".yaw");
                Location location = new Location(world,x,y,z);
                location.setPitch(pitch);
                location.setYaw(yaw);

                if (world != null) {
                    e.setRespawnLocation(location);
                    plugin.playerMessage(p, plugin.lang.getConfig().getString("playerdead.teleported"));
                } else {
                    plugin.playerMessage(p, plugin.lang.getConfig().getString("playerdead.nohomes"));
                }
            } else {
                plugin.playerMessage(p, plugin.lang.getConfig().getString("playerdead.nohomes"));
            }
        }
    }

}
