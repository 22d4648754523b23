/*
 * Handles party subcommands for players only; a console sender, or a command with no arguments,
 * gets the help text. Each branch hands membership changes to PlayerParty and reports the result
 * with configured messages, replacing %player% with the other player's name. Unknown subcommands,
 * and kick cases that match no branch, end in help.
 */
package ars.AStory;

import ars.AStory.api.rd;
import ars.AStory.api.data;

import java.text.DecimalFormat;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PartyCommands implements CommandExecutor {
  
  @SuppressWarnings("deprecation")
  @Override
  public boolean onCommand(CommandSender sender, Command cmd, String cmdlable, String[] args) {
    if (args.length == 0 || !(sender instanceof Player)) {
      Commands.sendHelp(sender);
      return true;
    }
    Player p = (Player) sender;
    
    // The target must be online under the exact name, and the sender's party must not be full
    // (a sender with no party is left to invite, which refuses it). Messages go out only if
    // invite reports success.
    if (args[0].equalsIgnoreCase("invite") && args.length > 1 && Bukkit.getPlayerExact(args[1]) != null && (PlayerParty.getPlayerParty(p) == null || !PlayerParty.getPlayerParty(p).isFull())) {
        Player ip = Bukkit.getPlayerExact(args[1]);
      if(PlayerParty.invite(p, ip)) {
        ip.sendMessage(Commands.toColorMessage("message.be-invited", true).replaceAll("%player%", p.getName()));
        p.sendMessage(Commands.toColorMessage("message.invited", true));
      }
      return true;
    }
    // On success, the leader is read from the party the player has just joined, and both the
    // player and the leader are told.
    if (args[0].equalsIgnoreCase("accept")) {
      if(PlayerParty.accept(p)) {
        Player pp = PlayerParty.getPlayerParty(p).getLeader();
        p.sendMessage(Commands.toColorMessage("message.party-join", true).replaceAll("%player%", pp.getName()));
        pp.sendMessage(Commands.toColorMessage("message.player-join-party", true).replaceAll("%player%", p.getName()));
      }
      return true;
    }
    // A null result from PlayerParty.create is treated as failure.
    if (args[0].equalsIgnoreCase("create")) {
      if(PlayerParty.create(p) == null) {
        p.sendMessage(Commands.toColorMessage("message.party-create-fail", true));
      }else{
        p.sendMessage(Commands.toColorMessage("message.party-create", true));
      }
      return true;
    }
    // A false result from leaveParty is reported as the player having no party.
    if (args[0].equalsIgnoreCase("leave")) {
      if(PlayerParty.leaveParty(p)) {
        p.sendMessage(Commands.toColorMessage("message.party-leave", true));
      }else{
        p.sendMessage(Commands.toColorMessage("message.noparty", true));
      }
      return true;
    }
    // For a player without a party, getPlayerParty gives null. The resulting NullPointerException
    // is caught and the no-party message is printed instead. Members are numbered from 1, and the
    // leader is marked.
    if (args[0].equalsIgnoreCase("list")) {
      try {
        // Percentages are rounded to at most two decimals; for example, 150 of 400 EXP prints
        // 37.5.
        DecimalFormat df = new DecimalFormat("#.##");
        int n=1;
        HashSet<Player> list = PlayerParty.getPlayerParty(p).getMembers();
        p.sendMessage(ChatColor.GOLD+"你的隊伍中有"+ChatColor.GREEN+list.size()+ChatColor.GOLD+"個人");
        for(Player player: list) {
          if(PlayerParty.getPlayerParty(p).getLeader()==player) {
            // EXP is shown against the amount needed for the current level, health against stored
            // max HP, and MP against max MP, each times 100.
            p.sendMessage(n+". "+ChatColor.GOLD+"**隊長** "+player.getDisplayName()+ChatColor.GREEN+"- LVL: "+ChatColor.WHITE+rd.PlayerLVL(player)+ChatColor.GOLD+" EXP: "+df.format(100.0*data.PlayerEXP.get(player.getUniqueId())/rd.getLVLEXP(player))+"%"+ChatColor.RED+" HP: "+df.format(100.0*player.getHealth()/data.PlayerMaxHP.get(player.getUniqueId()))+"%"+ChatColor.BLUE+" MP: "+df.format(100.0*data.PlayerMP.get(player.getUniqueId())/data.PlayerMaxMP.get(player.getUniqueId()))+"%");
          }else {
            p.sendMessage(n+". "+player.getDisplayName()+ChatColor.GREEN+"- LVL: "+ChatColor.WHITE+rd.PlayerLVL(player)+ChatColor.GOLD+" EXP: "+df.format(100.0*data.PlayerEXP.get(player.getUniqueId())/rd.getLVLEXP(player))+"%"+ChatColor.RED+" HP: "+df.format(100.0*player.getHealth()/data.PlayerMaxHP.get(player.getUniqueId()))+"%"+ChatColor.BLUE+" MP: "+df.format(100.0*data.PlayerMP.get(player.getUniqueId())/data.PlayerMaxMP.get(player.getUniqueId()))+"%");
          }
          n++;
        }
      }catch (NullPointerException e) {
        p.sendMessage(ChatColor.RED+"你沒有加入任何組隊");
      }
      return true;
    }
    // Only the party leader may kick. A sender without a party hits a NullPointerException at
    // getLeader, which is reported as not being the leader.
    if (args[0].equalsIgnoreCase("kick") && args.length > 1 && Bukkit.getPlayerExact(args[1]) != null) {
      Player ip = Bukkit.getPlayerExact(args[1]);
      try {
        PlayerParty party = PlayerParty.getPlayerParty(p);
        if(party.getLeader()!=p) {
          p.sendMessage(Commands.toColorMessage("message.not-leader", true));
          return true;
        }
        try {
          // If rd.isParty returns false, the branch falls through to the help text. A
          // NullPointerException raised here is reported as the target not being a teammate.
          if(rd.isParty(p,ip)) {
            PlayerParty.getPlayerParty(p).leave(ip);
            p.sendMessage(Commands.toColorMessage("message.kicked", true));
            ip.sendMessage(Commands.toColorMessage("message.be-kicked", true));
            return true;
          }
        } catch (NullPointerException e) {
          p.sendMessage(Commands.toColorMessage("message.not-teamate", true));
          return true;
        }
      }catch (NullPointerException e) {
        p.sendMessage(Commands.toColorMessage("message.not-leader", true));
        return true;
      }
      Commands.sendHelp(sender);
      return true;
    }
    // Reached by any unknown subcommand, or one whose conditions failed, such as invite for a
    // player who is offline.
    Commands.sendHelp(sender);
    return true;
  }
  
}
