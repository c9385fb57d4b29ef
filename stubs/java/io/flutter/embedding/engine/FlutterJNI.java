package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Flutter's FlutterJNI, the Flutter engine's native bridge, which is not on Maven
 * Central. It keeps what the engine would: whether it is attached, the textures registered with
 * it, and the platform messages sent to Dart (for whoever plays the Dart side). Like the real
 * class, a call that needs the engine fails while it is detached.
 */
public class FlutterJNI {
    private boolean attached;
    public final Set<Long> textures = new HashSet<>();
    public final List<Map.Entry<String, byte[]>> sentMessages = new ArrayList<>();

    public void attachToNative() {
        attached = true;
    }

    public void detachFromNativeAndReleaseResources() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    public void unregisterTexture(long textureId) {
        ensureAttachedToNative();
        textures.remove(textureId);
    }

    public void dispatchPlatformMessage(String channel, ByteBuffer message, int position, int responseId) {
        ensureAttachedToNative();
        byte[] bytes = new byte[position];
        message.duplicate().position(0).get(bytes);
        sentMessages.add(new AbstractMap.SimpleEntry<>(channel, bytes));
    }

    private void ensureAttachedToNative() {
        if (!attached) {
            throw new RuntimeException("Cannot execute operation because FlutterJNI is not attached to native.");
        }
    }
}
