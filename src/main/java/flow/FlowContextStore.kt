package flow

import java.io.File

/** The flow contexts saved in project dirs (global_marker_flow.json, see ScanPanelFragmentFinishFlow). */
object FlowContextStore {
    fun find(path: String?): FlowContext? {
        if (path.isNullOrEmpty()) return null
        val file = File(path, "global_marker_flow.json")
        return if (file.isFile) FlowContext.parse(file.readText(Charsets.UTF_8)) else null
    }
}
