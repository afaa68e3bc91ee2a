/*
 * Fetches the project list for group 1001 on the IO dispatcher and posts it into the
 * MutableLiveData held as viewModule.liveData's value. postValue is used because the call runs off
 * the main thread.
 */
package app.scanpanel.jobs

import androidx.lifecycle.MutableLiveData
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.vm.FramePointSelectViewModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FrameModelListRequest(val viewModule: FramePointSelectViewModule) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {

        withContext(Dispatchers.IO) {
            viewModule.liveData.value.postValue(viewModule.groupModel.listProjectsForGroup(1001L))
        }
    }
}
