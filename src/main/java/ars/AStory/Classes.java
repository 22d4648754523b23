/*
 * Keeps one parsed YAML configuration per class file found under the plugin data folder's classes
 * directory, walking subfolders recursively. Each key is the file name with a trailing .yml
 * removed, in lower case, and getYaml lowercases its argument, so lookups ignore case. Calling
 * clear and then loadclassesfile rebuilds the whole map.
 */
package ars.AStory;

import java.io.File;
import java.util.HashMap;

import org.bukkit.configuration.file.YamlConfiguration;

public abstract class Classes {
  private static HashMap<String, YamlConfiguration> classfile = new HashMap<>();

  public static YamlConfiguration getYaml(String classname) {
    return classfile.get(classname.toLowerCase());
  }

  public static void load(final File fileEntry) {
    try {
      // For example, Warrior.yml is stored under the key warrior, while a file without the .yml
      // suffix keeps its full name as the key.
      String classname = fileEntry.getName().replaceAll("\\.yml$", "");
      YamlConfiguration config = YamlConfiguration.loadConfiguration(fileEntry);
      classfile.put(classname.toLowerCase(), config);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void listFilesForFolder(final File folder) {
    for (final File fileEntry : folder.listFiles()) {
      if (fileEntry.isDirectory()) {
        listFilesForFolder(fileEntry);
      } else {
        load(fileEntry);
      }
    }
  }

  public static void loadclassesfile() {
    File folder = new File(AStory.getPlugin().getDataFolder() + File.separator + "classes");
    listFilesForFolder(folder);
  }

  public static void clear() {
    classfile.clear();
  }
}
