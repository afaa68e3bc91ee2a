/*
 * TextureView subclass with no added behaviour and only a protected constructor.
 */
package com.garvevo.revoscan.view;

import android.view.TextureView;

public class VideoTextureView extends TextureView {

    protected VideoTextureView() {
        super(null);
    }
}
