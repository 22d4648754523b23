/*
 * Covers party commands given out of turn: with no party or no pending invite, aimed at oneself,
 * given without a name, and a kick aimed at someone outside the leader's party, where the plug-in
 * answers with the usage line.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Party commands from players with no party, and kicks of non-members. */
class PartyRulesTest extends ServerTest {

    @Test
    void withoutAPartyOrAnInvite() {
        start();
        server.join("Alice");
        server.join("Bob");
        cmd("Alice", "party leave");
        assertEquals(msg("message.noparty"), last("Alice"));
        cmd("Alice", "party list");
        assertEquals("你沒有加入任何組隊", last("Alice"));
        cmd("Alice", "party invite Bob");
        assertEquals(msg("message.not-leader"), last("Alice"), "invite before create");
        assertTrue(said("Bob").isEmpty(), "Bob gets no invite");
        cmd("Alice", "party kick Bob");
        assertEquals(msg("message.not-leader"), last("Alice"));
        int before = said("Alice").size();
        // Accepting with nothing pending sends no message, so the count of lines is compared
        // instead of the last one.
        cmd("Alice", "party accept");
        assertEquals(before, said("Alice").size(), "no invite, nothing to accept");
    }

    @Test
    void kickOfANonMemberShowsHelp() {
        start();
        server.join("Alice");
        server.join("Bob");
        cmd("Alice", "party create");
        cmd("Alice", "party invite Alice");
        assertEquals(msg("message.already-has-party"), last("Alice"), "no inviting oneself");
        cmd("Alice", "party kick Bob");
        assertEquals("/party create|invite|accept|list|kick|leave - 組隊", last("Alice"));
        for (String line : new String[] {"party kick", "party invite"}) {
            // Listing first puts a different line last, so the usage line that follows must come
            // from the nameless command itself.
            cmd("Alice", "party list");
            cmd("Alice", line);
            assertEquals("/party create|invite|accept|list|kick|leave - 組隊", last("Alice"), line + " with no name");
        }
        // Bob now leads his own party, so the kick targets a player who is in a party but not in
        // Alice's.
        cmd("Bob", "party create");
        cmd("Alice", "party kick Bob");
        assertEquals("/party create|invite|accept|list|kick|leave - 組隊", last("Alice"), "a member of another party");
    }
}
