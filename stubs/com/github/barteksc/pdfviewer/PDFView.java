// Stand-in for android-pdf-viewer (com.github.barteksc): not served by Maven Central; only the members the app calls.
// It renders one page at a time with the framework's PdfRenderer (which cannot open password-protected files);
// a horizontal swipe turns the page, a tap goes to the tap listener.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFView extends RelativeLayout {
    private final ImageView pageView;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int currentPage;
    private Configurator config;
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setBackgroundColor(Color.WHITE);
        pageView.setAdjustViewBounds(true);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return config != null && config.onTap != null && config.onTap.onTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (config == null || !config.enableSwipe || e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
                jumpTo(dx < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * The bytes are written to a temporary file in the cache folder when loading, because
     * PdfRenderer reads from a file descriptor; the library passes them to Pdfium directly.
     */
    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    /**
     * withAnimation is ignored here and the page switches at once, while the library scrolls to
     * the page with an animation when it is true.
     */
    public void jumpTo(int page, boolean withAnimation) {
        if (renderer == null || renderer.getPageCount() == 0) return;
        page = Math.max(0, Math.min(page, renderer.getPageCount() - 1));
        currentPage = page;
        showPage();
        if (config != null && config.onPageChange != null) {
            config.onPageChange.onPageChanged(page, renderer.getPageCount());
        }
    }

    public void recycle() {
        close();
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    private void close() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (IOException | IllegalStateException ignored) {
        }
        renderer = null;
        descriptor = null;
    }

    private void showPage() {
        PdfRenderer.Page page = renderer.openPage(currentPage);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        // FitPolicy.BOTH is drawn like WIDTH here, whereas the library fits the whole page inside
        // the view for BOTH.
        if (config != null && config.fitPolicy == FitPolicy.HEIGHT && getHeight() > 0) {
            height = getHeight();
            width = Math.max(1, height * page.getWidth() / Math.max(1, page.getHeight()));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        pageView.setImageBitmap(bitmap);
    }

    private void open(Configurator c) {
        close();
        config = c;
        try {
            File file = c.file;
            if (file == null) {
                file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                file.deleteOnExit();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(c.bytes);
                }
            }
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            jumpTo(c.defaultPage);
        } catch (IOException | SecurityException e) {
            close();
            e.printStackTrace();
        }
    }

    public class Configurator {
        private final File file;
        private final byte[] bytes;
        /**
         * The password is stored but never read, so protected files still fail to open, unlike the
         * library, which hands it to Pdfium.
         */
        private String password;
        private boolean enableSwipe = true;
        /**
         * Double-tap, annotation rendering, antialiasing, auto spacing, page snap, page fling and
         * the link handler are only stored and never read here, while the library acts on each of
         * them.
         */
        private boolean enableDoubletap = true;
        private boolean annotationRendering;
        private boolean antialiasing = true;
        private boolean autoSpacing;
        private boolean pageSnap;
        private boolean pageFling;
        private int defaultPage;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private LinkHandler linkHandler;
        private OnPageChangeListener onPageChange;
        private OnTapListener onTap;

        private Configurator(File file) {
            this.file = file;
            this.bytes = null;
        }

        private Configurator(byte[] bytes) {
            this.file = null;
            this.bytes = bytes;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            this.enableSwipe = enable;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            this.enableDoubletap = enable;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            this.annotationRendering = enable;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            this.antialiasing = enable;
            return this;
        }

        public Configurator autoSpacing(boolean enable) {
            this.autoSpacing = enable;
            return this;
        }

        public Configurator pageSnap(boolean enable) {
            this.pageSnap = enable;
            return this;
        }

        public Configurator pageFling(boolean enable) {
            this.pageFling = enable;
            return this;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            this.fitPolicy = policy;
            return this;
        }

        public Configurator linkHandler(LinkHandler handler) {
            this.linkHandler = handler;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChange = listener;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            this.onTap = listener;
            return this;
        }

        /**
         * This opens the file and draws the default page on the calling thread, whereas the
         * library decodes the document in the background.
         */
        public void load() {
            open(this);
        }
    }
}
