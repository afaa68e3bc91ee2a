/*
 * Holds a single feedback image path, empty by default and reassignable after creation.
 */
package com.garvevo.revoscan.bean

data class FeedbackImgBean(var imgPath:String="")
