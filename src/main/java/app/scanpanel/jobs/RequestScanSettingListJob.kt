/*
 * On the IO dispatcher, loads parameter data, rebuilds the view model's scan setting list for
 * settingName and publishes it through the model's LiveData.
 */
package app.scanpanel.jobs

import app.core.ScanParamRepository
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RequestScanSettingListJob(
    private val module: Pop4ScanSettingViewModule,
    private val settingName: String,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.loadParamData()
            // Clearing before addAll replaces the list, so repeated runs do not stack entries from
            // earlier loads.
            module.scanSettingList.clear()
            module.scanSettingList.addAll(Pop4ScanSettingViewModule.getScanSettingList(module, settingName))
            // postValue allows publishing from this background thread.
            module.liveData.value.postValue(module.scanSettingList)
        }
    }
}
