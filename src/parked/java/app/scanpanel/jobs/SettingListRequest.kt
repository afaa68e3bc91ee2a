package app.scanpanel.jobs

import app.display.ContextUtils
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.LanguageSettingItem
import com.garvevo.revoscan.bean.SettingBean
import com.garvevo.revoscan.bean.SettingItem
import com.garvevo.revoscan.vm.SettingViewModule
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the settings groups on the IO dispatcher and publishes them through viewModule.liveData.
 * Labels are read through ContextUtils at build time, so they match the language in effect when
 * run() executes.
 */
class SettingListRequest(val viewModule: SettingViewModule) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Groups are shown in the order they are added: language, about, feedback.
            val list = mutableListOf<SettingBean>()
            //语言
            val bean = SettingBean(
                R.drawable.ic_setting_language,
                ContextUtils.getString(R.string.Language),//语言
                true
            )
            // SYS comes first and is the only language entry labelled from a string resource. The
            // others use getLanguaDesc.
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getString(R.string.AutoSystem),
                    ContextUtils.Language.SYS
                )
            )
            // The order of these adds is the order of the language choices. Insert a new
            // Language here to place it in the list.
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language.ZH_CN),
                    ContextUtils.Language.ZH_CN
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language.ZH_TW),
                    ContextUtils.Language.ZH_TW
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._EN),
                    ContextUtils.Language._EN
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._JA),
                    ContextUtils.Language._JA
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._ES),
                    ContextUtils.Language._ES
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._FR),
                    ContextUtils.Language._FR
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._DE),
                    ContextUtils.Language._DE
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._KO),
                    ContextUtils.Language._KO
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._IT),
                    ContextUtils.Language._IT
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._RU),
                    ContextUtils.Language._RU
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._PT),
                    ContextUtils.Language._PT
                )
            )
            bean.itemList.add(
                LanguageSettingItem(
                    ContextUtils.getLanguageDesc(ContextUtils.Language._TR),
                    ContextUtils.Language._TR
                )
            )

            // The language group is added only after all of its items, so it is posted complete.
            list.add(bean)

            //关于
            val bean5 = SettingBean(
                R.drawable.ic_setting_about,
                ContextUtils.getString(R.string.About),//关于
                true
            )
            // The about group holds one item with id 0, reusing the group title.
            bean5.itemList.add(
                SettingItem(
                    0,
                    ContextUtils.getString(R.string.About)//关于
                )
            )
            list.add(bean5)

            //反馈建议
            val bean6 = SettingBean(
                R.drawable.ic_setting_feedback,
                ContextUtils.getString(R.string.Feedback),//反馈建议
                false
            )
            // This group is built with false as the third argument, unlike the other two, and also
            // holds a single item with id 0.
            bean6.itemList.add(
                SettingItem(
                    0,
                    ContextUtils.getString(R.string.Feedback)//反馈建议
                )
            )
            list.add(bean6)

            // postValue is needed because this runs off the main thread. Every run posts a new
            // list.
            @Suppress("UNCHECKED_CAST")
            (viewModule.liveData.value as MutableLiveData<List<SettingBean>>).postValue(list)

        }
    }
}
