/*
 * Groups TutorialItem entries under one group name, both defaulting to empty when omitted.
 */
package com.garvevo.revoscan.bean

data class TutorialBean(
    var groupName: String = "",
    var itemList: MutableList<TutorialItem> = mutableListOf()
)
