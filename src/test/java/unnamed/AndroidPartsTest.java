/*
 * Exercises several Android-side classes under Robolectric, calling each directly and setting its
 * fields by hand. They are an insets handler at two API levels, a suggestions cursor loader with
 * its observer, and a runnable that clears search suggestions. The rest are a settings observer
 * that reports to a Flutter engine, an emoji span sized from a glyph table, sidecar version
 * parsing, and a detach callback that tears down an image surface.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.appcompat.widget.SearchView;
import androidx.window.sidecar.SidecarProvider;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidPartsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Applies the same insets twice with SDK_INT forced to sdk. It returns how many refit requests
     * reached the parent and how many times the wrapped listener ran.
     */
    int[] applyTwice(int sdk) {
        int[] counts = new int[2];
        // The anonymous parent counts requestFitSystemWindows calls that come up from the child
        // view.
        FrameLayout parent = new FrameLayout(ctx) {
            @Override public void requestFitSystemWindows() { counts[0]++; }
        };
        View view = new View(ctx);
        parent.addView(view);
        // Reset after addView so that only requests made by the handler are counted.
        counts[0] = 0;
        WindowInsets insets = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, null, null, null)).build();
        // The wrapped listener consumes the cutout, which is why each returned insets has none.
        WindowInsetsHandler handler = new WindowInsetsHandler(view, s -> {
            counts[1]++;
            return s.consumeDisplayCutout();
        });
        // SDK_INT is a static field, forced by reflection; finally puts 35 back so later tests see
        // that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            for (int k = 0; k < 2; k++) assertNull(handler.onApplyWindowInsets(view, insets).getDisplayCutout());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        return counts;
    }

    @Test public void insetsShortPathBelowApi30AndCutoutConsumed() {
        // At API 29 the two calls make exactly one refit request, and at 35 they make none; the
        // listener runs on both calls at either level.
        assertArrayEquals(new int[] {1, 2}, applyTwice(29));
        assertArrayEquals(new int[] {0, 2}, applyTwice(35));
    }

    @Test public void searchRunnablesAndObservers() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        CursorLoader loader = new CursorLoader(cursor);
        loader.dataValid = false;
        // With autoRequery on, a content change sets dataValid back to true.
        loader.observer.onChange(false);
        assertTrue(loader.dataValid);
        loader.dataValid = loader.autoRequery = false;
        // With autoRequery off, the flag stays false after the change.
        loader.observer.onChange(false);
        assertFalse(loader.dataValid);

        SearchView search = new SearchView(ctx);
        AsyncLoader plain = new AsyncLoader();
        MatrixCursor kept = new MatrixCursor(new String[] {"_id"});
        plain.changeCursor(kept);
        search.suggestionsAdapter = plain;
        // For a plain AsyncLoader the runnable leaves the cursor open.
        new SearchViewRunnable(search, 1).run();
        assertFalse(kept.isClosed());
        search.suggestionsAdapter = loader;
        // For a CursorLoader the runnable drops the cursor and closes it.
        new SearchViewRunnable(search, 1).run();
        assertNull(loader.cursor);
        assertTrue(cursor.isClosed());

        SearchViewController flutterView = new SearchViewController(ctx);
        DataChangeObserver settings = new DataChangeObserver(flutterView, null);
        settings.onChange(false); // no engine yet: nothing to tell
        // Assigning an attached FlutterJNI gives the observer an engine, so its next change goes
        // out on the flutter/settings channel.
        FlutterJNI jni = flutterView.flutterJNI = new FlutterJNI();
        jni.attachToNative();
        settings.onChange(false);
        assertEquals("flutter/settings", jni.sentMessages.get(0).getKey());
    }

    @Test public void emojiSizeFromGlyphTable() {
        ByteBuffer b = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(0, (short) 8).putShort(2, (short) 8).putShort(6, (short) 4);
        b.putInt(8, 8).putInt(12, 4).putInt(16, 1).putInt(20, 20);
        b.putShort(24, (short) 16).putShort(26, (short) 8).putShort(36, (short) 4).putShort(38, (short) 6);
        b.putInt(40, 16).putShort(44, (short) 20).putShort(46, (short) 24); // item: width 20, height 24
        GlyphSource source = new GlyphSource(Typeface.DEFAULT, new char[2], new FlatTable(b, 8));
        EmojiGlyphSpan span = new EmojiGlyphSpan(new EmojiGlyph(source, 0));
        Paint paint = new Paint() {
            @Override public int getFontMetricsInt(FontMetricsInt fm) {
                fm.ascent = -40; fm.descent = 8; fm.top = -44; fm.bottom = 10;
                return 48;
            }
        };
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // getSize fills the caller's metrics, so fm.top, which started at 0, now holds the paint's
        // -44.
        assertEquals(40, span.getSize(paint, "x", 0, 1, fm));
        assertEquals(-44, fm.top);
    }

    @Test public void sidecarVersionAndNullCases() {
        SidecarProvider.apiVersion = "1.2.3-beta";
        // The pre-release suffix is kept in the version's string form.
        assertEquals("1.2.3-beta", SidecarUtils.getSidecarVersion().toString());
        for (String bad : new String[] {"", "1.2", null}) { // null: the vendor call is unsupported
            SidecarProvider.apiVersion = bad;
            assertNull(bad, SidecarUtils.getSidecarVersion());
        }
    }

    @Test public void detachCallbackTearsImageViewDown() {
        // The same renderer and callback are used twice, once with the image as the active surface
        // and once without.
        FlutterRenderer renderer = new FlutterRenderer();
        SearchViewController view = new SearchViewController(ctx);
        ImageSurface image = new ImageSurface(ctx, 4, 4);
        image.attachToRenderer(renderer);
        view.addView(image);
        view.imageView = image;
        WebView page = new WebView(ctx);
        // The callback holds the view, the renderer and a runnable that evaluates script on page.
        ViewDetachCallback callback = new ViewDetachCallback(view, renderer, new ViewPostRunnable(15, page));
        renderer.listeners.add(callback);
        view.activeSurface = image;
        renderer.stopRenderingToSurface();
        // While the image is still the active surface, stopping leaves imageView in place. The
        // callback is still removed from the listeners, and the page still receives a script.
        assertSame(image, view.imageView);
        assertTrue(renderer.listeners.isEmpty());
        assertNotNull(shadowOf(page).getLastEvaluatedJavascript());

        // Re-added because the first stop removed it.
        renderer.listeners.add(callback);
        view.activeSurface = null;
        renderer.stopRenderingToSurface();
        // With no active surface, the stop detaches the image: the view loses its child and its
        // reference, and the image loses its renderer.
        assertNull(view.imageView);
        assertEquals(0, view.getChildCount());
        assertNull(image.renderer);
    }
}
