package io.flutter.embedding.engine.renderer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.UiDisplayListener;

/**
 * Stand-in for Flutter's FlutterRenderer (named io.flutter.embedding.engine.renderer.e in the
 * app's shrunk build), part of the Flutter engine, which is not on Maven Central. It keeps the
 * listeners told when Flutter UI stops showing: g removes one, stopRenderingToSurface tells all.
 */
public class e {
    public final Set<UiDisplayListener> listeners = new LinkedHashSet<>();

    public void g(UiDisplayListener listener) {
        listeners.remove(listener);
    }

    public void stopRenderingToSurface() {
        for (UiDisplayListener listener : new ArrayList<>(listeners)) {
            listener.onSurfaceDestroyed();
        }
    }
}
