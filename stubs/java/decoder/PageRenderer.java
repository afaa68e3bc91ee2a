// Stand-in for subsampling-scale-image-view's ImageRegionDecoder, under the R8-renamed name the
// app's copy of pdfview-android's page renderer (pdfrender) implements: opens an image source and
// renders regions of it at a sample size.
package decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface PageRenderer {
    Point init(Context context, Uri uri);

    Bitmap render(int sampleSize, Rect rect);

    boolean isReady();

    void recycle();
}
