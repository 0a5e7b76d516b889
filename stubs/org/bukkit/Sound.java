// Stand-in for Bukkit's Sound: the sounds that the default config.yml names.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDERMAN_TELEPORT,
    ENTITY_PLAYER_LEVELUP
}
