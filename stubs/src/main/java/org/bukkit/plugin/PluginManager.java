package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for the Bukkit 1.12 server API: the loaded plug-ins, and the events they listen to.
 * registerEvents finds a listener's @EventHandler methods by reflection; callEvent runs the ones
 * whose parameter type fits the event, from LOWEST to MONITOR priority, in registration order
 * within a priority, skipping ignoreCancelled handlers once the event is cancelled.
 */
public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();

    private static final class RegisteredHandler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler info;

        RegisteredHandler(Plugin plugin, Listener listener, Method method, EventHandler info) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.info = info;
        }
    }

    /** Called by the stand-in server for each plug-in it loads. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Registers for a disabled plug-in too, unlike Bukkit, which throws
     * IllegalPluginAccessException.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            // A bad @EventHandler signature is skipped silently here, unlike Bukkit, which logs it
            // as severe.
            if (info == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                continue;
            m.setAccessible(true);
            synchronized (handlers) {
                handlers.add(new RegisteredHandler(plugin, listener, m, info));
            }
        }
    }

    public void callEvent(Event event) {
        List<RegisteredHandler> matching = new ArrayList<>();
        synchronized (handlers) {
            for (RegisteredHandler h : handlers)
                if (h.method.getParameterTypes()[0].isInstance(event))
                    matching.add(h);
        }
        matching.sort(Comparator.comparing(h -> h.info.priority()));
        for (RegisteredHandler h : matching) {
            if (h.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + h.plugin.getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
