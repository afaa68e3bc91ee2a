/*
 * Reloads scan parameters on the IO dispatcher, rebuilds the view module's setting list for the
 * keyword and posts it. A null keyword is treated as empty.
 */
package app.scanpanel.jobs

import app.core.ScanParamRepository
import com.garvevo.revoscan.vm.ScanSettingViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ScanSettingListLoader(
    private val viewModule: ScanSettingViewModule,
    private val keyword: String?,
) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.loadParamData()
            // The list is cleared first so that repeated loads do not stack duplicates. The same
            // mutable list instance is posted each time.
            viewModule.settingBeans.clear()
            viewModule.settingBeans.addAll(viewModule.buildSettings(keyword ?: ""))
            viewModule.liveData.value.postValue(viewModule.settingBeans)
        }
    }
}
