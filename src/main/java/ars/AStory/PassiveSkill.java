/*
 * Loads passive skills from every file under the data folder's PassiveSkills directory, including
 * subfolders, each through its own class loader whose parent is the plugin's loader. The class is
 * instantiated, its no-argument skill method runs once at load, and the method is registered under
 * "Passive" plus the jar name. Unlike active skills, a missing skill method stops that file's load
 * and prints a stack trace.
 */
package ars.AStory;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public abstract class PassiveSkill {

  public static void load(File fileEntry) {
    try {
      URL url = fileEntry.toURI().toURL();
      final URLClassLoader child = new URLClassLoader(new URL[] {url}, AStory.class.getClassLoader());
      // The skill class is expected at <jar name>.<jar name>
      Class<?> clazz = Class.forName(fileEntry.getName().replaceAll("\\.jar$", "") + "."
          + fileEntry.getName().replaceAll("\\.jar$", ""), true, child);
      Object instance = clazz.newInstance();
      Method skill = clazz.getMethod("skill");
      skill.invoke(instance);
      // For example, Regen.jar is stored as PassiveRegen, which keeps it apart from an active
      // skill loaded from a jar with the same name.
      Skill.skills.put("Passive"+fileEntry.getName().replaceAll("\\.jar$", ""),
          new Skill.Skills(skill, instance, clazz));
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
  
  public static void loadpassive() {
    File folder = new File(AStory.getPlugin().getDataFolder() + File.separator + "PassiveSkills");
    listFilesForFolder(folder);
  }
}
