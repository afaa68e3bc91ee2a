/*
 * Holds one tutorial entry as title, desc and url strings, all required and non-null.
 */
package com.garvevo.revoscan.bean

data class TutorialItem(
    var title: String,
    var desc: String,
    var url: String
)
