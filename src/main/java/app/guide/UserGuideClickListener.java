package app.guide;

import com.garvevo.revoscan.view.SwitchView;

/**
 * Posted by a SwitchView click (ClickDispatcher): flips the switch and tells its listener.
 */
public final class UserGuideClickListener implements Runnable {
    private final SwitchView view;
    private final int kind;

    public UserGuideClickListener(SwitchView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.setDefaultStatusWithNotify(!view.status);
    }
}
