package flow

import com.google.gson.Gson

/**
 * The scan settings a global-marker workflow (GMFLOW) runs with: surface, accuracy, object, colour
 * (1 or 0), marker radius, camera and scan mode. It travels as JSON in the "flowContextJson" extra
 * and is saved as global_marker_flow.json in the project dir.
 */
class FlowContext(
    val surfaceType: Int,
    val accuracyMode: Int,
    val scanObject: Int,
    val hasColor: Int,
    val markerRadius: Int,
    val connectedCameraId: String?,
    val scanMode: Int,
    val isGlobalMarkerSingleSide: Boolean = false,
) {
    /** True for a context a new marker project is created with (FlowSession.create). */
    var newCreate = false

    val objectType get() = scanObject
    val texture get() = hasColor
    val radius get() = markerRadius
    val cameraId get() = connectedCameraId
    val globalMarkerCreate get() = newCreate

    fun toJson(): String = Gson().toJson(this)

    companion object {
        /** Null for a null, empty or unreadable JSON. */
        fun parse(json: String?): FlowContext? {
            if (json.isNullOrEmpty()) return null
            return try {
                Gson().fromJson(json, FlowContext::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
