package surface

import com.garvevo.revoscan.comm.ScanSurfaceType

/** The surface type with this constant name; a null or unknown name gives the plain surface type. */
fun surfaceTypeFromName(name: String?): ScanSurfaceType =
    ScanSurfaceType.values().firstOrNull { it.name == name } ?: ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE
