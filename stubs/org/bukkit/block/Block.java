// Stand-in for Bukkit's Block: two blocks at the same world and coordinates are equal.
package org.bukkit.block;

public interface Block {
}
