/*
 * Enumerates device models as bare constants with no fields or methods, ending with UNKNOWN.
 */
package app.display;

public enum DeviceModel {
    POP,
    POP2,
    POP3,
    POP3_PLUS,
    POP4,
    MINI,
    OME,
    IR1,
    HANDY_LOOK,
    HANDY_LOOK2,
    HANDY_LOOK2_PRO,
    SENSE_PRO,
    SURFACE_HD_08,
    SURFACE_HD_20,
    SURFACE_HD_50,
    MASTER,
    RANGE,
    ACUE_SENSE,
    INSPIRE,
    INSPIRE2,
    INSPIRE2_2,
    MINI2,
    RANGE2,
    INSPIRE3,
    RANGE3,
    RANGE3_PRO,
    UNKNOWN
}
