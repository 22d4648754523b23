// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    public abstract String saveToString();

    public abstract void loadFromString(String contents);

    /** Writes the YAML, creating missing parent folders. */
    public void save(File file) throws IOException {
        // A null file throws NullPointerException here, while Bukkit rejects it with
        // IllegalArgumentException.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        java.nio.file.Files.write(file.toPath(), saveToString().getBytes("UTF-8"));
    }
}
