// Stand-in for Bukkit's FileConfiguration: a configuration that is written to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

    public void save(File file) throws IOException {
        // Makes no parent folders; Bukkit's save creates them.
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();
}
