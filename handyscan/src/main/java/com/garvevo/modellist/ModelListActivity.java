/*
 * Shows the locally stored tasks from DbflowTaskDao in a TaskAdapter and handles its callbacks for
 * scanning, viewing, selecting and renaming a task. Selection lives in adapter.map_select_task,
 * keyed by position in list, and getkey turns it into mtask, which delete and share both rely on.
 * Delete runs on a worker thread: it removes the task names from two preference sets, deletes each
 * task, reloads list and clears the selection. Share zips the selected task folders through
 * LoadingActivity, and onActivityResult passes the finished zip to ShareUtils.shareFile. The
 * select-all and cancel buttons swap visibility depending on whether every row is selected.
 */
package com.garvevo.modellist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.handyscan.BaseActivity;
import com.garvevo.handyscan.ScanActivity;
import com.garvevo.handyscan.databinding.ActivityModellistBinding;
import com.garvevo.net.NetCamera;
import com.garvevo.revoscan.R;
import com.garvevo.utils.DensityUtil;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.ShareUtils;
import com.garvevo.utils.SharedPreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelListActivity extends BaseActivity implements TaskAdapter.OnTaskClickListener {
    private final String TAG = this.getClass().getSimpleName();
    ActivityModellistBinding binding;
    TaskAdapter adapter;
    /**
     * ButterKnife binds this field, and onCreate then assigns the same view again by id.
     */
    @BindView(R.id.listview)
    ListView listView;
    List<TASK_TABLE> select_task;
    /**
     * Selected tasks rebuilt by getkey. It is cleared once a delete finishes.
     */
    ArrayList<TASK_TABLE> mtask = new ArrayList<>();
    /**
     * Loaded on a worker thread and replaced after a delete. Positions in map_select_task index
     * into it, so it must match what the adapter shows.
     */
    List<TASK_TABLE> list;
    /**
     * When this extra is true, the first task opens in the viewer as soon as loading finishes.
     * This assumes at least one task exists, because list.get(0) is called.
     */
    public static final String FIRST = "goViewfirst";

    TaskAdapter.OnTaskClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityModellistBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        ButterKnife.bind(this);
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(v -> {
            finish();
        });
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TaskAdapter(this, this);
        adapter.isEdit = true;
        listView.setAdapter(adapter);
        // The database read runs off the main thread. The adapter is only touched inside
        // runOnUiThread.
        new Thread(() -> {
            list = DbflowTaskDao.getLocalNetTask();
            runOnUiThread(() -> {
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                if (getIntent().getBooleanExtra(FIRST, false)) {
                    // The extra is removed so that a later check of this intent does not open the
                    // viewer again.
                    getIntent().removeExtra(FIRST);
                    onTaskClickView(list.get(0));
                }
            });
        }).start();
        setListener();
    }

    private void setListener() {
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Logger.d(TAG, "长按");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }


    @Override
    public void onTaskClickScan(TASK_TABLE task) {
        ScanActivity.startScanActivity(this, task.name);
    }

    @Override
    public void onTaskClickView(TASK_TABLE task) {
        // A scanStatue of 2 or more selects the "fuse_mesh" files, and any lower value selects the
        // "fuse" files. For example, status 2 with only fuse_mesh.stl present picks the stl file.
        String ply = task.scanStatue >= 2 ? PathConfig.PATH_DATA + task.name + "/fuse_mesh.ply" : PathConfig.PATH_DATA + task.name + "/fuse.ply";
        String stl = task.scanStatue >= 2 ? PathConfig.PATH_DATA + task.name + "/fuse_mesh.stl" : PathConfig.PATH_DATA + task.name + "/fuse.stl";

        String objPath = task.scanStatue >= 2 ? PathConfig.PATH_DATA + task.name + "/fuse_mesh.obj" : PathConfig.PATH_DATA + task.name + "/fuse.obj";
        String  path= "";
        // The formats are tried in the order ply, stl, obj. If none exists, path stays empty and
        // the viewer receives an empty path.
        if (new File(ply).exists()) {
            path = ply;
        } else if(new File(stl).exists()){
            path = stl;
        } else if (new File(objPath).exists()) {
            path = objPath;
        }
        Intent intent = new Intent(this, ModelViewActivity.class);
        intent.putExtra(ModelViewActivity.PATH, path);
        // The viewer uses the name to look for the task's texture image.
        intent.putExtra(ModelViewActivity.NAME, task.name);
        startActivity(intent);
    }

    @Override
    public void onTaskClickMore(TASK_TABLE task) {
        // The task argument is not used, so this is also called with null to refresh the selected
        // count and the button state. getSelectData returns the count that is compared with
        // list.size().
        String tip = String.format(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.selected_pro), adapter.getSelectData());
        binding.setSelectedNum(tip);
        if (adapter !=null && list!=null){
            // With an empty list and nothing selected, 0 equals 0, so the cancel button is shown.
            if (adapter.getSelectData() == list.size()){
                // The visibility check avoids resetting the label when the right button is already
                // showing.
                if (findViewById(R.id.cancel).getVisibility() != View.VISIBLE) {
                    binding.cancel.setText(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.cancel));
                    findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                    findViewById(R.id.select).setVisibility(View.GONE);
                }
            }else{
                if (findViewById(R.id.select).getVisibility() != View.VISIBLE) {
                    binding.select.setText(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.allselect));
                    findViewById(R.id.select).setVisibility(View.VISIBLE);
                    findViewById(R.id.cancel).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onTaskClickRename(TASK_TABLE task) {
        EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.name_new_title)
                .setIcon(R.mipmap.launcher_scan_def)
                .setView(editText)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mName = editText.getText().toString();
                        // The folder name under PATH_DATA serves as the uniqueness check. If a
                        // folder with the entered name exists, the rename is refused.
                        File file = new File(PathConfig.PATH_DATA + editText.getText());
                        if (file.exists()) {
                            Toast.makeText(getApplicationContext(), R.string.name_repeat, Toast.LENGTH_LONG).show();
                            return;
                        }
                        TaskManger.changeTaskName(task, mName);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

    }

    public void btn_delete(View view) {
        // The selection is rebuilt from the adapter map only when that map exists. Otherwise mtask
        // keeps its previous contents.
        if (adapter.map_select_task != null) getkey();
        if (mtask.size() <= 0) {
            DensityUtil.showToast(getApplicationContext(), R.string.please_choose_item_first);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.launcher_scan_def)
                    .setTitle(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.notice))
                    .setMessage(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.notice_delete))
                    .setPositiveButton(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.confirm), (dialog1, which) -> {
                        // A snapshot is taken because the UI thread clears mtask after the worker
                        // finishes.
                        ArrayList<TASK_TABLE> toDelete = new ArrayList<>(mtask);
                        new Thread(() -> {
                            Set<String> omeobjs = SharedPreferenceUtil.getOMEScanObj();
                            Set<String> sensorobjs = SharedPreferenceUtil.getSensorProScanObj();
                            for (int i = 0;i < toDelete.size();i ++){
                                // A name is looked up in the sensor set only when it was not found
                                // in the OME set. Both sets are written back once, after the loop.
                                if (!omeobjs.remove(toDelete.get(i).name)){
                                    sensorobjs.remove(toDelete.get(i).name);
                                }
                                TaskManger.deleteTaskByName(toDelete.get(i));
                            }
                            SharedPreferenceUtil.setOMEScanObjAll(omeobjs);
                            SharedPreferenceUtil.setSensorProScanObjAll(sensorobjs);
                            // The reload happens on the worker thread. The UI step then clears
                            // both selection stores so stale positions cannot point into the new
                            // list.
                            list = DbflowTaskDao.getLocalNetTask();
                            runOnUiThread(() -> {
                                mtask.clear();
                                adapter.map_select_task.clear();
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                               onTaskClickMore(null);
                            });
                        }).start();
                    })
                    .setNegativeButton(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.cancel), null)
                    .create();
            dialog.show();
        }
    }

    /**
     * Collects the entries whose value is true and uses each key as a position in list, in the
     * map's iteration order. For example, {0:true, 2:false, 3:true} gives list[0] and list[3].
     * Nothing is added while list is null.
     */
    private ArrayList<TASK_TABLE> getkey() {
        mtask.clear();
        for (Map.Entry entry : adapter.map_select_task.entrySet()) {
            if (entry.getValue().equals(true)) {
                int key = (int) entry.getKey();
                if (list != null) mtask.add(list.get(key));
            }
        }
        return mtask;
    }

    private Uri shareFileUrl = null;

    public void share(View view) {
        getkey();
        if (mtask.size() <= 0) {
            DensityUtil.showToast(getApplicationContext(), R.string.please_choose_item_first);
        } else {
            // In network mode the connection check runs asynchronously. Its toast does not hold up
            // the share flow, which carries on right away.
            if (SharedPreferenceUtil.isNetMode()) {
                NetCamera.connectStatue(new NetCamera.NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), LanguageUtils.getStringByLocal(getApplicationContext(), R.string.wifi_host_connect_msg), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
            boolean isok = false;
            // At least one selected task must have scanStatue above 0. If every status is 0, a
            // toast is shown and no dialog opens.
            for (TASK_TABLE task : mtask) {
                if (task.scanStatue > 0) isok = true;
            }
            if (!isok) {
                DensityUtil.showToast(getApplicationContext(), R.string.no_mode_file);
                return;
            }
            final View inflate = getLayoutInflater().inflate(R.layout.dialog_edit, null);
            final EditText editText = (EditText) inflate.findViewById(R.id.edit);
            editText.setText(TASK_TABLE.getNewTaskName());
            new AlertDialog.Builder(this)
                    .setTitle(LanguageUtils.getStringByLocalId(R.string.name_title))
                    .setIcon(R.mipmap.launcher_scan_def)
                    .setView(inflate)
                    .setPositiveButton(LanguageUtils.getStringByLocalId(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String mName = editText.getText().toString();
                            ShareUtils.removeAllFile(PathConfig.PATH_MAIN, ".zip");
                            // The typed name becomes the archive name, so "scan1" gives PATH_MAIN
                            // + "scan1.zip".
                            String destZip = PathConfig.PATH_MAIN + mName + ".zip";
                            ArrayList<String> paths = new ArrayList<>();
                            boolean okk = false;
                            // Every selected task name is packed, including those with status 0. A
                            // task folder with no matching fuse files adds no entries.
                            for (TASK_TABLE task : mtask) {
                                paths.add(task.name);
                                if (task.scanStatue > 0) okk = true;
                            }
                            if (!okk) {
                                DensityUtil.showToast(getApplicationContext(), R.string.no_mode_file);
                                return;
                            }
                            // The result comes back in onActivityResult under
                            // REQUEST_CODE_ZIP_LIST.
                            LoadingActivity.startZip(ModelListActivity.this, PathConfig.PATH_DATA, destZip, paths);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(LanguageUtils.getStringByLocalId(R.string.cancel), null)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is shared, so a failed zip, which returns RESULT_CANCELED, is dropped
        // without a message.
        if (requestCode == LoadingActivity.REQUEST_CODE_ZIP_LIST && resultCode == RESULT_OK) {
            String path = data.getStringExtra(LoadingActivity.ZIP_PATH);
            ShareUtils.shareFile(this, path);
        }
    }
    public void selectall(View view) {
        binding.cancel.setText(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.cancel));
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.select).setVisibility(View.GONE);
        // By this point the buttons are already swapped, so onTaskClickMore only updates the count
        // text.
        onTaskClickMore(null);
    }
    public void unselectall(View view) {
        binding.select.setText(LanguageUtils.getStringByLocal(getApplicationContext(), R.string.allselect));
        adapter.unSelectALL();
        adapter.notifyDataSetChanged();
        findViewById(R.id.select).setVisibility(View.VISIBLE);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        // This mirrors selectall. It reshows select and then refreshes the count.
        onTaskClickMore(null);
    }
}
