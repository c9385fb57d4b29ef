/*
 * Turns method-channel calls into native WebView work, picking the branch from the kind fixed at
 * construction. Kind 1 handles page commands on a MainActivity: attaching the active WebView,
 * printing, capturing a PNG, and starting a multi-page PDF export. That export is handed to a
 * PdfExport object and advanced on the activity's main handler, which answers the call later. Any
 * other kind handles browser-view commands, resolving a view by "viewId" through the PluginContext
 * instance table and editing the PopupWindowManager's shared maps. getPrimitive reads the same two
 * fields as a PrimitiveRegistry and a PrimitiveSpec instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xasri.praxis.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One handler type whose behaviour is chosen by kind. Kind 1 serves page commands for a
 * MainActivity with an InstanceRegistry. Every other kind serves browser commands for a
 * PopupWindowManager with a PluginContext.
 */
public final class WebViewMethodHandler implements MethodCallHandler {
   /**
    * Kind 1 runs the page-command branch of handle; every other value runs the browser-command
    * branch.
    */
   public final int kind;
   /**
    * The runtime types of target and argument must match what the chosen branch casts them to, or
    * handle throws ClassCastException.
    */
   public final Object target;
   public final Object argument;

   public WebViewMethodHandler(Object target, int kind, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   /**
    * Spec kind 0 selects CipherPrimitive, 1 MacPrimitive, 2 SignaturePrimitive and anything else
    * DefaultPrimitive; the registry is asked for that class under the request's key, so spec kind
    * 1 yields a MacPrimitive lookup.
    */
   public Object getPrimitive(ProviderRequest request) throws GeneralSecurityException {
      return ((PrimitiveRegistry)this.target).getPrimitive(request.getKey(), ((PrimitiveSpec)this.argument).kind != 0 ? (((PrimitiveSpec)this.argument).kind != 1 ? (((PrimitiveSpec)this.argument).kind != 2 ? DefaultPrimitive.class : SignaturePrimitive.class) : MacPrimitive.class) : CipherPrimitive.class);
   }

   @Override
   public void handle(MethodCall call, MethodResult result) {
      switch (this.kind) {
         case 1:
            MainActivity activity = (MainActivity)this.target;
            InstanceRegistry viewRegistry = (InstanceRegistry)this.argument;
            String method = (String)call.method;
            byte action = -1;
            // Matching the hash and then equals() is a string switch; savePdf and exportPdf share
            // action 0, and unknown methods leave action at -1 and fall to notImplemented.
            switch (method.hashCode()) {
               case 1872800309:
                  if (method.equals("savePdf")) {
                     action = 0;
                  }
                  break;
               case -1407259067:
                  if (method.equals("attach")) {
                     action = 1;
                  }
                  break;
               case 106934957:
                  if (method.equals("print")) {
                     action = 2;
                  }
                  break;
               case 422385822:
                  if (method.equals("exportPdf")) {
                     action = 0;
                  }
                  break;
               case 552585030:
                  if (method.equals("capture")) {
                     action = 3;
                  }
            }

            switch (action) {
               case 0:
                  Number pdfViewId = (Number)call.argument("webViewId");
                  Long pdfId = pdfViewId == null ? null : pdfViewId.longValue();
                  // Without a webViewId the attached view is preferred, and the decor lookup is
                  // used only when nothing is attached.
                  WebView pdfView = pdfId == null ? (activity.webView == null ? activity.findDecorWebView() : activity.webView) : MainActivity.findWebViewById(viewRegistry, pdfId);
                  if (pdfView == null) {
                     result.error("no_page", "The requested page is no longer available.", null);
                  } else {
                     Handler handler = activity.mainHandler;
                     // The activity has a single pdfExport slot, so a second export is refused
                     // while one is still registered there.
                     if (activity.pdfExport != null) {
                        result.error("pdf_busy", "A page PDF export is already in progress.", null);
                     } else {
                        PdfDocument document = null;
                        File file = null;

                        PdfExport export;
                        try {
                           int width = pdfView.getWidth();
                           // Height is the larger of the view height and the zoomed content
                           // height, so the PDF covers the whole page and not just the visible
                           // part.
                           int height = Math.max(pdfView.getHeight(), (int)Math.ceil((double)pdfView.getContentHeight() * (double)pdfView.getScale()));
                           if (width <= 0 || height <= 0) {
                              throw new IllegalStateException("The page has no layout");
                           }

                           // Fit the page width into the printable width of an A4 sheet
                           float scale = 547.0F / width;
                           // sliceHeight is how many view pixels fill one page; for example a
                           // width of 1094 gives scale 0.5 and sliceHeight 1588, so a height of
                           // 4000 becomes ceil(2.52) = 3 pages.
                           float sliceHeight = 794.0F / scale;
                           int pageCount = (int)Math.ceil((double)height / (double)sliceHeight);
                           // Only exports of 1 to 500 pages go ahead.
                           if (1 > pageCount || pageCount >= 501) {
                              throw new IllegalStateException("The page is too large to export");
                           }

                           // The file and document exist before the export is registered, so until
                           // then the catch block must close and delete them itself.
                           file = File.createTempFile("praxis_page_", ".pdf", activity.getCacheDir());
                           document = new PdfDocument();
                           export = new PdfExport(activity, pdfView, document, file, result, width, scale, sliceHeight, pageCount);
                           // Registering before anything is posted lets the timeout task, the
                           // first step and the catch block all find the export.
                           activity.pdfExport = export;
                           // Give up on the export after a minute
                           handler.postDelayed(export.timeoutTask, 60000L);
                           // The view is laid out at its full height at the export's offsets so
                           // the whole content can be drawn slice by slice from the top.
                           pdfView.layout(export.offsetX, export.offsetY, export.offsetX + width, export.offsetY + height);
                           pdfView.scrollTo(0, 0);
                           // Nothing is answered here; the posted runnable and the export report
                           // to the result later.
                           handler.post(new MainRunnable(activity, export, 0));
                        } catch (Exception e) {
                           // When the export was already registered, cleanup and the error reply
                           // go through PdfExport.fail; otherwise they are done right here.
                           export = activity.pdfExport;
                           if (export != null) {
                              PdfExport.fail(export, null, "The page could not be saved as a PDF.", 1);
                           } else {
                              if (document != null) {
                                 try {
                                    document.close();
                                 } catch (Exception closeError) {
                                 }
                              }

                              if (file != null) {
                                 file.delete();
                              }

                              result.error("pdf_failed", "The page could not be saved as a PDF.", null);
                           }
                        }
                     }
                  }
                  break;
               case 1:
                  Number attachViewId = (Number)call.argument("webViewId");
                  Long attachId = attachViewId == null ? null : attachViewId.longValue();
                  WebView attachView;
                  if (attachId != null) {
                     attachView = MainActivity.findWebViewById(viewRegistry, attachId);
                  } else {
                     attachView = activity.findDecorWebView();
                  }

                  // The attached view is replaced even when the lookup finds nothing, so a failed
                  // attach clears it, and the reply says whether a view was found.
                  activity.webView = attachView;
                  result.success(attachView != null);
                  break;
               case 2:
                  WebView activeView = activity.webView;
                  if (activeView == null) {
                     result.error("no_page", "No page is loaded in the active tab.", null);
                  } else {
                     String jobName = (String)call.argument("jobName");
                     if (jobName == null) {
                        jobName = "PRAXIS page";
                     }

                     PrintManager printManager = (PrintManager)activity.getSystemService(Context.PRINT_SERVICE);
                     // The print job uses ISO A4 media, and success is reported once the job is
                     // handed to the print manager, not when printing ends.
                     printManager.print(jobName, activeView.createPrintDocumentAdapter(jobName), (new PrintAttributes.Builder()).setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
                     result.success(true);
                  }
                  break;
               case 3:
                  Number captureViewId = (Number)call.argument("webViewId");
                  Long captureId = captureViewId == null ? null : captureViewId.longValue();
                  WebView captureView;
                  if (captureId != null) {
                     captureView = MainActivity.findWebViewById(viewRegistry, captureId);
                  } else {
                     // Unlike the PDF path, a capture without an id uses only the attached view
                     // and never falls back to the decor lookup.
                     captureView = activity.webView;
                  }

                  if (captureView == null) {
                     result.error("no_page", "No page is loaded in the active tab.", null);
                     break;
                  } else {
                     Boolean fullPageArgument = (Boolean)call.argument("fullPage");
                     // A missing fullPage flag means only the visible area is captured.
                     boolean fullPage = fullPageArgument != null ? fullPageArgument : false;
                     // The original bounds and scroll are saved first so the finally block can
                     // restore them after a full-page layout.
                     int left = captureView.getLeft();
                     int top = captureView.getTop();
                     int right = captureView.getRight();
                     int bottom = captureView.getBottom();
                     int scrollX = captureView.getScrollX();
                     int scrollY = captureView.getScrollY();
                     Bitmap bitmap = null;
                     byte[] png;
                     try {
                        int width = captureView.getWidth();
                        int height;
                        if (fullPage) {
                           height = Math.max(captureView.getHeight(), (int)Math.ceil((double)captureView.getContentHeight() * (double)captureView.getScale()));
                        } else {
                           height = captureView.getHeight();
                        }

                        // Skip empty views and bitmaps above 32 million pixels
                        if (width <= 0 || height <= 0 || (long)width * height > 32000000L) {
                           png = null;
                        } else {
                           if (fullPage) {
                              // Lay the view out at its full content height so the whole page gets drawn
                              captureView.layout(left, top, left + width, top + height);
                              captureView.scrollTo(0, 0);
                           }

                           // ARGB_8888 takes four bytes per pixel, so the size limit keeps the
                           // bitmap near 128 MB at most, and an OutOfMemoryError is still caught
                           // below.
                           bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                           captureView.draw(new Canvas(bitmap));
                           try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                              // A failed compress gives null, which is reported as capture_failed.
                              png = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream) ? stream.toByteArray() : null;
                           }
                        }
                     } catch (Exception | OutOfMemoryError e) {
                        png = null;
                     } finally {
                        if (bitmap != null) {
                           // The PNG bytes are already copied out, so the bitmap can be recycled
                           // on every path.
                           bitmap.recycle();
                        }

                        // Only a full-page capture changes the layout, so only it needs restoring;
                        // the restore also runs when the capture failed midway.
                        if (fullPage) {
                           // Restore the original layout and scroll position
                           captureView.layout(left, top, right, bottom);
                           captureView.scrollTo(scrollX, scrollY);
                           captureView.invalidate();
                        }
                     }

                     if (png == null) {
                        result.error("capture_failed", "The page produced no bitmap.", null);
                     } else {
                        result.success(png);
                     }
                     break;
                  }
               default:
                  result.notImplemented();
            }
            break;
         default:
            PopupWindowManager manager = (PopupWindowManager)this.target;
            PluginContext context = (PluginContext)this.argument;
            // These are the manager's own collections, so changes here are seen by the rest of the
            // popup handling.
            HashMap pendingPopups = manager.pendingPopups;
            Set popupSources = manager.popupSources;
            WeakHashMap popupOrigins = manager.popupOrigins;
            try {
               Number viewId = (Number)call.argument("viewId");
               WebView view;
               if (viewId == null) {
                  view = null;
               } else {
                  // An unknown id gives a null view, which each command treats in its own way.
                  view = (WebView)context.instances.get(viewId.longValue());
               }

               // Any exception thrown by a command becomes a "browser-engine" error carrying its
               // message.
               switch ((String)call.method) {
                  case "register":
                     if (view == null) {
                        throw new IllegalArgumentException("Browser view is unavailable.");
                     }

                     List origins = (List)call.argument("popupOrigins");
                     // The origin list is copied into a new set that replaces any earlier entry; a
                     // missing list registers an empty set.
                     popupOrigins.put(view, new HashSet<>(origins == null ? new ArrayList() : origins));
                     result.success(null);
                     return;
                  case "setCookies":
                     String url = (String)call.argument("url");
                     List cookies = (List)call.argument("cookies");
                     // Cookies are set only for a URL that passes the manager's isAllowedUrl
                     // check.
                     if (url == null || !PopupWindowManager.isAllowedUrl(url)) {
                        throw new IllegalArgumentException("Invalid cookie destination.");
                     }

                     if (cookies != null && !cookies.isEmpty()) {
                        // The callback answers once every cookie has been stored
                        AtomicInteger remaining = new AtomicInteger(cookies.size());
                        for (String cookie : (List<String>)cookies) {
                           CookieManager.getInstance().setCookie(url, cookie, new CookieBatchCallback(remaining, result));
                        }
                        return;
                     }

                     // An empty or missing cookie list succeeds at once.
                     result.success(null);
                     return;
                  case "finishPopup":
                     PendingPopup popup;
                     if (viewId == null) {
                        popup = null;
                     } else {
                        // Removing the entry means a popup can be finished only once; a repeat or
                        // unknown id gets the expired error.
                        popup = (PendingPopup)pendingPopups.remove(Long.valueOf(viewId.longValue()));
                     }

                     if (popup == null) {
                        throw new IllegalStateException("The popup expired. Tap the link again.");
                     }

                     Message resultMessage = popup.resultMessage;
                     // The opener stops being a popup source, and the transport in the saved
                     // message receives the popup view before the message is delivered to its
                     // target.
                     popupSources.remove(popup.opener);
                     ((WebView.WebViewTransport)resultMessage.obj).setWebView(popup.popupView);
                     resultMessage.sendToTarget();
                     result.success(null);
                     return;
                  case "dispose":
                     // Dispose removes the view from every manager map and drops pending popups
                     // tied to it, then stops loading before destroying it; an unknown id still
                     // succeeds.
                     if (view != null) {
                        popupOrigins.remove(view);
                        manager.viewClients.remove(view);
                        manager.viewCallbacks.remove(view);
                        popupSources.remove(view);
                        manager.viewStates.remove(view);
                        pendingPopups.entrySet().removeIf(new PopupOwnerFilter(manager, view));
                        view.stopLoading();
                        view.destroy();
                     }

                     result.success(null);
                     return;
                  default:
                     break;
               }

               // Only method names without a case of their own reach this.
               result.notImplemented();
            } catch (Exception e) {
               result.error("browser-engine", e.getMessage(), null);
            }
      }

   }
}
