/*
 * Four separate maps, each keyed by type URL, where serializers and parsers are registered and
 * later looked up. ConcurrentHashMap lets registration and lookup happen from several threads.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The serializers and parsers of parameters and keys, each by the type URL it serves. */
public final class SerializationRegistry {
    /**
     * One shared registry.
     */
    public static final SerializationRegistry INSTANCE = new SerializationRegistry();

    /**
     * Serializers and parsers live in separate maps, so an object registered as one is not found
     * as the other.
     */
    public final Map<String, AesSivSerialization> parametersSerializers = new ConcurrentHashMap<>();
    public final Map<String, AesSivSerialization> parametersParsers = new ConcurrentHashMap<>();
    public final Map<String, AesSivSerialization> keySerializers = new ConcurrentHashMap<>();
    public final Map<String, AesSivSerialization> keyParsers = new ConcurrentHashMap<>();

    /**
     * A second registration under the same type URL replaces the first, and each of the four maps
     * keeps only the latest.
     */
    public void registerParametersSerializer(AesSivSerialization serializer) {
        parametersSerializers.put(serializer.typeUrl, serializer);
    }

    public void registerParametersParser(AesSivSerialization parser) {
        parametersParsers.put(parser.typeUrl, parser);
    }

    public void registerKeySerializer(AesSivSerialization serializer) {
        keySerializers.put(serializer.typeUrl, serializer);
    }

    public void registerKeyParser(AesSivSerialization parser) {
        keyParsers.put(parser.typeUrl, parser);
    }
}
