/*
 * Static JNI bridge. The static block tries once to load the praxis_adblock library and records
 * the outcome in AVAILABLE, which loadRules and getStatus check before relying on the native
 * methods.
 */
package io.flutter.plugins.webviewflutter;

final class PraxisBraveEngine {
  static final boolean AVAILABLE;
  static {
    boolean ready;
    try {
      System.loadLibrary("praxis_adblock");
      ready = true;
    } catch (UnsatisfiedLinkError error) {
      ready = false;
    }
    AVAILABLE = ready;
  }

  private PraxisBraveEngine() {}

  public static native boolean nativeLoad(String rules);

  public static native boolean nativeMatches(
      String url, String sourceUrl, String resourceType, String method);

  public static native String nativeCosmetic(
      String url, String classesJson, String idsJson);
}
