/*
 * Presents a PDF to a tiled viewer as one tall image of its pages stacked top to bottom, each
 * scaled by scale. init opens the file, measures page 0 and reports its width and the page height
 * times the page count. render draws whichever pages overlap a requested region into a bitmap
 * reduced by sampleSize. recycle closes the renderer and descriptor and zeroes the sizes. Every
 * page is laid out with page 0's size.
 */
package pdfrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.pdfview.PDFView;

import java.io.File;
import java.io.IOException;

import decoder.PageRenderer;

public final class PdfPageRenderer implements PageRenderer {
    /**
     * -1 as an ARGB int is opaque white, painted under each region before pages are drawn.
     */
    public final int backgroundColor = -1;
    public final PDFView view;
    public final File file;
    public final float scale;
    public ParcelFileDescriptor fileDescriptor;
    public PdfRenderer renderer;
    public int pageWidth;
    public int pageHeight;

    public PdfPageRenderer(PDFView view, File file, float scale) {
        this.view = view;
        this.file = file;
        this.scale = scale;
    }

    @Override
    public final boolean isReady() {
        // init sets both sizes and recycle zeroes them, so this is true only between those calls.
        return this.pageWidth > 0 && this.pageHeight > 0;
    }

    @Override
    public final Point init(Context context, Uri uri) {
        try {
            this.fileDescriptor = ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_ONLY);
            ParcelFileDescriptor parcelFileDescriptor = this.fileDescriptor;
            this.renderer = new PdfRenderer(parcelFileDescriptor);
            PdfRenderer.Page page = this.renderer.openPage(0);
            this.pageWidth = (int) (page.getWidth() * this.scale);
            this.pageHeight = (int) (page.getHeight() * this.scale);
            // More than 15 pages turns base layer tiles off on the view; a single page sets
            // minimum scale type 1.
            if (this.renderer.getPageCount() > 15) {
                this.view.setHasBaseLayerTiles(false);
            } else if (this.renderer.getPageCount() == 1) {
                this.view.setMinimumScaleType(1);
            }
            page.close();
            // Example: a 612 by 792 first page at scale 2 gives 1224 by 1584, and three pages
            // report 1224 by 4752. The page is closed first because PdfRenderer allows only one
            // open page at a time.
            return new Point(this.pageWidth, this.pageHeight * this.renderer.getPageCount());
        } catch (IOException e) {
            // The IOException from opening the file or renderer propagates unchanged, without
            // wrapping.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Bitmap render(int sampleSize, Rect rect) {
        // Maps the region's vertical span to page indexes. With pageHeight 1584, top 1000 and
        // bottom 2000 give firstPage 0 and lastPage ceil(1.26) - 1 = 1. The region must stay
        // inside the size init returned, or openPage is asked for an index past the last page.
        int firstPage = (int) Math.floor((double) rect.top / this.pageHeight);
        int lastPage = ((int) Math.ceil((double) rect.bottom / this.pageHeight)) - 1;
        // The bitmap covers the region at 1/sampleSize; integer division drops the remainder of
        // odd sizes.
        Bitmap bitmap = Bitmap.createBitmap(rect.width() / sampleSize, rect.height() / sampleSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(this.backgroundColor);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        if (firstPage <= lastPage) {
            int pageIndex = firstPage;
            int offset = 0;
            while (true) {
                int nextOffset = offset + 1;
                int nextPageIndex = pageIndex + 1;
                PdfRenderer pdfRenderer = this.renderer;
                // Locking on the shared renderer keeps the open, render and close of one page from
                // interleaving with another thread's page.
                synchronized (pdfRenderer) {
                    PdfRenderer lockedRenderer = this.renderer;
                    PdfRenderer.Page page = lockedRenderer.openPage(pageIndex);
                    Matrix matrix = new Matrix();
                    float pageScale = this.scale;
                    matrix.setScale(pageScale / sampleSize, pageScale / sampleSize);
                    // Scales page points to region pixels and shifts left by rect.left. Each page
                    // sits one scaled page height below the previous one, starting from
                    // firstPage's offset to rect.top. With sampleSize 2 and the numbers above,
                    // page 0 lands at y -500 and page 1 at y 292.
                    matrix.postTranslate((-rect.left) / sampleSize, offset * (this.pageHeight / (float) sampleSize) + (-((rect.top - (this.pageHeight * firstPage)) / sampleSize)));
                    // Mode 1 is RENDER_MODE_FOR_DISPLAY; the null clip lets the page draw across
                    // the whole bitmap.
                    page.render(bitmap, null, matrix, 1);
                    page.close();
                }
                if (pageIndex == lastPage) {
                    break;
                }
                offset = nextOffset;
                pageIndex = nextPageIndex;
            }
        }
        return bitmap;
    }

    @Override
    public final void recycle() {
        try {
            // Needs a completed init. The renderer is closed before its descriptor, and zeroing
            // the sizes makes isReady false.
            PdfRenderer pdfRenderer = this.renderer;
            pdfRenderer.close();
            ParcelFileDescriptor parcelFileDescriptor = this.fileDescriptor;
            parcelFileDescriptor.close();
            this.pageWidth = 0;
            this.pageHeight = 0;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
