package com.garvevo.revoscan.ui.fragment;

/**
 * {@link Runnable} that runs one of the {@link ProcessPanelFragment} tasks,
 * chosen by {@code kind}.
 */
public final class ProcessPanelRunDispatcher implements Runnable {

    public final int kind;
    public final ProcessPanelFragment fragment;

    /**
     * Nothing runs at construction; the task is picked from kind only when run() is called.
     */
    public ProcessPanelRunDispatcher(ProcessPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ProcessPanelFragment$initScanViewPanel$10$1.cancelDetectAndUpdateButtons(fragment); break;
            case 1: ProcessPanelFragment$initScanViewPanelClip$10$1.enterClipModeAndUpdateButtons(fragment); break;
            case 2: ProcessPanelFragment.onExitSelfProcessConfirmed(fragment); break;
            // Any kind outside 0 to 2 exits self process through this path.
            default: ProcessPanelFragment.exitSelfProcessSafely(fragment);
        }
    }
}
