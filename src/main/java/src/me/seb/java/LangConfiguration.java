package src.me.seb.java;

/**
 * The plugin's texts, in messages.yml.
 */
public class LangConfiguration extends Configuration {

    public LangConfiguration(SHomesMain plugin) {
        // Copied from the jar only when missing, so edited texts stay.
        super(plugin, "messages.yml");
    }
}
