package unnamed;

import android.graphics.pdf.PdfDocument;
import android.util.Log;
import android.webkit.WebView;

import com.xasri.praxis.MainActivity;

import java.io.File;

/**
 * One running export of a page to an A4 PDF: each 595×842 page holds, in its 547×794 printable
 * area, the next slice of the view laid out at full height. MainRunnable draws the pages one by one
 * on the activity's main handler; the result gets the file's path, or pdf_failed.
 */
public final class PdfExport {
    public static final int PAGE_WIDTH = 595;
    public static final int PAGE_HEIGHT = 842;
    public static final int MARGIN = 24;

    public final MainActivity activity;
    public final WebView view;
    public final PdfDocument document;
    public final File file;
    public final MethodResult result;
    public final int width;
    public final float scale;
    public final float sliceHeight;
    public final int pageCount;
    /** The view's layout and scroll before the export, restored when it ends. */
    public final int offsetX;
    public final int offsetY;
    public final int right;
    public final int bottom;
    public final int scrollX;
    public final int scrollY;
    public final Runnable timeoutTask = () -> fail(this, null, "The page PDF export timed out.", 1);
    public int pagesDrawn;

    public PdfExport(MainActivity activity, WebView view, PdfDocument document, File file, MethodResult result,
                     int width, float scale, float sliceHeight, int pageCount) {
        this.activity = activity;
        this.view = view;
        this.document = document;
        this.file = file;
        this.result = result;
        this.width = width;
        this.scale = scale;
        this.sliceHeight = sliceHeight;
        this.pageCount = pageCount;
        offsetX = view.getLeft();
        offsetY = view.getTop();
        right = view.getRight();
        bottom = view.getBottom();
        scrollX = view.getScrollX();
        scrollY = view.getScrollY();
    }

    /** Stops the timeout and gives the view back its layout; false when the export already ended. */
    boolean finish() {
        if (activity.pdfExport != this) {
            return false;
        }
        activity.pdfExport = null;
        activity.mainHandler.removeCallbacks(timeoutTask);
        view.layout(offsetX, offsetY, right, bottom);
        view.scrollTo(scrollX, scrollY);
        view.invalidate();
        return true;
    }

    /**
     * Ends the export with pdf_failed: the document is closed and the file deleted. The cause, when
     * there is one, is logged; {@code mask} is the default-argument mask (bit 0: no cause).
     */
    public static void fail(PdfExport export, Throwable cause, String message, int mask) {
        if (!export.finish()) {
            return;
        }
        if ((mask & 1) == 0 && cause != null) {
            Log.w("PdfExport", message, cause);
        }
        try {
            export.document.close();
        } catch (Exception closeError) {
        }
        export.file.delete();
        export.result.error("pdf_failed", message, null);
    }
}
