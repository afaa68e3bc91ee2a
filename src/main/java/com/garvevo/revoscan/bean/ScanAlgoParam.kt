package com.garvevo.revoscan.bean

/**
 * Until set, the type defaults to zero and the version to an empty string.
 */
data class ScanAlgoParam(
    var algo_type: Int = 0,             /* Algorithm Type  */
    var algo_ver: String = ""           /* Algorithm Version  */
)
