package io.flutter.embedding.engine.renderer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.UiDisplayListener;

/**
 * Stand-in for Flutter's FlutterRenderer, part of the Flutter engine, which is not on Maven
 * Central. It keeps the listeners told when Flutter UI stops showing: stopRenderingToSurface tells
 * all.
 */
public class FlutterRenderer {
    public final Set<UiDisplayListener> listeners = new LinkedHashSet<>();

    public void removeIsDisplayingFlutterUiListener(UiDisplayListener listener) {
        listeners.remove(listener);
    }

    public void stopRenderingToSurface() {
        for (UiDisplayListener listener : new ArrayList<>(listeners)) {
            listener.onSurfaceDestroyed();
        }
    }
}
