package ipc

import android.app.ActivityManager
import android.content.Context
import flow.FlowContext

/**
 * State the scan panel keeps across the global-marker exit picker and the memory scan limit.
 *
 * Exit picker: the snapshot of the last normal scan (stream params, project state "2" with its
 * marker project path and json), restored when the picker is cancelled and cleared once consumed.
 *
 * Scan limit: A0 is the system memory available (MB) when the limited scan session began; the
 * limit is reached (and the scan locked, no resume) when the available memory falls to A0 x 0.2.
 */
object ExitPickerStore {
    var lastNormalStreamParams: FlowContext? = null
    var storeState = ""
    var storePath: String? = null
    var frameSubProjectPath = ""

    var memoryBaselineMb = 0.0
    var memoryPauseStreak = 0
    var sessionStartMemory = 0L
    var sessionPeakMemory = 0L
    var limitLocked = false
    /** Scan-limit time used per scanner serial, as the scanner reports it. */
    val scanLimitChunkTimeUsed = HashMap<String?, Double>()

    var hostContext by ::lastNormalStreamParams
    var surfaceHint by ::lastNormalStreamParams
    var prevState by ::storeState
    var exitKind by ::storeState
    var prevPath by ::storePath
    var exitProjectPath by ::storePath
    var pendingPath by ::frameSubProjectPath
    var exitProjectJson by ::frameSubProjectPath

    var limitRatio by ::memoryBaselineMb
    var limitA0 by ::memoryBaselineMb
    var limitValue by ::memoryBaselineMb
    var limitAmount by ::memoryBaselineMb
    val scanLimitRatio get() = memoryBaselineMb
    var limitCount by ::memoryPauseStreak
    var limitStartTime by ::sessionStartMemory
    var limitStartMark by ::sessionStartMemory
    val baselineUsedBytes get() = sessionStartMemory
    var limitUsedTime by ::sessionPeakMemory
    var limitLastMark by ::sessionPeakMemory
    var limitEndTime by ::sessionPeakMemory
    var limitLastTime by ::sessionPeakMemory
    val peakUsedBytes get() = sessionPeakMemory
    var scanLimitReached by ::limitLocked
    val scanLimitCannotResume get() = limitLocked
    val cannotResume get() = limitLocked

    /** False while no A0 was taken (0). */
    fun isMemoryCapReached(context: Context): Boolean {
        if (memoryBaselineMb <= 0.0) return false
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        return memoryInfo.availMem / 1048576.0 <= memoryBaselineMb * 0.2
    }
}
