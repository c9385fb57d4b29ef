/*
 * Registers AES-SIV support with the shared registries, once from the static initializer and again
 * each time register() is called. The primitive wrapper and constructor are registered first in
 * every case, and when FIPS-only mode is on, registration stops there. Otherwise, if
 * FipsCompatibility.isCompatible(1) holds, the serializers, parsers, manager constructor, two
 * named templates, key creator, key deriver and manager are added. If it does not hold,
 * SecurityFailures.fail is called instead.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Static registration of the AES-SIV key types and of the {@code AES256_SIV} and
 * {@code AES256_SIV_RAW} key templates.
 */
public abstract class AesSivRegistration {
    static {
        try {
            register();
        } catch (GeneralSecurityException e) {
            // A registration failure is wrapped so that it surfaces as a class initialization
            // error, which leaves the class unusable.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Registers the AES-SIV key types unless only FIPS primitives may be used */
    public static void register() throws GeneralSecurityException {
        PrimitiveRegistry.INSTANCE.registerWrapper(PrimitiveSetup.WRAPPER);
        PrimitiveRegistry.INSTANCE.registerConstructor(PrimitiveSetup.CONSTRUCTOR);

        if (FipsMode.isOnlyFips()) {
            return;
        }

        if (FipsCompatibility.isCompatible(1)) {
            SerializationRegistry serializations = SerializationRegistry.INSTANCE;
            serializations.registerParametersSerializer(AesSivSerialization.PARAMETERS_SERIALIZER);
            serializations.registerParametersParser(AesSivSerialization.PARAMETERS_PARSER);
            serializations.registerKeySerializer(AesSivSerialization.KEY_SERIALIZER);
            serializations.registerKeyParser(AesSivSerialization.KEY_PARSER);
            PrimitiveRegistry.INSTANCE.registerConstructor(AesSivManager.CONSTRUCTOR);

            HashMap templates = new HashMap<>();
            templates.put("AES256_SIV", AesSivDefaults.AES256_SIV);
            // The raw template is built by hand from the parameters builder: key size 64, with the
            // RAW variant stored in the record's extra slot.
            ValueRecord rawTemplate = AesSivParameters.builder();
            rawTemplate.setKeySize(64);
            rawTemplate.extra = AesSivVariant.RAW;
            templates.put("AES256_SIV_RAW", rawTemplate.build());
            // The registry gets a read-only view of the two templates, keyed by name.
            TemplateRegistry.INSTANCE.addTemplates(Collections.unmodifiableMap(templates));

            CreatorRegistry.INSTANCE.register(AesSivManager.CREATOR, AesSivParameters.class);
            DerivationRegistry.INSTANCE.register(AesSivManager.DERIVER, AesSivParameters.class);
            ManagerRegistry.INSTANCE.register(AesSivManager.MANAGER);
            return;
        }
        SecurityFailures.fail("Registering AES SIV is not supported in FIPS mode");
    }
}
