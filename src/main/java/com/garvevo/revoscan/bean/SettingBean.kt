package com.garvevo.revoscan.bean

/**
 * One group of the settings list: icon, name, whether its row shows the arrow, its items, and the
 * description the group adapter writes in (the language in effect, for the language group).
 */
data class SettingBean(
    var iconId: Int = 0,
    var groupName: String = "",
    var showArrow: Boolean = false,
    var itemList: MutableList<SettingItem> = mutableListOf(),
    var desc: String = ""
)
