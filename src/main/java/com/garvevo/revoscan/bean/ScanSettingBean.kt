/*
 * Groups setting items under an icon id and group name. Each instance gets its own empty item list
 * by default.
 */
package com.garvevo.revoscan.bean

data class ScanSettingBean(var iconId: Int = 0, var groupName: String = "", var itemList: MutableList<ScanSettingItem> = mutableListOf(), var selectItemValue: Int = 0)
