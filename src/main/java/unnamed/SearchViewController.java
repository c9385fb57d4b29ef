package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterJNI;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A Flutter view: shows the engine flutterJNI (null while detached) through activeSurface, and
 * keeps imageView while it turns back from an image surface.
 */
public class SearchViewController extends FrameLayout {
    public RenderListener activeSurface;
    public ImageSurface imageView;
    public FlutterJNI flutterJNI;

    public SearchViewController(Context context) {
        super(context);
    }

    /** Sends the user's text scale, clock format and brightness to the engine (flutter/settings). */
    public void sendUserSettingsToFlutter() {
        Configuration config = getResources().getConfiguration();
        boolean dark = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        byte[] settings;
        try {
            settings = new JSONObject()
                    .put("textScaleFactor", config.fontScale)
                    .put("alwaysUse24HourFormat", DateFormat.is24HourFormat(getContext()))
                    .put("platformBrightness", dark ? "dark" : "light")
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer message = ByteBuffer.allocateDirect(settings.length).put(settings);
        flutterJNI.dispatchPlatformMessage("flutter/settings", message, message.position(), 0);
    }
}
