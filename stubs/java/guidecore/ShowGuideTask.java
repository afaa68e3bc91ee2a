// Stand-in for the show step of NewbieGuide's Controller (com.app.hubert.guide, not on Maven
// Central), under the R8-renamed package the app's guide code names: shows the first page and
// counts one more showing of the label.
package guidecore;

import com.app.hubert.guide.core.Controller;

public class ShowGuideTask implements Runnable {
    private final Controller controller;
    private final int showCount;

    public ShowGuideTask(Controller controller, int showCount) {
        this.controller = controller;
        this.showCount = showCount;
    }

    @Override
    public void run() {
        controller.showGuidePage();
        controller.sp.edit().putInt(controller.label, showCount + 1).apply();
    }
}
