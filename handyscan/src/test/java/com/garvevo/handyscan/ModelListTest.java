package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.modellist.ModelListActivity;
import com.garvevo.modellist.ModelViewActivity;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The projects tab: a fused project opens the viewer on its model file; the edit button opens the model list. */
@RunWith(RobolectricTestRunner.class)
public class ModelListTest {

    @Test
    public void openViewerAndModelList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SharedPreferenceUtil.setStoreBoolean("person_guide_show", false);
        SharedPreferenceUtil.setStoreBoolean("newGuide_show", false);
        DbflowTaskDao.updateTaskScanStatue(DbflowTaskDao.addTask("ProjM", 1, "0", 8, System.currentTimeMillis()), 1);
        File model = new File(PathConfig.PATH_DATA + "ProjM/fuse.ply");
        model.getParentFile().mkdirs();
        assertTrue(model.createNewFile());

        FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_project);
        ListView list = activity.findViewById(R.id.listview);
        int tasks = DbflowTaskDao.getLocalNetTask().size(); // other tests in this JVM may leave tasks behind
        waitFor(() -> list.getAdapter().getCount() == tasks);
        int row = 0;
        while (!"ProjM".equals(((TASK_TABLE) list.getAdapter().getItem(row)).name)) {
            row++;
        }

        list.getAdapter().getView(row, null, list).findViewById(R.id.layModeContent).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("ProjM", viewer.getStringExtra("name"));
        assertEquals(model.getPath(), viewer.getStringExtra("path"));

        // The edit button has no id in the layout; it is the ImageButton (binding_2) beside the tabs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the binding wires it on the next frame
        ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(1).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelListActivity.class.getName(), edit.getComponent().getClassName());
        ModelListActivity models = Robolectric.buildActivity(ModelListActivity.class, edit).setup().get();
        ListView modelList = models.findViewById(R.id.listview);
        waitFor(() -> modelList.getAdapter().getCount() == tasks);
    }

    /** A project in the model list is scanned again: its row's button starts the scan screen. */
    @Test
    public void rescanFromModelList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        DbflowTaskDao.updateTaskScanStatue(DbflowTaskDao.addTask("ProjM", 1, "0", 8, System.currentTimeMillis()), 1);
        ModelListActivity models = Robolectric.buildActivity(ModelListActivity.class).setup().get();
        ListView list = models.findViewById(R.id.listview);
        int tasks = DbflowTaskDao.getLocalNetTask().size();
        waitFor(() -> list.getAdapter().getCount() == tasks);
        int row = 0;
        while (!"ProjM".equals(((TASK_TABLE) list.getAdapter().getItem(row)).name)) {
            row++;
        }

        list.getAdapter().getView(row, null, list).findViewById(R.id.btnView).performClick();
        Intent scan = shadowOf(models).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
    }

    /** Delete in the model list with no project ticked says so in the program's toast, and deletes nothing. */
    @Test
    public void deleteWithNothingSelectedSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        DbflowTaskDao.addTask("ProjM", 1, "0", 8, System.currentTimeMillis());
        ModelListActivity models = Robolectric.buildActivity(ModelListActivity.class).setup().get();
        ListView list = models.findViewById(R.id.listview);
        int tasks = DbflowTaskDao.getLocalNetTask().size();
        waitFor(() -> list.getAdapter().getCount() == tasks);

        Touch.tap(models.findViewById(R.id.btn_delete));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals(models.getString(R.string.please_choose_item_first), toast.getText().toString());
        assertEquals(tasks, DbflowTaskDao.getLocalNetTask().size());
    }

    /** The task row is kept across tests in this JVM; removed so the other tests see only their own. */
    @After
    public void removeTask() {
        DbflowTaskDao.deletTaskbyName("ProjM");
    }

    /** The lists load on worker threads; waits for their result to reach the UI thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
