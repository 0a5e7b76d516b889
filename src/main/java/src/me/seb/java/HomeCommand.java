/*
 * Handles /home: it applies optional permission and cooldown checks, looks up the player's home
 * stored under data.<uuid> in data.yml, and either teleports at once or starts a countdown. The
 * countdown shares the plugin's queue with PlayersListener, which removes a player who moves or
 * takes damage. The timer sees that removal on its next run and stops. Cooldowns live only in this
 * executor's map, so they start empty whenever commandsLoader builds a new HomeCommand, as it does
 * on each reload.
 */
package src.me.seb.java;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class HomeCommand implements CommandExecutor  {

    private HashMap<String, Long> cooldowns = new HashMap<>();
    private SHomesMain plugin;
    public HomeCommand(SHomesMain instance)
    {
        this.plugin = instance;
    }
    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {

        // Seconds: setCooldown adds this to a timestamp already divided by 1000.
        int cooldownTime = plugin.config.getConfig().getInt("command.home.cooldown-time");

        if(sender instanceof Player){

            Player player = (Player) sender;

            // The two outer branches differ only in the shomes.use check. Inside each, a cooldown
            // applies unless command.home.bypass-perm is on and the player holds
            // shomes.bypass.cooldown.
            if(plugin.config.getConfig().getBoolean("command.home.perm")){
                if(player.hasPermission("shomes.use")){
                    if(plugin.config.getConfig().getBoolean("command.home.cooldown")) {
                        if (plugin.config.getConfig().getBoolean("command.home.bypass-perm")) {
                            if (player.hasPermission("shomes.bypass.cooldown")) {
                                GetHome(player);
                            } else {
                                setCooldown(player, cooldownTime);
                            }
                        } else {
                            setCooldown(player, cooldownTime);
                        }
                    } else {
                        GetHome(player);
                    }
                } else {
                    plugin.playerMessage(player, plugin.lang.getConfig().getString("home.noperm"));
                    // Returning false also makes Bukkit show the command's usage text after the
                    // no-permission message.
                    return false;
                }
            } else {

                if(plugin.config.getConfig().getBoolean("command.home.cooldown")) {
                    if (plugin.config.getConfig().getBoolean("command.home.bypass-perm")) {
                        if (player.hasPermission("shomes.bypass.cooldown")) {
                            GetHome(player);
                        } else {
                            setCooldown(player, cooldownTime);
                        }
                    } else {
                        setCooldown(player, cooldownTime);
                    }
                } else {
                    GetHome(player);
                }
            }
        } else { return false; }
        return true;
    }

    /**
     * Checks and records the cooldown, then runs GetHome itself. The timestamp is stored before
     * the lookup, so a use that finds no home still starts the cooldown.
     */
    public void setCooldown(Player player, int cooldownTime) {
        // If the player has already used the command
        if (cooldowns.containsKey(player.getName())) {

            // Whole seconds come from truncated values. A last use at 10,000,500 ms with a 5 s
            // cooldown, checked at 10,002,900 ms, gives 10,000 + 5 - 10,002 = 3. Zero or less lets
            // the command through.
            long secondsLeft = ((cooldowns.get(player.getName())/1000)+cooldownTime) - (System.currentTimeMillis()/1000);

            // Checking if the player can use the command
            if(secondsLeft>0) {
                // Still cooling down
                String m = plugin.lang.getConfig().getString("home.commandcooldown");
                m = m.replace("{t}", String.valueOf(secondsLeft));
                plugin.playerMessage(player, m);
                return;
            }
        }
        // Adding the player and the cooldown time
        cooldowns.put(player.getName(), System.currentTimeMillis());
        GetHome(player);
    }

    /**
     * Each missing piece ends with home.nohomes and no teleport: no data section, no entry for the
     * UUID, no world name, or a world that is not loaded.
     */
    public void GetHome(Player p) {

        String uuid = p.getUniqueId().toString();

        // The "data" section is made by the first /sethome; until then there is no home.
        if (plugin.data.getConfig().getConfigurationSection("data") == null || plugin.data.getConfig().getConfigurationSection("data").getString(uuid) == null) {
            plugin.playerMessage(p, plugin.lang.getConfig().getString("home.nohomes"));
            return;
        }
        if (plugin.data.getConfig().getConfigurationSection("data").getString(uuid+".world") == null) {
            plugin.playerMessage(p, plugin.lang.getConfig().getString("home.nohomes"));
            return;
        }

        double x = plugin.data.getConfig().getConfigurationSection("data").getDouble(uuid +".x");
        double y = plugin.data.getConfig().getConfigurationSection("data").getDouble(uuid +".y");
        double z = plugin.data.getConfig().getConfigurationSection("data").getDouble(uuid +".z");
        // getWorld returns null if the saved world is not loaded; that home is not reachable.
        World world = plugin.getServer().getWorld(plugin.data.getConfig().getConfigurationSection("data").getString(uuid +".world"));
        if (world == null) {
            plugin.playerMessage(p, plugin.lang.getConfig().getString("home.nohomes"));
            return;
        }
        float pitch = plugin.data.getConfig().getConfigurationSection("data").getInt(uuid +".pitch");
        float yaw = plugin.data.getConfig().getConfigurationSection("data").getInt(uuid +".yaw");
        Location location = new Location(world,x,y,z);
        location.setPitch(pitch);
        location.setYaw(yaw);

        // The wait applies only when command.home.teleport.time.enabled is set. With
        // command.home.teleport.bypass.time also on, holders of shomes.bypass.tptime still go
        // instantly.
        if (plugin.config.getConfig().getBoolean("command.home.teleport.time.enabled")){

            if (plugin.config.getConfig().getBoolean("command.home.teleport.bypass.time")){

                if (p.hasPermission("shomes.bypass.tptime")){
                    Teleport(p, location);
                    plugin.playerMessage(p, plugin.lang.getConfig().getString("home.teleporting"));
                } else {
                    WaitToTeleport(p, location);
                }

            } else {
                WaitToTeleport(p, location);
            }

        } else {
            Teleport(p, location);
            plugin.playerMessage(p, plugin.lang.getConfig().getString("home.teleporting"));
        }

    }

    @SuppressWarnings("deprecation")
    public void Teleport(Player p, Location location){
        // The player is moved first. If the configured sound name is not a Sound constant,
        // Sound.valueOf throws IllegalArgumentException after the teleport has already happened.
        p.teleport(location);
        if(plugin.config.getConfig().getBoolean("sounds.home-teleport.enabled")){
            plugin.playSound(p, Sound.valueOf(plugin.config.getConfig().getString("sounds.home-teleport.sound")));
        }
    }

    /**
     * A player already in the queue is ignored, so a second /home during a countdown does not
     * start another timer.
     */
    public void WaitToTeleport(Player p, Location location){

        if (plugin.isQueue(p.getUniqueId()))
            return;

        // Queue membership is the timer's go-on signal. PlayersListener removes the UUID on
        // movement or damage, and the timer removes it itself after teleporting.
        plugin.addQueue(p.getUniqueId());

        if(plugin.config.getConfig().getBoolean("sounds.before-teleport.enabled")){
            plugin.playSound(p, Sound.valueOf(plugin.config.getConfig().getString("sounds.before-teleport.sound")));
        }

        // Runs at once and then every 20 ticks, one second at the normal tick rate.
        new BukkitRunnable() {
            int delay = plugin.config.getConfig().getInt("command.home.teleport.time.delay");
            @Override
            public void run() {
                if(plugin.isQueue(p.getUniqueId())) {
                    // With delay 3 the runs show 3, 2 and 1, because the post-decrement prints the
                    // value before lowering it. The fourth run, about three seconds in, teleports.
                    // A delay of 0 teleports on the first run.
                    if(delay == 0){
                        plugin.playerMessage(p, plugin.lang.getConfig().getString("home.teleporting"));
                        Teleport(p, location);
                        plugin.remQueue(p.getUniqueId());
                        this.cancel();
                    } else {
                        String m = plugin.lang.getConfig().getString("home.tpcooldown");
                        m = m.replace("{t}",String.valueOf(delay--));
                        plugin.playerMessage(p, m);
                    }
                } else {
                    // The player left the queue elsewhere, so the timer stops without teleporting.
                    this.cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }
}
