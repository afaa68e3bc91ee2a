package com.garvevo.module.scanmanange;

/**
 * @desc: the method of selecting
 */

public enum SelectMethod {
	/**
	 * RV_INVALID_METHOD has ordinal 0. Keep it first so the other ordinals stay as they are.
	 */
	RV_INVALID_METHOD,//!< invalid
    RV_RECT_METHOD, //!< 2D Rectangle
    RV_LASSO_METHOD, //!< 2D Lasso
    RV_POLYGON_METHOD, //!< 2D Polygon
    RV_LINE_METHOD //!< 2D Line
}
