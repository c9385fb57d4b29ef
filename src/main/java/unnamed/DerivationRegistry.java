package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Key derivers by the parameters class they derive keys for. */
public final class DerivationRegistry {
    public static final DerivationRegistry INSTANCE = new DerivationRegistry();

    public final Map<Class<?>, AesSivManager> derivers = new ConcurrentHashMap<>();

    public void register(AesSivManager deriver, Class<?> parametersClass) {
        derivers.put(parametersClass, deriver);
    }
}
