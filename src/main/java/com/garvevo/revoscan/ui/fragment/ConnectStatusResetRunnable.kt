package com.garvevo.revoscan.ui.fragment

/**
 * Clears [ScanPanelFragment.updateConnectStatus] and refreshes the connection UI.
 */
internal class ConnectStatusResetRunnable(
    private val fragment: ScanPanelFragment,
) : Runnable {
    /**
     * Cleared before the refresh call, so anything the refresh reads sees no pending status.
     */
    override fun run() {
        fragment.updateConnectStatus = null
        fragment.updatePageWithConnectStatus(false)
    }
}
