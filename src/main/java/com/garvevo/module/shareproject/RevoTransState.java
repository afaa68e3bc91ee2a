/*
 * Lists transfer states and maps an integer index back to one.
 */
package com.garvevo.module.shareproject;

public enum RevoTransState {
    TRANSFERRING,
    TRANSFER_COMPLETE,
    CANCEL_OK,
    DISCONNECTED;

    /**
     * Index 0 gives TRANSFERRING; 4 or -1 give null.
     */
    public static RevoTransState getMode(int i) {
        RevoTransState[] values = values();
        return (i >= values.length || i < 0) ? null : values[i];
    }
}
