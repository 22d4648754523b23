package ars.AStory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the stand-in server in a temporary folder and loads AStory from the build output, in a
 * class loader of its own, so every test gets fresh plug-in state.
 */
abstract class ServerTest {
    static final File BUILD = new File("target/classes");
    /** A class whose Previous is the default one. */
    static final String WARRIOR = "Class: Warrior\nPrevious: Beginner\nClassType: Adventurer\nMinLevel: 10\nMaxLevel: 200\n"
            + "DMGTYPE: ATK\nATKRANGE: Melee\nBaseAbility: {HP: 80, MP: 40, STR: 10, DEX: 4, INT: 4, LUK: 4, CRIT: 0, WATK: 20}\n"
            + "AttributeModifier: {STR: 4}\nWAttributeModifier: {STR: 1}\nHPPerLvL: 20\nMPPerLvL: 5\nAPPerLvL: 5\n"
            + "SPPerLvL: 3\nDefaultSP: 2\nWeaponType: [劍]\nPerm: [astory.class.warrior]\n";

    @TempDir
    File dir;
    StandInServer server;
    JavaPlugin plugin;
    final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /** Written over the bundled config.yml and classes/beginner.yml before the plug-in enables. */
    final Map<String, Object> config = new LinkedHashMap<>();
    final Map<String, Object> beginner = new LinkedHashMap<>();
    /** Extra files (path in the data folder to text) written before the plug-in enables. */
    final Map<String, String> files = new LinkedHashMap<>();
    /** Skill jars (path in the data folder to the built jar) copied before the plug-in enables. */
    final Map<String, File> jars = new LinkedHashMap<>();

    /** No randomness: exact damage rolls, every hit lands, no crits. */
    void pinned() {
        config.put("DmgRandom", 0);
        config.put("AccRandom", 0);
        config.put("AvdRandom", 0);
        config.put("AccReducePercentagePerLVL", 100000);
        beginner.put("BaseAbility.CRIT", 0);
    }

    void start(String... companions) {
        server = new StandInServer(dir, Arrays.asList(companions));
        server.setOut(new PrintStream(console, true));
        plugin = server.load(BUILD);
        prepare();
        server.enable(plugin);
    }

    /** Loads the plug-in and writes its files without enabling it. */
    void prepare() {
        try {
            File data = plugin.getDataFolder();
            override(data, "config.yml", config);
            override(data, "classes/beginner.yml", beginner);
            for (Map.Entry<String, String> f : files.entrySet()) {
                File out = new File(data, f.getKey());
                out.getParentFile().mkdirs();
                Files.write(out.toPath(), f.getValue().getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, File> j : jars.entrySet()) {
                File out = new File(data, j.getKey());
                out.getParentFile().mkdirs();
                Files.copy(j.getValue().toPath(), out.toPath());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void override(File data, String resource, Map<String, Object> values) throws IOException {
        if (!values.isEmpty()) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new File(BUILD, resource));
            values.forEach(yaml::set);
            yaml.save(new File(data, resource));
        }
    }

    @AfterEach
    void stopServer() {
        if (server != null && plugin.isEnabled()) {
            server.stop();
        }
    }

    StandInPlayer player(String name) {
        return (StandInPlayer) server.getPlayerExact(name);
    }

    void cmd(String name, String line) {
        server.dispatchCommand(player(name), line);
    }

    /** What the player was told, colours stripped. */
    List<String> said(String name) {
        List<String> out = new ArrayList<>();
        for (String m : player(name).messages) {
            out.add(ChatColor.stripColor(m));
        }
        return out;
    }

    String last(String name) {
        List<String> s = said(name);
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    /** A config message as the plug-in sends it, colours stripped. */
    String msg(String key) {
        return ChatColor.stripColor((String) call("ars.AStory.Commands", "toColorMessage", key, true));
    }

    File data(String path) {
        return new File(plugin.getDataFolder(), path);
    }

    YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(data("players/" + name + ".yml"));
    }

    /** The plug-in's cached copy of the player's file. */
    YamlConfiguration cache(String name) {
        return (YamlConfiguration) call("ars.AStory.api.data", "getYaml", player(name).getUniqueId());
    }

    /** Edits the player's file through the plug-in's cache, then rebuilds the player. */
    void edit(String name, String path, Object value) {
        cache(name).set(path, value);
        call("ars.AStory.api.data", "save", player(name).getUniqueId());
        call("ars.AStory.api.data", "refreshplayer", player(name));
    }

    Class<?> type(String name) {
        try {
            return Class.forName(name, true, plugin.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A static method of the plug-in, chosen by name and argument count. */
    Object call(String cls, String method, Object... args) {
        for (Method m : type(cls).getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw ServerTest.<RuntimeException>rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No " + cls + "." + method);
    }

    /** Throws what the plug-in threw, checked or not. */
    @SuppressWarnings("unchecked")
    static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }

    Object get(String cls, String field) {
        try {
            Field f = type(cls).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    <T> T stat(String map, Player p) {
        return ((Map<Object, T>) get("ars.AStory.api.data", map)).get(p.getUniqueId());
    }

    /** Every event the server fires from now on. */
    List<Event> record() {
        List<Event> events = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.MONITOR)
            public void any(Event e) {
                events.add(e);
            }
        }, plugin);
        return events;
    }

    static ItemStack item(String spec) {
        return StandInServer.parseItem(spec);
    }

    /** Puts the item into an Equipment slot as a player does, and closes the screen. */
    void equip(String name, int slot, String spec) {
        cmd(name, "as equip");
        server.give(name, "cursor", spec);
        server.click(name, slot, "left");
        server.close(name);
    }

    /** Compiles a skill class <name>.<name> against the plug-in and jars it into a skill folder. */
    void skillJar(String folder, String name, String body) {
        try {
            File src = new File(dir, "src/" + name + "/" + name + ".java");
            src.getParentFile().mkdirs();
            String source = "package " + name + ";\nimport org.bukkit.entity.Player;\npublic class " + name + " {\n" + body + "\n}\n";
            Files.write(src.toPath(), source.getBytes(StandardCharsets.UTF_8));
            File out = new File(dir, "classes-" + name);
            String cp = BUILD.getAbsolutePath() + File.pathSeparator
                    + new File(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.getPath(), "-cp", cp, src.getPath()) != 0) {
                throw new IllegalStateException("skill source does not compile");
            }
            File jar = new File(dir, "jars/" + folder + "/" + name + ".jar");
            jar.getParentFile().mkdirs();
            try (JarOutputStream j = new JarOutputStream(new FileOutputStream(jar))) {
                for (File f : new File(out, name).listFiles()) {
                    j.putNextEntry(new ZipEntry(name + "/" + f.getName()));
                    j.write(Files.readAllBytes(f.toPath()));
                }
            }
            jars.put(folder + "/" + name + ".jar", jar);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
