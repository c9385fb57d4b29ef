/*
 * Runs GlobalSetup.init once, when this class is first initialized.
 */
package unnamed;

public final class LibraryInitializer implements ComponentMarker {
    static {
        GlobalSetup.init();
    }
}
