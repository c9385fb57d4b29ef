package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Key managers by the type URL of the keys they manage. */
public final class ManagerRegistry {
    public static final ManagerRegistry INSTANCE = new ManagerRegistry();

    public final Map<String, AesSivManager> managers = new ConcurrentHashMap<>();

    public void register(AesSivManager manager) {
        managers.put(manager.typeUrl, manager);
    }
}
