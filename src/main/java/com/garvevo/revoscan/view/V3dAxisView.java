/*
 * Horizontal layout whose angle setters take x, y and z values and ignore them.
 */
package com.garvevo.revoscan.view;

import android.widget.LinearLayout;

public class V3dAxisView extends LinearLayout {
    protected V3dAxisView() {
        super(null);
    }

    public void setAngleX(float x) {
    }

    public void setAngleY(float y) {
    }

    public void setAngleZ(float z) {
    }
}
