/*
 * Two cipher transformations, each paired with a CipherSpec template (null for GCM) and a numeric
 * type id.
 */
package unnamed;

public enum KeyTemplateType {

    AES_CBC_PKCS7Padding(new CipherSpec(), 1),
    AES_GCM_NoPadding   (null, 23),
    ;

    public final CipherSpec template;
    public final int typeId;

    KeyTemplateType(CipherSpec template, int typeId) {
        this.template = template;
        this.typeId = typeId;
    }

}
