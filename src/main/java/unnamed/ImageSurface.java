package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.View;

/**
 * A render surface that shows a renderer's frames as images from reader, while attached.
 */
public class ImageSurface extends View implements RenderListener {
    public final ImageReader reader;
    public io.flutter.embedding.engine.renderer.FlutterRenderer renderer;

    public ImageSurface(Context context, int width, int height) {
        super(context);
        this.reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3);
    }

    @Override
    public void attachToRenderer(io.flutter.embedding.engine.renderer.FlutterRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void detach() {
        if (renderer == null) {
            return;
        }
        renderer = null;
        invalidate();
    }

    /** Frames arrive only while attached, so there is nothing to pause. */
    @Override
    public void pause() {
    }
}
