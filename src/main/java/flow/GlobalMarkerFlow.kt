package flow

import java.io.File

/**
 * The flow context a project dir holds while its global-marker workflow runs
 * (global_marker_flow.json, written when the session binds the project, see
 * ScanPanelFragmentFinishFlow); ending the flow clears it, the scan files stay.
 */
object GlobalMarkerFlow {
    private fun file(path: String) = File(path, "global_marker_flow.json")

    fun loadContext(path: String?): FlowContext? {
        if (path.isNullOrEmpty() || !file(path).isFile) return null
        return FlowContext.parse(file(path).readText(Charsets.UTF_8))
    }

    fun flowFor(path: String?) = loadContext(path)

    fun clearFlow(path: String?) {
        if (!path.isNullOrEmpty()) file(path).delete()
    }

    fun clearPendingSession(path: String?) = clearFlow(path)
    fun onProjectClosed(path: String?) = clearFlow(path)
}
