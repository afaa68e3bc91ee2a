/*
 * Holds an app's icon, name, package name and launcher class name, each defaulting to null or
 * empty.
 */
package com.garvevo.revoscan.bean

import android.graphics.drawable.Drawable

data class ShareAppBean(
    var appIcon: Drawable? = null,
    var appName: String = "",
    var packageName: String = "",
    var appLauncherClassName: String = ""
)
