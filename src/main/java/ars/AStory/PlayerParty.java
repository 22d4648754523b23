/*
 * Tracks player parties in two static maps: one from each member to their party, and one from an
 * invited player to the party that invited them. create registers the leader as the first member.
 * invite records a pending invitation only when the inviter leads a party and the invitee has
 * none. accept then looks up that invitation and calls join on the stored party. join and leave
 * keep the member set and the player-to-party map in step, and a leader's leave calls disband,
 * which removes each member's map entry.
 */
package ars.AStory;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.entity.Player;

/**
 * @Class PlayerParty
 * @Description party core
 * 
 *
 */
public class PlayerParty {

	/**
	 * Shared by all parties; exist treats a party as alive only while at least one player still
	 * maps to it.
	 */
	private static HashMap<Player, PlayerParty> playerParty = new HashMap<>();
	/**
	 * Holds at most one invitation per invitee, so a later invite replaces the earlier party; an
	 * entry is removed only when join succeeds.
	 */
	private static HashMap<Player, PlayerParty> invited = new HashMap<>();

	/**
	 * Read once when the class is initialised.
	 */
	private static final int FULL_AMOUNT = AStory.MaxPartySize;

	private Player leader;
	private HashSet<Player> members = new HashSet<>();

	private PlayerParty(Player leader) {
		this.leader = leader;
		members.add(leader);
		playerParty.put(leader, this);
	}

	/**
	 * Create party instance
	 * 
	 * @param leader
	 * @return null if this player already has a party
	 */
	public static PlayerParty create(Player leader) {
		if( getPlayerParty(leader) != null )
			return null;
		return new PlayerParty(leader);
	}

	public static PlayerParty getPlayerParty(Player player) {
		return playerParty.get(player);
	}

	public HashSet<Player> getMembers() {
		// Returns a shallow copy, so callers can change the returned set without changing the
		// party.
		return (HashSet<Player>) members.clone();
	}

	public Player getLeader() {
		return leader;
	}

	public boolean isFull() {
		if( members.size() >= FULL_AMOUNT )
			return true;
		return false;
	}

	public boolean join(Player player) {
		if(isFull()) {
			player.sendMessage(Commands.toColorMessage("message.party-full", true));
			return false;
		}
		// Checked after the full check, so a player who already has a party still gets the full
		// message when the target party is full.
		if(getPlayerParty(player)!=null)
			return false;
		playerParty.put(player, this);
		members.add(player);
		if(invited.containsKey(player))
			invited.remove(player);
		return true;
	}

	public boolean leave(Player player) {
		if(! members.contains(player) && leader!=player )
			return false;
		members.remove(player);
		playerParty.remove(player);
		// The leader is compared by reference, and their leaving dissolves the whole party.
		if(leader==player) {
			disband();
		}
		return true;
	}

	public static boolean leaveParty(Player player) {
		if(getPlayerParty(player) == null )
			return false;
		return getPlayerParty(player).leave(player);
	}

	public void disband() {
		// Only the player-to-party map is cleared, after which exist is false for this party, so
		// accept refuses invitations to it.
		for(Player player: members) {
			playerParty.remove(player);
		}
	}

	/**
	 * @param inviter
	 * @param invitee
	 * @return true if success invite, otherwise false
	 */
	public static boolean invite(Player inviter, Player invitee) {
		if(inviter==invitee) {
			inviter.sendMessage(Commands.toColorMessage("message.already-has-party", true));
			return false;
		}
		if(getPlayerParty(inviter) == null) {
			inviter.sendMessage(Commands.toColorMessage("message.not-leader", true));
			return false;
		}
		if(getPlayerParty(inviter).getLeader() != inviter) {
			inviter.sendMessage(Commands.toColorMessage("message.not-leader", true));
			return false;
		}
		if(getPlayerParty(invitee) != null) {
			inviter.sendMessage(Commands.toColorMessage("message.already-has-party", true));
			return false;
		}
		// The inviter's party object is stored, so accept joins that party rather than whatever
		// the inviter belongs to later.
		invited.put(invitee, getPlayerParty(inviter));
		return true;
	}

	public static boolean isInvited(Player player) {
		return invited.containsKey(player);
	}

	/**
	 * Join inviter's party
	 * 
	 * @param player
	 * @return true if success, otherwise false
	 */
	public static boolean accept(Player player) {
		if(! isInvited(player))
			return false;
		// Refuses an invitation whose party has been disbanded since it was sent.
		if(! exist(getInviteParty(player)) )
			return false;
		return getInviteParty(player).join(player);
	}

	public static PlayerParty getInviteParty(Player player) {
		return invited.get(player);
	}

	public static boolean exist(PlayerParty party) {
		return playerParty.containsValue(party);
	}
}
