package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garvevo.modellist.ModelViewActivity;
import com.garvevo.utils.PathConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The model viewer, opened as the projects tab opens it on a fused project: it loads and shows the model. */
@RunWith(RobolectricTestRunner.class)
public class ModelViewerTest {

    @Test
    public void showsTheModel() throws Exception {
        File model = new File(PathConfig.PATH_DATA + "ProjV/fuse.ply");
        model.getParentFile().mkdirs();
        assertTrue(model.createNewFile());
        ModelViewActivity viewer = openAndLoad("ProjV", model);
        assertTrue(viewer.findViewById(R.id.eglview).isEnabled());
        assertEquals(View.GONE, viewer.findViewById(R.id.btnRGB).getVisibility()); // no texture yet

        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aModelThatDoesNotLoadLetsTheUserGoBack() throws Exception {
        File model = new File(PathConfig.PATH_DATA + "ProjM/fuse.ply"); // the project has no model file
        ModelViewActivity viewer = openAndLoad("ProjM", model);

        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** Opens the viewer on the model as the projects tab does and waits until its spinner is off. */
    private static ModelViewActivity openAndLoad(String name, File model) throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ModelViewActivity.class)
                .putExtra("name", name).putExtra("path", model.getPath());
        ModelViewActivity viewer = Robolectric.buildActivity(ModelViewActivity.class, open).setup().get();
        View progress = viewer.findViewById(R.id.progress);
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) { // it loads on a worker thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        return viewer;
    }
}
