// Stand-in for NewbieGuide's HighlightView (com.app.hubert.guide, not on Maven Central), under the
// R8-renamed package the app's guide code names: a highlighted view, its shape, corner radius and
// padding, and its options. Shape and corner radius are not drawn by this stand-in.
package guidemodel;

import android.view.View;

public class RelativeInfo {
    public final View view;
    public final int padding;
    public HighlightInfo highlight;

    public RelativeInfo(View view, int shape, int round, int padding) {
        this.view = view;
        this.padding = padding;
    }
}
