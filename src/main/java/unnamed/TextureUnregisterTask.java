/*
 * Runnable that unregisters one texture id through FlutterJNI when run.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

public final class TextureUnregisterTask implements Runnable {
    public final FlutterJNI flutterJNI;
    public final long textureId;

    public TextureUnregisterTask(long textureId, FlutterJNI flutterJNI) {
        this.textureId = textureId;
        this.flutterJNI = flutterJNI;
    }

    @Override
    public final void run() {
        FlutterJNI flutterJNI = this.flutterJNI;
        // When the JNI is no longer attached nothing is unregistered, so running the task after
        // detach does nothing.
        if (!flutterJNI.isAttached()) {
            return;
        }
        flutterJNI.unregisterTexture(this.textureId);
    }
}
