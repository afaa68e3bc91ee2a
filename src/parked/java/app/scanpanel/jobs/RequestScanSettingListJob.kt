package app.scanpanel.jobs

import app.core.ScanParamRepository
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import g7.f0_2
import kotlinx.coroutines.withContext

class RequestScanSettingListJob(
    private val module: Pop4ScanSettingViewModule,
    private val settingName: String,
) {
    suspend fun run() {
        withContext(f0_2.b) {
            ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.loadParamData()
            // The list is refilled in place rather than replaced, so postValue hands observers
            // that same list object.
            module.scanSettingList.clear()
            module.scanSettingList.addAll(module.getScanSettingList(settingName))
            module.liveData.postValue(module.scanSettingList)
        }
    }
}
