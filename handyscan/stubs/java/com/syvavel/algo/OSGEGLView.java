// Stand-in for com.syvavel.algo.OSGEGLView (the vendor SDK's OpenGL view of the scan and the model,
// drawn by its native library): a GLSurfaceView that keeps its render mode and draws nothing.
package com.syvavel.algo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class OSGEGLView extends GLSurfaceView {
    private int renderMode = RENDERMODE_WHEN_DIRTY;

    public OSGEGLView(Context context) {
        super(context);
    }

    public OSGEGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void requestRender() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
