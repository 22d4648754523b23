/*
 * Handles the plugin's main command by matching the first argument, ignoring case, against
 * subcommands that are checked in a fixed order. The first branch that returns wins, and anything
 * that matches nothing or falls out of its branch ends in the help text. Player data is read and
 * written through the data and rd helpers. Several branches change stored state and then remove
 * and re-add permissions so they follow that state. toColorMessage turns config keys or raw text
 * into colored chat with the configured prefix substituted.
 */
package ars.AStory;

import ars.AStory.api.rd;
import ars.AStory.api.Util;
import ars.AStory.api.data;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Commands implements CommandExecutor {
  
  DecimalFormat df = new DecimalFormat("#");

  @Override
  public boolean onCommand(CommandSender sender, Command cmd, String cmdlable, String[] args) {
    // With no arguments, only the help lines from the config are shown.
    if (args.length == 0) {
      sendHelp(sender);
      return true;
    }
    
    // Builds a 27-slot menu. Unnamed barriers fill the top and bottom rows and the side slots,
    // "Scroll" labels sit at slots 3 and 5, "Item" labels at 12 and 14, and an "Upgrade" chest at
    // 22. Slots 4 and 13 are left empty.
    if (args[0].equalsIgnoreCase("scroll")) {
      try {
        if (sender instanceof Player) {
          Player player = (Player) sender;
          ItemStack item = new ItemStack(Material.CHEST);
          ItemStack nitem = new ItemStack(Material.BARRIER);
          ItemStack titem = new ItemStack(Material.BARRIER);
          ItemStack aitem = new ItemStack(Material.BARRIER);
          ItemMeta tm = titem.getItemMeta();
          tm.setDisplayName(ChatColor.GOLD+"Scroll");
          titem.setItemMeta(tm);
          ItemMeta nm = nitem.getItemMeta();
          nm.setDisplayName(ChatColor.GREEN+"Item");
          nitem.setItemMeta(nm);
          ItemMeta im = item.getItemMeta();
          im.setDisplayName(ChatColor.DARK_AQUA+"Upgrade");
          List<String> lore = new ArrayList<>();
          lore.add(ChatColor.DARK_AQUA+"Click Here to Upgrade");
          im.setLore(lore);
          item.setItemMeta(im);
          Inventory inv = Bukkit.createInventory(player, 27, "Scrolls System");
          // Items are placed after the menu is opened; they still show because the open view
          // displays this same Inventory object.
          player.openInventory(inv);
          inv.setItem(5, new ItemStack(titem));
          inv.setItem(3, new ItemStack(titem));
          inv.setItem(0, new ItemStack(aitem));
          inv.setItem(1, new ItemStack(aitem));
          inv.setItem(2, new ItemStack(aitem));
          inv.setItem(6, new ItemStack(aitem));
          inv.setItem(7, new ItemStack(aitem));
          inv.setItem(8, new ItemStack(aitem));
          inv.setItem(12, new ItemStack(nitem));
          inv.setItem(14, new ItemStack(nitem));
          inv.setItem(9, new ItemStack(aitem));
          inv.setItem(11, new ItemStack(aitem));
          inv.setItem(10, new ItemStack(aitem));
          inv.setItem(15, new ItemStack(aitem));
          inv.setItem(16, new ItemStack(aitem));
          inv.setItem(17, new ItemStack(aitem));
          inv.setItem(18, new ItemStack(aitem));
          inv.setItem(19, new ItemStack(aitem));
          inv.setItem(20, new ItemStack(aitem));
          inv.setItem(22, new ItemStack(item));
          inv.setItem(21, new ItemStack(aitem));
          inv.setItem(23, new ItemStack(aitem));
          inv.setItem(24, new ItemStack(aitem));
          inv.setItem(25, new ItemStack(aitem));
          inv.setItem(26, new ItemStack(aitem));
        }
        // A non-player sender gets no menu, but the command still counts as handled. A
        // NullPointerException is swallowed and the later checks run, ending in help.
        return true;
      } catch (NullPointerException e) {
        
      }
    }
    
    // Only players can use refresh, and they need as.reload; a console sender falls through to
    // help. Util.util() runs first, then each online player is refreshed.
    if (args[0].equalsIgnoreCase("refresh") && sender instanceof Player) {
      Player player = (Player) sender;
      if (!player.hasPermission("as.reload")) {
        player.sendMessage(toColorMessage("message.no-perm", true));
        return true;
      }
      Util.util();
      Collection<? extends Player> list = Bukkit.getOnlinePlayers();
      for (Player p1 : list) {
        data.refreshplayer(p1);
      }
      return true;
    }
    // The console may reload without a permission check. The steps are: reload the config, re-read
    // the mobs, food, lvl and itemid files into data.pluginfile, call AStory.load, then rebuild
    // the class files.
    if (args[0].equalsIgnoreCase("reload")) {
      if (sender instanceof Player) {
        Player player = (Player) sender;
        if (!player.hasPermission("as.reload")) {
          player.sendMessage(toColorMessage("message.no-perm", true));
          return true;
        }
      }
      AStory.getPlugin().reloadConfig();
      data.pluginfile.put("mobs", rd.mobsyml());
      data.pluginfile.put("food", rd.foodyml());
      data.pluginfile.put("lvl", rd.lvlyml());
      data.pluginfile.put("itemid", rd.itemidyml());
      AStory.load();
      // Clearing before loading drops class files that were deleted from disk instead of keeping
      // them from the previous load.
      Classes.clear();
      Classes.loadclassesfile();
      sender.sendMessage(toColorMessage("message.reload",true));
      return true;
    }
    if (args[0].equalsIgnoreCase("stat")) {
      try {
        if (sender instanceof Player) {
          Player player = (Player) sender;
          SkillGui.openStatsGui(player);
        }
        return true;
      } catch (NullPointerException e) {
        
      }
    }
    // Deletes the player's file, removes the cached data, refreshes it, re-applies permissions,
    // and then sets the vanilla level bar from data.PlayerLVL as it stands after the refresh. A
    // console sender falls through to help.
    if (args[0].equalsIgnoreCase("reset")) {
      if (sender instanceof Player) {
        File f = rd.getPlayerFile((Player) sender);
        f.delete();
        data.remove(((Player) sender).getUniqueId());
        data.refreshplayer((Player) sender);
        EventListener.permremove((Player) sender);
        EventListener.permadd((Player) sender);
        ((Player) sender).setLevel(data.PlayerLVL.get(((Player) sender).getUniqueId()));
        sender.sendMessage(toColorMessage("message.reset",true));
        return true;
      }
    }
    // The confirmation message is also sent to a console sender, even though nothing was changed
    // for it.
    if (args[0].equalsIgnoreCase("rskin") && args.length > 1) {
      if (sender instanceof Player) {
        Player player = (Player) sender;
        if (!player.hasPermission("as.robot.skin")) {
          player.sendMessage(toColorMessage("message.no-perm", true));
          return true;
        }
        NPC npc = RobotNpcListener.getNpc(player);
        RobotNpcListener.skin(npc, args[1], player);
      }
      sender.sendMessage(toColorMessage("message.robot-set-skin", true));
      return true;
    }
    // Same flow as rskin, but it needs as.robot.name and renames the player's robot NPC.
    if (args[0].equalsIgnoreCase("rname") && args.length > 1) {
      if (sender instanceof Player) {
        Player player = (Player) sender;
        if (!player.hasPermission("as.robot.name")) {
          player.sendMessage(toColorMessage("message.no-perm", true));
          return true;
        }
        NPC npc = RobotNpcListener.getNpc(player);
        RobotNpcListener.name(npc, args[1], player);
      }
      sender.sendMessage(toColorMessage("message.robot-set-name", true));
      return true;
    }
    if (args[0].equalsIgnoreCase("equip")) {
      try {
        if (sender instanceof Player) {
          Player player = (Player) sender;
          SkillGui.openEquipGui(player);
        }
        return true;
      } catch (NullPointerException e) {
        
      }
    }
    // With a skill argument, this binds the held item's material to the name returned by
    // SkillName.get, but only if the player's file has that skill at LVL 1 or higher. For example,
    // holding a DIAMOND_SWORD sets Bind.DIAMOND_SWORD, so every item of that material shares the
    // binding.
    if (args[0].equalsIgnoreCase("bind") && sender instanceof Player) {
      try {
        if (args[1] != null) {
          String skill = SkillName.get(args[1]);
          Player p1 = (Player) sender;
          YamlConfiguration py = data.getYaml(p1.getUniqueId());
          if (py.getString("Skills." + skill + ".LVL") != null && py.getInt("Skills." + skill + ".LVL") >= 1) {
            if ((p1.getEquipment().getItemInMainHand()!= null)&&(p1.getEquipment().getItemInMainHand().getType()!=Material.AIR)) {
              py.set("Bind." + p1.getEquipment().getItemInMainHand().getType().toString(), skill);
              sender.sendMessage(toColorMessage("message.bind-skill", true));
              data.save(p1.getUniqueId());
              return true;
            }
            p1.sendMessage(toColorMessage("message.bind-air", true));
            return true;
          }
          p1.sendMessage(toColorMessage("message.no-skill", true));
          return true;
        }
      }catch (ArrayIndexOutOfBoundsException e) {
        // No skill given: unbind the item in the main hand
        Player p1 = (Player) sender;
        YamlConfiguration py = data.getYaml(p1.getUniqueId());
        // Setting the key to null removes the binding for the held material only.
        py.set("Bind." + p1.getEquipment().getItemInMainHand().getType().toString(), null);
        data.save(p1.getUniqueId());
        sender.sendMessage(toColorMessage("message.unbind", true));
        return true;
      }
    }
    // Unlike change, transfer has no permission check. It saves the player's data before the class
    // transfer, then refreshes the cache and re-applies permissions.
    if (args[0].equalsIgnoreCase("transfer") && args.length > 1 && sender instanceof Player) {
      Player p1 = (Player) sender;
      String nc = args[1].toLowerCase();
      data.save(p1.getUniqueId());
      ClassManager.transferClass(p1,nc);
      data.refreshplayer(p1);
      EventListener.permremove(p1);
      EventListener.permadd(p1);
      return true;
    }
    // Needs as.change and passes the player's current LVL from their file. Unlike transfer, it
    // does not save or refresh before changing the class.
    if (args[0].equalsIgnoreCase("change") && args.length > 1 && sender instanceof Player) {
      Player p1 = (Player) sender;
      if (!p1.hasPermission("as.change")) {
        p1.sendMessage(toColorMessage("message.no-perm", true));
        return true;
      }
      int lvl = data.getYaml(p1.getUniqueId()).getInt("LVL");
      String nc = args[1].toLowerCase();
      ClassManager.changeClass(p1,nc,lvl);
      EventListener.permremove(p1);
      EventListener.permadd(p1);
      return true;
    }
    // The target must be online under the exact name. Without as.check the sender only gets the
    // no-permission message, and a console sender falls through to help.
    if (args[0].equalsIgnoreCase("check") && args.length > 1
        && Bukkit.getPlayerExact(args[1]) != null) {
      try {
        if (sender instanceof Player) {
          if (!sender.hasPermission("as.check")) {
            sender.sendMessage(toColorMessage("message.no-perm", true));
          } else {
            Player player = (Player) sender;
            Player check = Bukkit.getServer().getPlayer(args[1]);
            SkillGui.openCheckEquipGui(player, check);
          }
          
          return true;
        }
      } catch (NullPointerException e) {
        
      }
    }
    // Records page 1 in SkillGui.pages so later page navigation starts from the first page.
    if (args[0].equalsIgnoreCase("skills") && sender instanceof Player) {
      Player player = (Player) sender;
      SkillGui.openSkillGui(player, 1);
      SkillGui.pages.put(player, 1);
      return true;
    }
    // Casts only if Skills.<argument>.LVL in the player's file is above 0; a missing key reads as
    // 0, so an unlearned skill gets the not-learned message.
    if (args[0].equalsIgnoreCase("skill") && args.length > 1 && sender instanceof Player) {
      Player player = (Player) sender;
      YamlConfiguration py = data.getYaml(player.getUniqueId());
      if (py.getInt("Skills." + args[1] + ".LVL") > 0) {
        Skill.cast(SkillName.get(args[1]),player);
      }else {
        sender.sendMessage(toColorMessage("message.skill-not-learn",true));
      }
      return true;
    }
    if(args[0].equalsIgnoreCase("exp") && sender instanceof Player) {
      // Shows the stored EXP against the amount rd.getLVLEXP gives for the player's current level.
      sender.sendMessage(ChatColor.YELLOW+"EXP: "+data.PlayerEXP.get(((Player) sender).getUniqueId())+" / "+rd.getLVLEXP((Player) sender));
      return true;
    }
    sendHelp(sender);
    return true;
  }
  
  /**
   * When getConfig is true, message is a config path and its value is used instead. Each &
   * followed by 0-9, a-f, k, l, m, n, o or r becomes §, the same is done to message.prefix, and
   * then %prefix% is replaced. For example, "%prefix% &aSaved" with the prefix "&6[AS]" becomes
   * "§6[AS] §aSaved".
   */
  public static String toColorMessage(String message, boolean getConfig) {
    if (getConfig) message = AStory.getPlugin().getConfig().getString(message);
    String colored = message.replaceAll("&(?=[a-fkmolnr]|[0-9])","§");
    String prefix = AStory.getPlugin().getConfig().getString("message.prefix").replaceAll("&(?=[a-fkmolnr]|[0-9])","§");
    return colored.replaceAll("%prefix%", prefix);
  }
  
  /**
   * Each line of message.help is colored as raw text, with no config lookup, and sent as its own
   * chat message.
   */
  public static void sendHelp(CommandSender sender) {
    List<String> helps = AStory.getPlugin().getConfig().getStringList("message.help");
    for (String help:helps) {
      sender.sendMessage(toColorMessage(help,false));
    }
  }
}
