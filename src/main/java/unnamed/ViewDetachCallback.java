/*
 * Listener on a FlutterRenderer that runs when the Flutter surface is destroyed. It unregisters
 * itself, runs a release callback, and tears down the host's image view unless an ImageSurface is
 * the active surface.
 */
package unnamed;

public final class ViewDetachCallback implements UiDisplayListener {
    public final io.flutter.embedding.engine.renderer.FlutterRenderer renderer;
    public final ViewPostRunnable releaseCallback;
    public final SearchViewController flutterView;

    public ViewDetachCallback(SearchViewController flutterView, io.flutter.embedding.engine.renderer.FlutterRenderer renderer, ViewPostRunnable viewPostRunnable) {
        this.flutterView = flutterView;
        this.renderer = renderer;
        this.releaseCallback = viewPostRunnable;
    }

    @Override
    public final void onSurfaceCreated() {
    }

    @Override
    public final void onSurfaceDestroyed() {
        // Removing itself first makes this teardown run once for this listener.
        this.renderer.removeIsDisplayingFlutterUiListener(this);
        this.releaseCallback.run();
        if (!(this.flutterView.activeSurface instanceof ImageSurface)) {
            ImageSurface imageView = this.flutterView.imageView;
            if (imageView != null) {
                imageView.detach();
                // imageView is read again after detach(), so if that call cleared it nothing more
                // is closed. Otherwise the reader is closed, the view removed and the field set to
                // null, so later code sees no image view.
                ImageSurface currentImageView = this.flutterView.imageView;
                if (currentImageView != null) {
                    currentImageView.reader.close();
                    this.flutterView.removeView(this.flutterView.imageView);
                    this.flutterView.imageView = null;
                }
            }
        }
    }
}
