/*
 * Three states with lookups by ordinal that return null or -1 instead of throwing when the index
 * is outside 0 to 2.
 */
package com.garvevo.module.camerasdk;

public enum FarNearState {
   RV_FAR_CAMERA,
    RV_NEAR_CAMERA,RV_PROCESSING, ;
    public static FarNearState getMode(int node) {
        FarNearState[] modes = values();
        if (node < modes.length && node >= 0){
            return modes[node];
        }else {
            return null;
        }
    }
    /**
     * A valid index comes back as itself, for example 1 gives 1, while 3 gives -1.
     */
    public static int getModeNode(int node) {
        FarNearState[] modes = values();
        if (node < modes.length && node >= 0){
            return modes[node].ordinal();
        }else {
            return -1;
        }
    }
}
