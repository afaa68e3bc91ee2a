/*
 * A mutable pair of a display title and an integer value; value comes first in the constructor,
 * and the final accessors keep subclasses from changing how either is read or written.
 */
package com.garvevo.revoscan.bean;

public class SettingItem {

    private String title;

    private int value;

    public SettingItem(int value, String title) {
        this.value = value;
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
