/*
 * List entry with a name, a highlight flag and an Int callback; data class equality also compares
 * the callback.
 */
package com.garvevo.revoscan.bean

data class ListItemBean(var name: String="",var highLight:Boolean=false,var callback: (Int) -> Unit)
