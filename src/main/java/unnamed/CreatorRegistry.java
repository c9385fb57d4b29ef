package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Key creators by the parameters class they create keys for. */
public final class CreatorRegistry {
    public static final CreatorRegistry INSTANCE = new CreatorRegistry();

    public final Map<Class<?>, AesSivManager> creators = new ConcurrentHashMap<>();

    public void register(AesSivManager creator, Class<?> parametersClass) {
        creators.put(parametersClass, creator);
    }
}
