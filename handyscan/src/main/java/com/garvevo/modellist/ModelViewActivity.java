/*
 * Shows one 3D model file in an OSGEGLView and loads it through static OSGNative calls on a
 * background thread. The file comes from the intent's data URI when there is one, and otherwise
 * from the PATH extra. NAME points to the task folder, where a fuse_mesh.jpg decides whether the
 * texture toggle is shown. The view stays disabled and back stays blocked while the progress bar
 * is visible. The loader hides the bar, and it checks isInThis so an activity that is already
 * destroyed gets no UI updates.
 */
package com.garvevo.modellist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syvavel.algo.OSGEGLView;
import com.syvavel.algo.OSGNative;
import com.garvevo.revoscan.R;
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;

import java.io.File;

public class ModelViewActivity extends Activity {
    private final static String TAG = "ActivityModelView";
    Button btn_home, btn_back, btn_texture;
    OSGEGLView mEGLView;
    LinearLayout right;
    ProgressBar progress;
    FrameLayout layViewer;
    String fileName;
    /**
     * A value of 1 means colour rendering is on, and the toggle flips it between 1 and 0.
     */
    private int modelHasTexture = 1;
    /**
     * Written by the loader thread from OSGNative.loadObject.
     */
    int openStatue = -1;

    public static final String PATH = "path";
    public static final String NAME = "name";
    String name;
    /**
     * Passed to loadObject and logged. Nothing in this class changes it from -1.
     */
    private int isOME = -1;

    /**
     * Only PATH is set, so name is null. The texture lookup then builds its path with the text
     * "null" as the folder name.
     */
    public static void startShowPly(Context context, String path) {
        Intent intent = new Intent(context, ModelViewActivity.class);
        intent.putExtra(PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        Uri uri = intent.getData();
        // A data URI takes priority over the PATH extra.
        if (uri != null) {
            fileName = uri.getPath();
        }
        if (fileName == null || "".equals(fileName)) {
            try {
                fileName = intent.getStringExtra(PATH);
            } catch (Exception e) {
                // Fallback used only if reading the extra throws: export.ply in an ailook folder
                // on external storage.
                fileName = Environment.getExternalStorageDirectory().getPath();
                fileName += "/ailook/";
                fileName += "export.ply";
                e.printStackTrace();
            }
        }

        name = intent.getStringExtra(NAME);
        Logger.d(TAG, "fileName ->  " + fileName);
        setContentView(R.layout.activity_viewer);

        right = (LinearLayout) findViewById(R.id.layBottom);
        progress = (ProgressBar) findViewById(R.id.progress);
        mEGLView = (OSGEGLView) findViewById(R.id.eglview);
        layViewer = (FrameLayout) findViewById(R.id.layViewer);

        btn_home = (Button) findViewById(androidx.appcompat.R.id.home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A render is requested after OSGNative.home so the change is drawn.
                OSGNative.home();
                mEGLView.requestRender();
            }
        });
        btn_back = (Button) findViewById(R.id.back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelViewActivity.this.onBackPressed();
            }
        });
        btn_texture = (Button) findViewById(R.id.btnRGB);
        btn_texture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (modelHasTexture) {
                    case 0:
                        modelHasTexture = 1;
                        break;
                    case 1:
                        modelHasTexture = 0;
                        break;
                }
                btn_texture.setBackgroundResource(modelHasTexture == 0 ? R.drawable.close_rgb : R.drawable.open_rgb);
                // In continuous render mode the view redraws by itself, so an explicit request is
                // needed only in WHEN_DIRTY mode.
                OSGNative.setObjectRenderColor(modelHasTexture > 0 ? true : false);
                if (mEGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                    mEGLView.requestRender();
                }
            }
        });
        String texurePath = PathConfig.PATH_DATA + name + "/fuse_mesh.jpg";
        if (!new File(texurePath).exists()) {
            // Without the task's fuse_mesh.jpg there is nothing to toggle, so the button is
            // hidden.
            btn_texture.setVisibility(View.GONE);
        }
        isInThis = true;
        // Touch input stays disabled until a load succeeds.
        mEGLView.setEnabled(false);
        Logger.d(TAG, "fileName ->texurePath  " + texurePath + ";m=" + isOME);
        if (!isStartFinish) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // OSGNative is called statically, so any previously loaded model is
                        // cleared before the new file loads.
                        OSGNative.clearAllObject();
                        openStatue = OSGNative.loadObject(fileName, -1, isOME);
                        Log.e(TAG, "openStatue=" + openStatue + ";isInThis=" + isInThis);
                        // This is false once onDestroy has run, so the loader then leaves the
                        // views alone.
                        if (isInThis) {
                            // A negative openStatue means the load failed. The progress bar is then
                            // hidden so back is no longer blocked.
                            if (openStatue >= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layViewer.setVisibility(View.VISIBLE);
                                        progress.setVisibility(View.GONE);
                                        right.setVisibility(View.VISIBLE);
                                        mEGLView.setEnabled(true);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            }
                            // requestRender may be called from any thread, so it is called here
                            // straight from the loader thread.
                            if (mEGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                                mEGLView.requestRender();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells a loader that is still running not to update this activity's views.
        isInThis = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isInThis is set in onCreate before the loader starts.
     */
    private boolean isInThis = false, isStartFinish = false;

    @Override
    public void onBackPressed() {
        // Back is blocked while the model is still loading.
        if (progress.getVisibility() == View.VISIBLE) {
        } else {
            // Reached only when the progress bar is hidden, which means the load has either
            // succeeded or failed.
            super.onBackPressed();
        }
    }

}
