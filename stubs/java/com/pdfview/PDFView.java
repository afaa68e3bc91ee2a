// Stand-in for com.pdfview.PDFView (pdfview-android, not on Maven Central), with the members the
// app's copy of its page renderer (pdfrender) reads, under their R8 names: K0 the PDF file, L0 the
// render scale, M0 a companion constant. The tiling hints have no effect here.
package com.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    public static final int M0 = 0;
    public File K0;
    public float L0 = 8f;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasBaseLayerTiles(boolean hasBaseLayerTiles) {
    }

    public void setMinimumScaleType(int scaleType) {
    }
}
