package unnamed;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * The webview plugin's instance manager: the objects Dart and the host share, each under one id.
 * Dart picks the ids of what it makes; the host's own objects get ids from 65536 up.
 */
public final class InstanceRegistry {
    public static final long FIRST_HOST_ID = 65536;

    public final HashMap<Long, Object> instances = new HashMap<>();
    public final IdentityHashMap<Object, Long> identifiers = new IdentityHashMap<>();
    public long nextHostId = FIRST_HOST_ID;

    /** Registers an object under the id Dart gave it; an id already in use is refused. */
    public synchronized void addInstance(long identifier, Object instance) {
        if (identifier < 0 || instances.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier has already been added: " + identifier);
        }
        instances.put(identifier, instance);
        identifiers.put(instance, identifier);
    }

    /** Registers an object the host made and returns its new id. */
    public synchronized long addInstance(Object instance) {
        while (instances.containsKey(nextHostId)) nextHostId++;
        long identifier = nextHostId++;
        addInstance(identifier, instance);
        return identifier;
    }

    public synchronized boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }

    public synchronized Long getIdentifier(Object instance) {
        return identifiers.get(instance);
    }

    public synchronized Object get(long identifier) {
        return instances.get(identifier);
    }
}
