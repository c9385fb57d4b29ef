package unnamed;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes primitives from keys: one constructor per key class and primitive class, and one wrapper
 * per primitive class that joins a keyset's primitives into one.
 */
public final class PrimitiveRegistry {
    public static final PrimitiveRegistry INSTANCE = new PrimitiveRegistry();

    /** Makes a primitive from one key (for a wrapper: from the list of a keyset's primitives). */
    public interface Factory {
        Object create(Object key) throws GeneralSecurityException;
    }

    /** Makes primitives of primitiveClass from keys of keyClass. */
    public static final class Constructor {
        public final Class<?> keyClass;
        public final Class<?> primitiveClass;
        public final Factory factory;

        public Constructor(Class<?> keyClass, Class<?> primitiveClass, Factory factory) {
            this.keyClass = keyClass;
            this.primitiveClass = primitiveClass;
            this.factory = factory;
        }
    }

    public final Map<List<Class<?>>, Constructor> constructors = new ConcurrentHashMap<>();
    public final Map<Class<?>, Constructor> wrappers = new ConcurrentHashMap<>();

    public void registerConstructor(Constructor constructor) {
        constructors.put(List.of(constructor.keyClass, constructor.primitiveClass), constructor);
    }

    public void registerWrapper(Constructor wrapper) {
        wrappers.put(wrapper.primitiveClass, wrapper);
    }

    /** The primitive of primitiveClass that the constructor registered for the key's class makes. */
    public Object getPrimitive(Object key, Class<?> primitiveClass) throws GeneralSecurityException {
        Constructor constructor = constructors.get(List.of(key.getClass(), primitiveClass));
        if (constructor == null) {
            throw new GeneralSecurityException("No primitive constructor for " + key.getClass().getName()
                    + " and " + primitiveClass.getName());
        }
        return constructor.factory.create(key);
    }
}
