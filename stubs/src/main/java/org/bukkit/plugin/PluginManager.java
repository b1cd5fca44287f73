// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Manipulador(Plugin plugin, Listener listener, Method metodo, EventHandler info) {}

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Manipulador> manipuladores = new ArrayList<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    /** Finds the listener's @EventHandler methods; a stable sort keeps registration order within a priority. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are searched, so a non-public handler is never registered, whereas
        // Bukkit also takes the class's declared ones.
        for (Method metodo : listener.getClass().getMethods()) {
            EventHandler info = metodo.getAnnotation(EventHandler.class);
            if (info == null || metodo.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(metodo.getParameterTypes()[0])) continue;
            manipuladores.add(new Manipulador(plugin, listener, metodo, info));
        }
        manipuladores.sort(Comparator.comparing(m -> m.info().priority()));
    }

    /** An ignoreCancelled handler is skipped once the event is cancelled. */
    public void callEvent(Event event) {
        for (Manipulador m : new ArrayList<>(manipuladores)) {
            if (!m.metodo().getParameterTypes()[0].isInstance(event)) continue;
            if (m.info().ignoreCancelled() && event.isCancelled()) continue;
            try {
                m.metodo().invoke(m.listener(), event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + m.plugin().getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Only drops the plugin's handlers; Bukkit also runs onDisable and cancels its tasks.
     */
    public void disablePlugin(Plugin plugin) {
        manipuladores.removeIf(m -> m.plugin() == plugin);
    }
}
