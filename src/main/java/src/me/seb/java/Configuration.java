/*
 * Ties one yml file in the plugin's data folder to a FileConfiguration: the constructor copies the
 * bundled resource of that name when the file is absent, then loads it; saveConfig writes memory
 * back and reports an IOException through consoleMessage instead of throwing.
 */
package src.me.seb.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps one yml file of the plugin's data folder (config.yml here), written from the jar's
 * default when it is missing.
 */
public class Configuration {

    private SHomesMain plugin;
    private File file;
    private FileConfiguration config;

    public Configuration(SHomesMain plugin) {
        this(plugin, "config.yml");
    }

    protected Configuration(SHomesMain plugin, String name) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            plugin.saveResource(name, false);
        }
        reloadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reloadConfig() {
        // Swaps in a new object, so a FileConfiguration fetched by getConfig before a reload keeps
        // the old values.
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.consoleMessage("&e[SHOMES] &7Could not save " + file.getName() + ": " + e.getMessage());
        }
    }
}
