/*
 * Pairs a success flag with a message that may be null.
 */
package com.garvevo.revoscan.bean

data class ResultBean(var success: Boolean, var msg: String?)
