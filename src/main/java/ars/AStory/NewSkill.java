/*
 * Loads active skills from every file under the data folder's Skills directory, including
 * subfolders. Each file gets its own class loader whose parent is the plugin's loader. The class
 * is instantiated and an optional no-argument load method is run. If a public skill(Player) method
 * exists, it is registered in Skill.skills and in SkillName under the jar name.
 */
package ars.AStory;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.entity.Player;

public abstract class NewSkill {
  
  public static void load(File fileEntry) {
    try {
      URL url = fileEntry.toURI().toURL();
      final URLClassLoader child = new URLClassLoader(new URL[] {url}, AStory.class.getClassLoader());
      // The skill class is expected at <jar name>.<jar name>
      Class<?> clazz = Class.forName(fileEntry.getName().replaceAll("\\.jar$", "") + "."
          + fileEntry.getName().replaceAll("\\.jar$", ""), true, child);
      Object instance = clazz.newInstance();
      try {
        // A missing or failing load method is ignored, so the skill can still register.
        Method loadMethod = clazz.getMethod("load");
        loadMethod.invoke(instance);
      } catch (Exception e) {
        
      }
      try {
        // If skill(Player) is missing, the file is skipped silently; no entry is added to
        // Skill.skills or SkillName.
        Method skill = clazz.getMethod("skill", Player.class);
        Skill.skills.put(fileEntry.getName().replaceAll("\\.jar$", ""),
            new Skill.Skills(skill, instance, clazz));
        SkillName.put(fileEntry.getName().replaceAll("\\.jar$", ""));
      } catch (Exception e) {
        
      }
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
  
  public static void loadskill() {
    File folder = new File(AStory.getPlugin().getDataFolder() + File.separator + "Skills");
    listFilesForFolder(folder);
  }
}
