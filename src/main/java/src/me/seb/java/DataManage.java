package src.me.seb.java;

/**
 * The players' homes, in data.yml: the "data" section, one entry per player UUID.
 */
public class DataManage extends Configuration {

    public DataManage(SHomesMain plugin) {
        // Loaded like config.yml: copied from the jar only when missing.
        super(plugin, "data.yml");
    }
}
