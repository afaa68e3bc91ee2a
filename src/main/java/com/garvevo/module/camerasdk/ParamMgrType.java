/*
 * Lists six parameter-management operations and converts between an index and a constant, giving
 * null or -1 for an index outside 0 to 5.
 */
package com.garvevo.module.camerasdk;

public enum ParamMgrType {
    CAMERA_PARAM_RECOVERY_COPY,
    CAMERA_PARAM_GET_BACKUP_FILE,
    CAMERA_PARAM_GET_CUUR_FILE,
    CAMERA_PARAM_SET_BACKUP_FILE,
    CAMERA_PARAM_SET_CURR_FILE,
    CAMERA_PARAM_QUERY_BACKUP_STATE,
    ;
    public static ParamMgrType getMode(int node) {
        ParamMgrType[] modes = values();
        if (node < modes.length && node >= 0){
            return modes[node];
        }else {
            return null;
        }
    }
    /**
     * A valid index comes back unchanged, for example 4 gives 4; anything else gives -1.
     */
    public static int getModeNode(int node) {
        ParamMgrType[] modes = values();
        if (node < modes.length && node >= 0){
            return modes[node].ordinal();
        }else {
            return -1;
        }
    }
}
