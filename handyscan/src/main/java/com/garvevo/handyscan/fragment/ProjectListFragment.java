/*
 * Lists the user's scan projects and acts on taps: open the model viewer, rescan, rename, delete,
 * or zip and share. Rows come from DbflowTaskDao.getLocalNetTask on a worker thread in each
 * onResume, and delete and rename reload them into the shared list field and the adapter. Sharing
 * runs as share, then shareGo, then LoadingActivity.startZip, and the zip path returns through
 * onActivityResult to ShareUtils.shareFile. When the host activity's intent carries the FIRST
 * extra, the next resume opens the first project once and then removes the extra.
 */
package com.garvevo.handyscan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.handyscan.R;
import com.garvevo.handyscan.ScanActivity;
import com.garvevo.handyscan.databinding.FragmentProjectListBinding;
import com.garvevo.modellist.LoadingActivity;
import com.garvevo.modellist.ModelListActivity;
import com.garvevo.modellist.ModelViewActivity;
import com.garvevo.modellist.TaskAdapter;
import com.garvevo.modellist.TaskManger;
import com.garvevo.net.NetCamera;
import com.garvevo.utils.DensityUtil;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.ShareUtils;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.view.BottomFullDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class ProjectListFragment extends Fragment implements TaskAdapter.OnTaskClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private FragmentProjectListBinding binding;
    /**
     * Boolean extra on the host activity's intent. It is removed after use so that it acts only
     * once.
     */
    public static final String FIRST = "goViewfirst";
    /**
     * file manger
     */
    List<TASK_TABLE> list;

    /**
     * Created with isEdit false. Its map_select_task maps list positions to selected flags.
     */
    TaskAdapter adapter;
    PromptDialog promptDialog ;
    /**
     * Reused by getkey and cleared on each call, so it holds only the latest selection.
     */
    ArrayList<TASK_TABLE> mtask = new ArrayList<>();
    private Uri shareFileUrl = null;
    private boolean goFirst;
/**
 * Holds the most recent options dialog so that rename and shareGo can dismiss it when they finish.
 */
BottomFullDialog bottomFullDialog;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentProjectListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.tabs.setTabMode(0);
        binding.tabs.addTab(binding.tabs.newTab().setText( LanguageUtils.getStringByLocal(getActivity(), R.string.project_tab_mine)));
        binding.titleCreateNew.setText( LanguageUtils.getStringByLocal(getActivity(), R.string.project_create_new));
        promptDialog=new PromptDialog(getActivity());
        adapter = new TaskAdapter(getActivity(), this);
        adapter.isEdit = false;
        binding.listview.setAdapter(adapter);
        // Same flow as createNewProject: a fresh task name, then ScanActivity.
        binding.setOnClickCreateNew(v -> {
            String name = TASK_TABLE.getNewTaskName();
            ScanActivity.startScanActivity(getContext(),name);
        });
        binding.setGotoEdit(v -> {
            Intent intent = new Intent(getActivity(), ModelListActivity.class);
            getActivity().startActivity(intent);
        });
    }

    @Override
    public void onTaskClickView(TASK_TABLE task) {
        // A scanStatue of 2 or more selects the fuse_mesh files, and anything lower selects the
        // fuse files. For example, for task "A" with scanStatue 2, the code first tries PATH_DATA
        // + "A/fuse_mesh.ply".
        String ffuse = task.scanStatue >= 2 ? PathConfig.PATH_DATA + task.name + "/fuse_mesh.ply" : PathConfig.PATH_DATA + task.name + "/fuse.ply";
        //如果ply文件不存在，则加载mesh.stl 文件，如果stl文件不存在，则加载obj文件
        String ffuse_stl = task.scanStatue >= 2 ? PathConfig.PATH_DATA + task.name + "/fuse_mesh.stl" : PathConfig.PATH_DATA + task.name + "/fuse.stl";
        String ffuse_obj = task.scanStatue >= 2 ? PathConfig.PATH_DATA + task.name + "/fuse_mesh.obj" : PathConfig.PATH_DATA + task.name + "/fuse.obj";
        String modelpath = ffuse;
        if (!new File(ffuse).exists()) {
            if (new File(ffuse_stl).exists()) {
                modelpath = ffuse_stl;
            } else if (new File(ffuse_obj).exists()) {
                modelpath = ffuse_obj;
            } else {
                // When no model file exists, an empty path is still passed to ModelViewActivity.
                modelpath = "";
            }
        }
        Intent intent = new Intent(getActivity(), ModelViewActivity.class);
        intent.putExtra(ModelViewActivity.NAME, task.name);
        intent.putExtra(ModelViewActivity.PATH, modelpath);
        startActivity(intent);
    }

    @Override
    public void onTaskClickMore(TASK_TABLE task) {
        // A new dialog is built on every tap and replaces the field. Back and outside touches
        // cannot cancel it, so it closes only through close, delete, or the rename and share
        // flows.
        bottomFullDialog=new BottomFullDialog(getContext(),R.style.BottomFullDialog);
        bottomFullDialog.binding.setDelete(v -> {
            onClickDelete(task);
            bottomFullDialog.dismiss();
        });
        bottomFullDialog.binding.setRename(v -> {
            // The options dialog stays open here; rename's confirm handler dismisses it.
            rename(task);
        });
        bottomFullDialog.binding.setShare(v -> {
            share(task);
        });
        bottomFullDialog.binding.setClose(v -> {
            bottomFullDialog.dismiss();
        });
        bottomFullDialog.setCancelable(false);
        bottomFullDialog.setCanceledOnTouchOutside(false);
        bottomFullDialog.show();
    }

    @Override
    public void onTaskClickScan(TASK_TABLE task) {
        ScanActivity.startScanActivity(getActivity(), task.name);
    }

    @Override
    public void onTaskClickRename(TASK_TABLE task) {
        rename(task);
    }

    public void onClickDelete(TASK_TABLE task) {
        if (task == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.launcher_scan_def)
                .setTitle(R.string.notice)
                .setMessage(R.string.notice_delete)
                .setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
                    // The delete and the reload run off the UI thread, and the adapter is touched
                    // only on the UI thread. The selection map is cleared because positions shift
                    // after removal. list.remove uses equals on the reloaded rows, so it does
                    // nothing if the reload already omits the task.
                    new Thread(() -> {
                        TaskManger.deleteTaskByName(task);
                        list = DbflowTaskDao.getLocalNetTask();
                        getActivity().runOnUiThread(() -> {
                            adapter.map_select_task.clear();
                            list.remove(task);
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                        });
                    }).start();
                }).setNegativeButton(R.string.cancel, null).create();
        dialog.show();
    }

    /**
     * get the item selected
     */
    private ArrayList<TASK_TABLE> getkey() {
        // Turns selected positions into tasks. For example, a map of {0:true, 2:false} yields
        // [list.get(0)]. The returned object is the shared mtask, which the next call overwrites.
        mtask.clear();
        for (Map.Entry<Integer, Boolean> entry : adapter.map_select_task.entrySet()) {
            if (entry.getValue().equals(true)) {
                int index = entry.getKey();
                if (list != null)
                    mtask.add(list.get(index));
            }
        }
        return mtask;
    }


    private void rename(TASK_TABLE task) {
        if (task == null) {
            return;
        }
        final EditText et = new EditText(getContext());
        et.setText(task.name);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(getContext());
        inputDialog.setTitle(R.string.name_new_title)
                .setIcon(R.mipmap.launcher_scan_def)
                .setView(et).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A folder under PATH_DATA with the new name counts as a clash. The code then
                // shows name_repeat and returns, but the dialog still closes because this is the
                // builder's own button listener.
                final String aew_name = et.getText().toString();
                File f = new File(PathConfig.PATH_DATA + et.getText());
                if (f.exists()) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.name_repeat, Toast.LENGTH_LONG).show();
                    return;
                }
                // A stored marker for the old name is moved to the new name. The OME entry is
                // tried first, and the sensor-pro entry only if no OME entry was deleted.
                if(SharedPreferenceUtil.delOMEScanObj(task.name)){
                    SharedPreferenceUtil.setOMEScanObj(aew_name);
                }else{
                    if(SharedPreferenceUtil.delSensorProScanObj(task.name)){
                        SharedPreferenceUtil.setSensorProScanObj(aew_name);
                    }
                }
                // Unlike delete, the rename and the list reload run on the UI thread inside the
                // click handler.
                TaskManger.changeTaskName(task, aew_name);
                list = DbflowTaskDao.getLocalNetTask();
                adapter.setData(list);
                if(bottomFullDialog!=null&&bottomFullDialog.isShowing()){
                    bottomFullDialog.dismiss();
                }
                adapter.notifyDataSetChanged();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    public void share(TASK_TABLE task) {
        if (task == null) {
            return;
        }
        // A scanStatue below 1 means no model file, so the code shows a toast and stops.
        if (task.scanStatue < 1) {
            DensityUtil.showToast(getActivity(), R.string.no_mode_file);
            return;
        }
        if (SharedPreferenceUtil.isNetMode()) {
            //The check is not connected in USB mode
            NetCamera.connectStatue(new NetCamera.NetworkCallback() {
                @Override
                public void onSuccess() {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.wifi_host_connect_msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onError() {
                }
            });
        }
        shareGo( task);
    }

    private void shareGo(TASK_TABLE task) {
        View viewEdit = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit, null);
        EditText editText = viewEdit.findViewById(R.id.edit);
        // The zip name defaults to a fresh task name; the user may edit it.
        String aew_name =TASK_TABLE.getNewTaskName();
        editText.setText(aew_name);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.name_title)
                    .setIcon(R.mipmap.launcher_scan_def).setView(viewEdit)
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null).show();
            // The positive button is re-bound after show() so that the click no longer closes the
            // dialog automatically. A blank name leaves it open, and only a valid name dismisses
            // it explicitly.
            Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newname = editText.getText().toString();
                    if (newname.trim().isEmpty()) {
                        DensityUtil.showToast(getActivity(), R.string.confirm);
                    } else {
                        // All existing .zip files in PATH_MAIN are removed before the new archive
                        // is built. For example, the name "scan1" produces PATH_MAIN +
                        // "scan1.zip".
                        ShareUtils.removeAllFile(PathConfig.PATH_MAIN, ".zip");
                        String zipPath = PathConfig.PATH_MAIN + newname + ".zip";
                        final ArrayList<String> files = new ArrayList<>();
                        files.add(task.name);
                        if(bottomFullDialog!=null&&bottomFullDialog.isShowing()){
                            bottomFullDialog.dismiss();
                        }
                        // Zips the task's folder under PATH_DATA. The finished path comes back
                        // through onActivityResult with REQUEST_CODE_ZIP_LIST.
                        LoadingActivity.startZip(getActivity(), PathConfig.PATH_DATA, zipPath, files);
                        dialog.dismiss();
                    }
                }
            });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is re-read on every resume, but the extra is removed once it has been used.
        goFirst = getActivity().getIntent().getBooleanExtra(FIRST, false);
        new Thread(()->{
            List<TASK_TABLE> loaded = DbflowTaskDao.getLocalNetTask();
            // The list is loaded on the worker thread; the adapter takes it on the UI thread.
            getActivity().runOnUiThread(()->{
                list = loaded;
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                //Automatically enter the first picture after scanning
                if (goFirst) {
                    // The extra is removed before navigating so that returning to this screen does
                    // not reopen the project. The code assumes the reloaded list holds at least
                    // one task.
                    getActivity().getIntent().removeExtra(FIRST);
                    this.onTaskClickView(list.get(0));
                }
            });
        }).start();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the zip request with RESULT_OK shares a file, using the path from the ZIP_PATH
        // extra.
        if (requestCode == LoadingActivity.REQUEST_CODE_ZIP_LIST && resultCode == Activity.RESULT_OK) {
            String zipPath = data.getStringExtra(LoadingActivity.ZIP_PATH);
            ShareUtils.shareFile(getActivity(), zipPath);
        }
    }
    /**
     * Same as the create-new button: a fresh task name, then ScanActivity.
     */
    public void createNewProject() {
        String name = TASK_TABLE.getNewTaskName();
        ScanActivity.startScanActivity(getContext(),name);
    }
}
