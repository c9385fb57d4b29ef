/*
 * Renders a PdfExport one page per task posted to the main handler. Each run draws the next slice
 * of the export's view onto a new page and reposts itself until pageCount pages exist. It then
 * writes the document to the export's file and reports the file's path. Because each page is its
 * own posted task, other main-thread messages can run between pages.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import com.xasri.praxis.MainActivity;

import java.io.FileOutputStream;

/**
 * Work posted to the main handler. Kind 0 draws the next page of a PDF export; after the last page
 * it writes the file and answers with its path.
 */
public final class MainRunnable implements Runnable {
    public final MainActivity activity;
    public final Object target;
    public final int kind;

    public MainRunnable(MainActivity activity, Object target, int kind) {
        this.activity = activity;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        PdfExport export = (PdfExport) target;
        // A failed or timed-out export is over.
        if (activity.pdfExport != export) {
            return;
        }
        try {
            int index = export.pagesDrawn;
            // Page numbers are 1-based, so the first run, with pagesDrawn 0, starts page 1.
            PdfDocument.Page page = export.document.startPage(
                    new PdfDocument.PageInfo.Builder(PdfExport.PAGE_WIDTH, PdfExport.PAGE_HEIGHT, index + 1).create());
            Canvas canvas = page.getCanvas();
            canvas.translate(PdfExport.MARGIN, PdfExport.MARGIN);
            // The clip keeps each slice inside the margins, so the neighbouring slice does not
            // spill onto this page.
            canvas.clipRect(0, 0, PdfExport.PAGE_WIDTH - 2 * PdfExport.MARGIN, PdfExport.PAGE_HEIGHT - 2 * PdfExport.MARGIN);
            canvas.scale(export.scale, export.scale);
            // The shift is applied after scaling, so it is in view units: with sliceHeight 1000,
            // index 2 draws the view from 2000 onward.
            canvas.translate(0, -index * export.sliceHeight);
            export.view.draw(canvas);
            export.document.finishPage(page);
            export.pagesDrawn = index + 1;
            if (export.pagesDrawn < export.pageCount) {
                activity.mainHandler.post(new MainRunnable(activity, export, 0));
                return;
            }
            try (FileOutputStream out = new FileOutputStream(export.file)) {
                export.document.writeTo(out);
            }
            export.document.close();
            // The path is reported only when finish() returns true.
            if (export.finish()) {
                export.result.success(export.file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Failures in drawing, writing or closing all go to PdfExport.fail.
            PdfExport.fail(export, e, "The page could not be saved as a PDF.", 0);
        }
    }
}
