package unnamed;

/** The key template of a cipher transformation (KeyTemplateType.template). */
public final class CipherSpec {
}
