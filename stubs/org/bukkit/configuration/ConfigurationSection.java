// Stand-in for Bukkit's ConfigurationSection: values under dotted paths.
package org.bukkit.configuration;

/**
 * Bukkit's interface also declares get, getKeys, getList and more.
 */
public interface ConfigurationSection {

    boolean contains(String path);

    String getString(String path);

    int getInt(String path);

    double getDouble(String path);

    boolean getBoolean(String path);

    ConfigurationSection getConfigurationSection(String path);

    ConfigurationSection createSection(String path);

    void set(String path, Object value);
}
