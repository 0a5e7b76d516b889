/*
 * Plugin entry point. onEnable builds the config, messages and data wrappers, reads the prefix,
 * registers the three commands and the listener, and hooks Vault economy when sethome pricing is
 * on. Its public fields and helpers are the state the executors and the listener share, chiefly
 * the queue of UUIDs waiting for a timed /home teleport. reload disables and re-enables the
 * plugin, so onEnable runs again and replaces the queue, the config objects and the executors.
 */
package src.me.seb.java;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import src.me.seb.api.SHomes;

public class SHomesMain extends JavaPlugin {


    public Configuration config;
    public LangConfiguration lang;
    public DataManage data;

    public boolean economyEnabled = false;
    public Economy eco;


    //Queue
    public List<UUID> queue;

    // API instance
    public SHomes api;

    /**
     * World names checked by getWorld; a player whose current world is listed gets world-disabled.
     */
    public ArrayList<String> disworlds;

    public String prefix;

    @Override
    public void onEnable() {
        super.onEnable();

        //Create the queue
        queue = new ArrayList<>();

        //Create worlds arrayList
        disworlds = new ArrayList<>();

        //Config
        config = new Configuration(this);

        //Lang
        lang = new LangConfiguration(this);

        //Data manager
        data = new DataManage(this);

        //API
        api = new SHomes(this);

        //Prefix
        prefix = lang.getConfig().getString("prefix");

        //Commands
        commandsLoader();

        //Events
        eventsLoader();

        //Loading Economy
        loadEconomy();

    }

    //Console Message
    public void consoleMessage(String message){
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&',message));
    }

    public void reload() {
        // Re-enabling runs onEnable again, which replaces the queue and all config objects and
        // registers fresh executors.
        Bukkit.getPluginManager().disablePlugin(this);
        Bukkit.getPluginManager().getPlugin("SHomes").reloadConfig();
        Bukkit.getPluginManager().enablePlugin(this);
    }

    /**
     * Fills {prefix} with the prefix read at enable time and {p} with the sender's name, then
     * turns & codes into colours. A null message throws NullPointerException at the first replace.
     */
    public void playerMessage(CommandSender p, String message){
        message = message.replace("{prefix}", prefix);
        message = message.replace("{p}", p.getName());
        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    // ---------------------- Loading Commands ---------------------------

    public void commandsLoader(){
        getCommand("shomes").setExecutor(new Command(this));
        getCommand("sethome").setExecutor(new SetHome(this));
        getCommand("home").setExecutor(new HomeCommand(this));
    }

    public void getWorld(Player p){
        if (disworlds.contains(p.getWorld().getName())){
            playerMessage(p, lang.getConfig().getString("world-disabled"));
        } else {
            if (p.getName() == "") return;
        }
    }

    @SuppressWarnings("deprecation")
    public void playSound(Player p, Sound sound){
        p.playSound(p.getLocation(), sound, 1.0f, 1.0f);
    }

    // ---------------------- Loading Events ---------------------------
    public void eventsLoader(){
        getServer().getPluginManager().registerEvents(new PlayersListener(this), this);
    }

    // --------------------- Queue -------------------

    public void addQueue(UUID id){
        // There is no duplicate check here; WaitToTeleport calls isQueue before adding.
        queue.add(id);
    }

    public void remQueue(UUID id) {
        queue.remove(id);
    }

    public boolean isQueue(UUID id) {
        return queue.contains(id);
    }

    // --------------------- Economy -------------------

    private boolean setupEconomy(){
        // Looks up Vault's Economy provider in Bukkit's services manager. If nothing is
        // registered, eco keeps its current value.
        RegisteredServiceProvider<Economy> economy = getServer().getServicesManager().getRegistration(Economy.class);
            if (economy != null) {
                eco = economy.getProvider();
            }
        return eco != null;
    }

    public void loadEconomy(){

        // When command.sethome.economy is off, no provider is looked up and economyEnabled keeps
        // its value.
        if (config.getConfig().getBoolean("command.sethome.economy")) {

            if (!setupEconomy()) {
                consoleMessage("&e[SHOMES] &7Economy is enabled in the config but is disable!");
                economyEnabled = false;
                return;
            }
            consoleMessage("&e[SHOMES] &7Economy is enabled");
            economyEnabled = true;
            return;

        }

    }

}
