package dispatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** Scopes that run the blocks launched in them on the dispatcher each is named after. */
object CoroutineDispatchers {
    @JvmField
    val IO: CoroutineScope = CoroutineScope(Dispatchers.IO)

    @JvmField
    val DEFAULT: CoroutineScope = CoroutineScope(Dispatchers.Default)

    @JvmField
    val main: CoroutineScope = CoroutineScope(Dispatchers.Main)
}
