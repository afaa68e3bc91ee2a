/*
 * Builds a new PdfPageRenderer for its view on each create call. The view's K0 goes in as the
 * second argument and L0 as the third. A null K0 makes create throw NullPointerException.
 */
package pdfrender;

import com.pdfview.PDFView;

import java.util.Objects;

import decoder.PdfPageRendererProvider;

public final class PdfPageRendererFactory implements PdfPageRendererProvider {
    public final PDFView view;

    public PdfPageRendererFactory(PDFView view) {
        this.view = view;
    }

    @Override
    public final Object create() {
        PDFView pdfView = this.view;
        int i = PDFView.M0;
        return new PdfPageRenderer(pdfView, Objects.requireNonNull(pdfView.K0), pdfView.L0);
    }
}
