// Stand-in server: scoreboards with objectives, scores and teams, and the sidebar they show.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

/**
 * Scoreboards kept in memory; the sidebar helper lists the title and then every scored entry,
 * highest score first.
 */
public final class Scoreboards implements ScoreboardManager {
    private final Board main = new Board();

    @Override
    public Scoreboard getMainScoreboard() {
        return main;
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new Board();
    }

    /** The sidebar as a player sees it: the title, then each line (team prefix + entry) by score. */
    static List<String> sidebar(Scoreboard board) {
        List<String> lines = new ArrayList<>();
        Objective o = board.getObjective(DisplaySlot.SIDEBAR);
        if (o == null) {
            return lines;
        }
        lines.add(o.getDisplayName());
        List<ScoreImpl> scores = new ArrayList<>(((Obj) o).scores.values());
        scores.sort((a, b) -> Integer.compare(b.score, a.score));
        for (ScoreImpl s : scores) {
            Team t = board.getEntryTeam(s.entry);
            lines.add((t == null ? "" : t.getPrefix()) + s.entry);
        }
        return lines;
    }

    static final class Board implements Scoreboard {
        private final Map<String, Obj> objectives = new LinkedHashMap<>();
        private final Map<String, TeamImpl> teams = new LinkedHashMap<>();

        @Override
        public Objective registerNewObjective(String name, String criteria) {
            if (objectives.containsKey(name)) {
                throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            }
            Obj o = new Obj(name);
            objectives.put(name, o);
            return o;
        }

        @Override
        public Objective getObjective(DisplaySlot slot) {
            for (Obj o : objectives.values()) {
                // Several objectives may share a slot and the first registered wins, whereas
                // Bukkit moves the slot off the objective that held it.
                if (o.slot == slot) {
                    return o;
                }
            }
            return null;
        }

        @Override
        public Team registerNewTeam(String name) {
            if (teams.containsKey(name)) {
                throw new IllegalArgumentException("Team name '" + name + "' is already in use");
            }
            TeamImpl t = new TeamImpl(name);
            teams.put(name, t);
            return t;
        }

        @Override
        public Team getTeam(String name) {
            return teams.get(name);
        }

        @Override
        public Team getEntryTeam(String entry) {
            for (TeamImpl t : teams.values()) {
                if (t.entries.contains(entry)) {
                    return t;
                }
            }
            return null;
        }
    }

    static final class Obj implements Objective {
        private final String name;
        private String displayName;
        private DisplaySlot slot;
        private final Map<String, ScoreImpl> scores = new LinkedHashMap<>();

        Obj(String name) {
            this.name = name;
            this.displayName = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String value) {
            displayName = value;
        }

        @Override
        public void setDisplaySlot(DisplaySlot value) {
            slot = value;
        }

        @Override
        public Score getScore(String entry) {
            return scores.computeIfAbsent(entry, ScoreImpl::new);
        }
    }

    static final class ScoreImpl implements Score {
        private final String entry;
        private int score;

        ScoreImpl(String entry) {
            this.entry = entry;
        }

        @Override
        public String getEntry() {
            return entry;
        }

        @Override
        public int getScore() {
            return score;
        }

        @Override
        public void setScore(int value) {
            score = value;
        }
    }

    static final class TeamImpl implements Team {
        private final String name;
        private String prefix = "";
        private final Set<String> entries = new LinkedHashSet<>();

        TeamImpl(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getPrefix() {
            return prefix;
        }

        @Override
        public void setPrefix(String value) {
            prefix = value;
        }

        @Override
        public void addEntry(String entry) {
            // The entry stays in any team that already has it, whereas Bukkit first takes it out
            // of its old team; getEntryTeam then gives the first registered.
            entries.add(entry);
        }
    }
}
