package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bukkit 1.12 server API: services (like Vault's Economy) that plug-ins provide
 * to each other; the highest-priority provider of a class wins.
 */
public class ServicesManager {

    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        RegisteredServiceProvider<T> best = null;
        for (RegisteredServiceProvider<?> r : providers)
            if (r.getService() == service && (best == null || r.getPriority().compareTo(best.getPriority()) > 0))
                best = (RegisteredServiceProvider<T>) r;
        return best;
    }

    public <T> T load(Class<T> service) {
        RegisteredServiceProvider<T> r = getRegistration(service);
        return r == null ? null : r.getProvider();
    }
}
