package flow

/**
 * One run of the global-marker workflow on the scan page. stage 1 = running, 2 = bound to the
 * project dir in path/boundPath (its context saved there), 3 = ended.
 */
class FlowSession private constructor(val flowContext: FlowContext) {
    var stage = 1
    var path: String? = null
    var boundPath: String? = null

    val context get() = flowContext
    val hostContext get() = flowContext
    val state get() = stage
    val flowState get() = stage

    fun finish() {
        stage = 3
    }

    fun cancel() = finish()
    fun release() = finish()
    fun end() = finish()

    companion object {
        /** A session that continues the flow the context was saved with. */
        fun from(context: FlowContext) = FlowSession(context)

        /** A session that creates a new marker project. */
        fun create(context: FlowContext): FlowSession {
            context.newCreate = true
            return FlowSession(context)
        }
    }
}
