/*
 * Lists seven fringe pattern variants; there are no explicit codes, so each constant's only number
 * is its ordinal, 0 through 6.
 */
package com.garvevo.module.camerasdk;

public enum FringePatternType {
    FRINGE_PATTERN_TYPE_STANDARD,
    FRINGE_PATTERN_TYPE_STANDARD_WHITE_ADDED,
    FRINGE_PATTERN_TYPE_MULTI_DEPTH,
    FRINGE_PATTERN_TYPE_MULTI_DEPTH_WHITE_ADDED,
    FRINGE_PATTERN_TYPE_MULTI_DEPTH_DOUBLE_WHITE_ADDED,
    FRINGE_PATTERN_TYPE_3FREQ4STEP_MULTI,
    FRINGE_PATTERN_TYPE_3FREQ4STEP_MULTI_DEPTH,
    ;
}
