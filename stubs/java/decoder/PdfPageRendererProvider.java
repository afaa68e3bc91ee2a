// Stand-in for subsampling-scale-image-view's DecoderFactory, under the R8-renamed name the app's
// copy of pdfview-android's renderer factory (pdfrender) implements: makes a region decoder.
package decoder;

public interface PdfPageRendererProvider {
    Object create();
}
