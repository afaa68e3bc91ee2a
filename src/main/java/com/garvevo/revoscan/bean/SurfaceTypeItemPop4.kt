/*
 * Groups nullable ScanModeItemPop4 entries by surface type; only parallel_line may be omitted,
 * defaulting to null.
 */
package com.garvevo.revoscan.bean

data class SurfaceTypeItemPop4(
    var surface: ScanModeItemPop4?,
    var speckle: ScanModeItemPop4?,
    var speckle_stripe: ScanModeItemPop4?,
    var parallel_line: ScanModeItemPop4? = null,
)
