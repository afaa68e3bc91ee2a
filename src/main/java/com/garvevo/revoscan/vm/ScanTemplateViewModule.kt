/*
 * Builds the scan template list on IO and posts it to templateListLiveData. The list is the
 * ScanTemplateManager templates, sorted by TemplateComparator. When a last-scan device serial is
 * saved, an entry built from the stored scan settings is placed in front. templateLoading is set
 * to true before the work and to false just before the list is posted.
 */
package com.garvevo.revoscan.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garvevo.common.base.viewmodule.BaseViewModule
import com.garvevo.revoscan.bean.ScanTemplateInfo
import jobs.TemplateComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.SharedEventHub
import app.core.ScanTemplateManager
import app.common.SettingsStore

class ScanTemplateViewModule : BaseViewModule() {

    /**
     * Created lazily when first read. It holds the list most recently posted by
     * requestScanTemplateList.
     */
    val templateListLiveData: MutableLiveData<MutableList<ScanTemplateInfo>> by lazy { MutableLiveData() }

    /** 扫描模板列表 */
    fun requestScanTemplateList() {
        SharedEventHub.templateLoading.postValue(true)
        viewModelScope.launch {
            val templateList = withContext(Dispatchers.IO) {
                // The list is copied, so sorting and inserting do not change the manager's own
                // collection.
                val list = ScanTemplateManager.INSTANCE.templates.toMutableList()
                list.sortWith(TemplateComparator())
                val lastScanSerial =
                    SettingsStore.getString("last_scan_device_serial", "")
                // The last-scan entry is added only when a serial was saved. An empty or missing
                // serial leaves just the sorted templates.
                if (!TextUtils.isEmpty(lastScanSerial)) {
                    // 添加(last scan)标签
                    val scanTime = SettingsStore.context
                        .getSharedPreferences("setting", Context.MODE_MULTI_PROCESS)
                        .getLong("last_scan_time", 0L)
                    val scanAccuracy = SettingsStore.getAccuracyMode()
                    val surfaceType = SettingsStore.getSurfaceType()
                    val scanMode = SettingsStore.getScanMode()
                    val scanType = SettingsStore.getScanObject()
                    val isTextureScan = SettingsStore.getHasColor()
                    // The entry uses the fixed id 1001 and an empty name, and it encodes the
                    // texture setting as 1 or 0.
                    val scanTemplateInfo = ScanTemplateInfo(
                        1001L,
                        "", scanTime, lastScanSerial,
                        scanAccuracy, scanMode, scanType, if (isTextureScan) 1 else 0,
                        surfaceType
                    )
                    // Inserted at index 0 after sorting, so it always comes before the sorted
                    // templates.
                    list.add(0, scanTemplateInfo)
                }
                return@withContext list
            }
            SharedEventHub.templateLoading.postValue(false)
            templateListLiveData.postValue(templateList)
        }
    }

}
