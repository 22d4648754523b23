// Stand-in server: the plugin manager. Handlers are found by @EventHandler and called in priority
// order (LOWEST to MONITOR); an exception in one is logged and the others still run.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Handlers are gathered from annotated methods and, for each event, called in priority order,
 * keeping registration order within a priority and skipping disabled plug-ins.
 */
public final class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<String> companions;
    private final List<Handler> handlers = new ArrayList<>();

    StandInPluginManager(StandInServer server, Set<String> companions) {
        this.server = server;
        this.companions = companions;
    }

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;
        final Class<?> eventType;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
            this.eventType = method.getParameterTypes()[0];
            method.setAccessible(true);
        }
    }

    void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    Iterable<Plugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only the listener's own class is scanned, whereas Bukkit also finds public handlers it
        // inherits.
        for (Method m : listener.getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, m));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler h : handlers) {
            if (h.eventType.isInstance(event) && h.plugin.isEnabled()) {
                matching.add(h);
            }
        }
        matching.sort((a, b) -> a.annotation.priority().compareTo(b.annotation.priority()));
        for (Handler h : matching) {
            if (h.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A loaded and enabled plug-in, or a companion named at start. */
    @Override
    public boolean isPluginEnabled(String name) {
        Plugin p = plugins.get(name);
        return p != null ? p.isEnabled() : companions.contains(name);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }
}
