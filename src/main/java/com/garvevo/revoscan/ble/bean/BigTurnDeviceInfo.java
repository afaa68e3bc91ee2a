/*
 * A serializable holder of six string fields with plain getters and setters and no validation, so
 * any field may stay null until set.
 */
package com.garvevo.revoscan.ble.bean;

import java.io.Serializable;

public class BigTurnDeviceInfo implements Serializable {
    /**
     * Default Java serialization records fields by name, so renaming any of these changes how
     * stored or transferred instances deserialize.
     */
    private String CTVER;
    private String DID;
    private String DNAME;
    private String FVER;
    private String HVER;
    private String INTER;

    public String getCTVER() {
        return CTVER;
    }

    public String getDID() {
        return DID;
    }

    public String getDNAME() {
        return DNAME;
    }

    public String getFVER() {
        return FVER;
    }

    public String getHVER() {
        return HVER;
    }

    public String getINTER() {
        return INTER;
    }

    public void setCTVER(String CTVER) {
        this.CTVER = CTVER;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public void setDNAME(String DNAME) {
        this.DNAME = DNAME;
    }

    public void setFVER(String FVER) {
        this.FVER = FVER;
    }

    public void setHVER(String HVER) {
        this.HVER = HVER;
    }

    public void setINTER(String INTER) {
        this.INTER = INTER;
    }
}
