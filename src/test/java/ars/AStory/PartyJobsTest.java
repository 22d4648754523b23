/*
 * Walks one party through its whole life with a size cap of three: creation, invites from the
 * leader only, joining, refusal when full, the member list, kicking and leaving, checking each
 * reply against the configured message.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PartyJobsTest extends ServerTest {

    @Test
    void J22_partyCreateInviteAcceptListKickLeave() {
        // Four players join so the fourth can overflow a cap of three.
        config.put("MaxPartySize", 3);
        start();
        for (String n : new String[] {"Alice", "Bob", "Carol", "Dave"}) {
            server.join(n);
        }
        cmd("Alice", "party");
        assertEquals("===== AStory =====", said("Alice").get(0));
        cmd("Alice", "party create");
        assertEquals(msg("message.party-create"), last("Alice"));
        cmd("Alice", "party create");
        assertEquals(msg("message.party-create-fail"), last("Alice"));
        cmd("Alice", "party invite Bob");
        assertEquals(msg("message.invited"), last("Alice"));
        assertEquals(msg("message.be-invited").replace("%player%", "Alice"), last("Bob"));
        cmd("Bob", "party accept");
        assertEquals(msg("message.party-join").replace("%player%", "Alice"), last("Bob"));
        assertEquals(msg("message.player-join-party").replace("%player%", "Bob"), last("Alice"));

        cmd("Bob", "party invite Carol");
        assertEquals(msg("message.not-leader"), last("Bob"), "only the leader invites");
        cmd("Dave", "party create");
        cmd("Alice", "party invite Dave");
        assertEquals(msg("message.already-has-party"), last("Alice"));
        // Dave leads his own party, so leaving ends it and frees him to be invited.
        cmd("Dave", "party leave");
        cmd("Alice", "party invite Carol");
        cmd("Alice", "party invite Dave");
        cmd("Carol", "party accept");
        cmd("Dave", "party accept");
        // Carol's accept filled the party to three, so Dave's pending invite is refused.
        assertEquals(msg("message.party-full"), last("Dave"));
        int dave = said("Dave").size();
        cmd("Alice", "party invite Dave");
        // Comparing message counts proves Dave got no new invite at all, not merely a different
        // last line.
        assertEquals(dave, said("Dave").size(), "a full party invites nobody");

        cmd("Alice", "party list");
        assertTrue(said("Alice").contains("你的隊伍中有3個人"), said("Alice").toString());
        // HP 40% is the 20 of 50 health a fresh Beginner joins with, and MP 100% is 30 of 30.
        assertTrue(said("Alice").stream().anyMatch(l -> l.contains("**隊長** Alice- LVL: 1 EXP: 0% HP: 40% MP: 100%")), said("Alice").toString());
        cmd("Bob", "party kick Alice");
        assertEquals(msg("message.not-leader"), last("Bob"));
        cmd("Alice", "party kick Bob");
        assertEquals(msg("message.kicked"), last("Alice"));
        assertEquals(msg("message.be-kicked"), last("Bob"));
        // Once kicked, Bob belongs to no party, so leaving gives the no-party reply.
        cmd("Bob", "party leave");
        assertEquals(msg("message.noparty"), last("Bob"));
        cmd("Alice", "party leave");
        assertEquals(msg("message.party-leave"), last("Alice"));
        cmd("Carol", "party list");
        assertEquals("你沒有加入任何組隊", last("Carol"), "the leader's leaving ends the party");
    }
}
