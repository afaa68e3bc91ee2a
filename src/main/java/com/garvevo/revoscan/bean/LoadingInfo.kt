/*
 * When no message is passed, the loading string resource is looked up through ContextUtils at each
 * construction.
 */
package com.garvevo.revoscan.bean

import app.display.ContextUtils
import com.garvevo.revoscan.R

data class LoadingInfo(var showLoading:Boolean,var msg:String= ContextUtils.getString(R.string.Loading))
