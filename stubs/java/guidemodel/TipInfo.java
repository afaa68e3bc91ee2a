// Stand-in for NewbieGuide's RelativeGuide (com.app.hubert.guide, not on Maven Central), under the
// R8-renamed package the app's guide code names: a tip layout placed on the gravity side of its
// highlighted view (relative); subclasses fill it in and may shift it.
package guidemodel;

import android.view.View;

public class TipInfo {
    public final int layoutId;
    public final int gravity;
    public RelativeInfo relative;

    public TipInfo(int layoutId, int gravity) {
        this.layoutId = layoutId;
        this.gravity = gravity;
    }

    public void onLayoutInflated(View view) {
    }

    public void offsetMargin(Offset offset, View view) {
    }

    /** The tip's margins inside the guide overlay. */
    public static class Offset {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
