/*
 * Listener for VideoSurfaceView canvas-rectangle changes that keeps a reference to the
 * ScanPanelFragment it was built for.
 */
package com.garvevo.revoscan.ui.fragment;

import com.garvevo.revoscan.view.VideoSurfaceView;

public final class ScanPanelSurfaceListener implements VideoSurfaceView.OnCanvasRectChangeListener {
    public final ScanPanelFragment fragment;

    public ScanPanelSurfaceListener(ScanPanelFragment scanPanelFragment) {
        this.fragment = scanPanelFragment;
    }
}
