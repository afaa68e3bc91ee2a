/*
 * Closes the activity's device-finding popup if it exists and is still showing.
 * ScanNetworkParamCallback hands it to runOnUiThread so the dismissal happens on the UI thread.
 */
package com.garvevo.handyscan;

class DismissDevFindingPopupRunnable implements Runnable {
    final ScanNetworkParamCallback owner;

    DismissDevFindingPopupRunnable(ScanNetworkParamCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.activity.popupWinDevFinding != null) {
            if (this.owner.activity.popupWinDevFinding.isShowing()) {
                this.owner.activity.popupWinDevFinding.dismiss();
            }
        }
    }
}
