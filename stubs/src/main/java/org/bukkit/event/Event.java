package org.bukkit.event;

/**
 * Stand-in for the Bukkit 1.12 server API: something that happened, handed to listeners by
 * PluginManager.callEvent.
 */
public abstract class Event {

    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public final boolean isAsynchronous() {
        return async;
    }
}
