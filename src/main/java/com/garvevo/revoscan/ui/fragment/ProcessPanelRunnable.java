/*
 * Posted task for ProcessPanelFragment, chosen by its construction index. It refreshes undo/redo
 * state, leaves clip mode and re-renders, runs the fragment's tip runnable, or performs the back
 * action.
 */
package com.garvevo.revoscan.ui.fragment;

public final class ProcessPanelRunnable implements Runnable {
    public final int index;
    public final ProcessPanelFragment fragment;

    public ProcessPanelRunnable(ProcessPanelFragment processPanelFragment, int index) {
        this.index = index;
        this.fragment = processPanelFragment;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                this.fragment.refreshUndoRedoState();
                return;
            case 1:
                SaveClipAndRenderKt.exitClipModeAndRender(this.fragment);
                return;
            case 2:
                // The tip runnable is fetched at run time, so whatever getTipRunnable returns then
                // is what runs, not the one present when this task was built.
                this.fragment.getTipRunnable().run();
                return;
            default:
                this.fragment.onBackClick();
                return;
        }
    }
}
