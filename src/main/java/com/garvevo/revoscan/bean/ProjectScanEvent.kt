/*
 * Carries a project name and reopen mode for starting a scan.
 */
package com.garvevo.revoscan.bean

data class ProjectScanEvent(var projectName: String?, var reopenMode: ScanReopenMode = ScanReopenMode.CONTINUE_SCAN) {
    companion object {
        fun create(projectName: String?, reopenMode: ScanReopenMode? = null): ProjectScanEvent {
            // A null or empty name, such as "", gives a null name with NEW_SCAN and ignores any
            // passed mode; otherwise a null mode becomes CONTINUE_SCAN.
            return if (projectName.isNullOrEmpty()) {
                ProjectScanEvent(null, ScanReopenMode.NEW_SCAN)
            } else {
                ProjectScanEvent(projectName, reopenMode?:ScanReopenMode.CONTINUE_SCAN)
            }
        }
    }
}
