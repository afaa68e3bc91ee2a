/*
 * Binds a list of TASK_TABLE rows to recycled list rows, showing each task's name, preview image,
 * localized update time and four stage icons, and forwards taps to an OnTaskClickListener. setData
 * swaps in a list and refreshes on the UI thread, after which getView fills rows from mList
 * through a ViewHolder. In edit mode each row's checkbox records its state in map_select_task
 * keyed by list position, which selectAll, unSelectALL and getSelectData rewrite and read.
 * urlMaker and mapTransitionList are static helpers that touch no adapter state.
 */
package com.garvevo.modellist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.revoscan.R;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskAdapter extends BaseAdapter {
    private final String TAG = getClass().getSimpleName();
    private Activity mContext;
    private OnTaskClickListener clickListener;

    private List<TASK_TABLE> mList;
    /**
     * Checkbox states keyed by row position, not by task. Entries set to false stay in the map, so
     * its size is not the selection count. It is null when the one-argument constructor is used.
     */
    public HashMap<Integer, Boolean> map_select_task;
    /**
     * Read on each bind, so a change shows on screen only after the rows are bound again, for
     * example through notifyDataSetChanged.
     */
    public boolean isEdit = false;

    /**
     * Leaves clickListener and map_select_task null.
     */
    public TaskAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    public TaskAdapter(Activity mContext, OnTaskClickListener clickListener) {
        this.mContext = mContext;
        this.clickListener = clickListener;
        map_select_task = new HashMap<>();
    }

    /**
     * The list reference is replaced and the refresh is made together on the UI thread, so this
     * may be called from any thread.
     */
    public void setData(List<TASK_TABLE> mList) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskAdapter.this.mList = mList;
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getCount() {
        // Reports zero rows until setData has supplied a list.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when there is no view to recycle. Its child views are looked up
        // once and kept in the holder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_modelmaster, null);
            holder.convertView = convertView;
            holder.modelItemName = convertView.findViewById(R.id.modelItemName);
            holder.imgViewModelItemIcon = convertView.findViewById(R.id.modelItemIcon);
            holder.btnView = convertView.findViewById(R.id.btnView);
            holder.txtStateCreate = convertView.findViewById(R.id.txtStateCreate);
            holder.txtStateFuse = convertView.findViewById(R.id.txtStateFuse);
            holder.txtStateMesh = convertView.findViewById(R.id.txtStateMesh);
            holder.txtStateTexture = convertView.findViewById(R.id.txtStateTexture);
            holder.btnView = convertView.findViewById(R.id.btnView);
            holder.layModeContent = convertView.findViewById(R.id.layModeContent);
            holder.modelItemTime = convertView.findViewById(R.id.tid);
            holder.checkisSelect = convertView.findViewById(androidx.appcompat.R.id.checkbox);
            holder.moreInfoBtn = convertView.findViewById(R.id.more_info);

            convertView.setTag(holder);
            holder.layModeContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Logger.d(TAG, "convertView onLongClick");
                    return false;
                }
            });
        } else {
            // 获得存储的控件对象
            holder = (ViewHolder) convertView.getTag();
        }

        // Edit-mode visibility is applied on every bind, so a recycled row follows the current
        // mode.
        holder.checkisSelect.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.moreInfoBtn.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        setData(holder, i, convertView);
        return convertView;
    }

    private void setData(ViewHolder holder, int i, View convertView) {
        TASK_TABLE item = mList.get(i);
        holder.modelItemName.setText(item.name);

        // The preview sits in the task's folder under PathConfig.PATH_DATA, the same folder that
        // TaskManger renames and deletes.
        String previewPath = PathConfig.PATH_DATA + item.name + "/preview.jpg";
        File file = new File(previewPath);

        Logger.d(TAG, "setData start ..." + file.isFile());
        Logger.d(TAG, "setData exists ..." + file.exists());
        Logger.d(TAG, "setData exists ..previewPath===" + previewPath);
        if (file.exists()) {
            // The file is decoded in full on every bind. If it cannot be decoded, decodeFile
            // returns null and the icon is cleared instead of showing the default.
            Bitmap bitmap = BitmapFactory.decodeFile(previewPath);
            holder.imgViewModelItemIcon.setImageBitmap(bitmap);
        } else {
            holder.imgViewModelItemIcon.setImageResource(R.mipmap.launcher_scan_def);
        }
        SimpleDateFormat dateFormat;
        // Stored language tags _FR and _IT get a day-first date and all others get year-first.
        // Both patterns separate time fields with hyphens and use the system preferred locale.
        if (SharedPreferenceUtil.getLanguageLocal().equals("_FR") || SharedPreferenceUtil.getLanguageLocal().equals("_IT")) {
            dateFormat = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss", LanguageUtils.getSysPreferredLocaleDefault());
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", LanguageUtils.getSysPreferredLocaleDefault());
        }
        String timer = dateFormat.format(item.createData);
        String tempDate = LanguageUtils.getStringByLocal(mContext, R.string.project_update_date);
        timer = String.format(tempDate, timer);
        holder.modelItemTime.setText(timer);

        // The listener is set anew on each bind so its closure holds this row's current position.
        // It is attached before the restore below, so when setChecked there flips a recycled
        // checkbox this runs too. It then writes that value back under position i and, in edit
        // mode, calls onTaskClickMore(null).
        holder.checkisSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    map_select_task.put(i, true);
                } else {
                    map_select_task.put(i, false);
                }
                if (isEdit){
                    if (clickListener != null) {
                        clickListener.onTaskClickMore(null);
                    }
                }
            }
        });

        // Each stage icon is enabled once the scan status reaches its stage. For example, status 2
        // enables create, fuse and mesh but not texture. Only exactly 3 enables texture, and a
        // negative status disables all four.
        holder.txtStateCreate.setEnabled(item.getScanStatue() >= 0);
        holder.txtStateFuse.setEnabled(item.getScanStatue() >= 1);
        holder.txtStateMesh.setEnabled(item.getScanStatue() >= 2);
        holder.txtStateTexture.setEnabled(item.getScanStatue() == 3);

        // A position with no entry, or a null map, shows unchecked.
        if (map_select_task != null && map_select_task.containsKey(i)) {
            if (map_select_task.get(i)) {
                holder.checkisSelect.setChecked(true);
            } else {
                holder.checkisSelect.setChecked(false);
            }
        } else {
            holder.checkisSelect.setChecked(false);
        }

        // Taps on a task whose scan status is below 1 are ignored.
        holder.layModeContent.setOnClickListener(v -> {
            if (item.getScanStatue() >= 1) {
                if(clickListener != null){
                    clickListener.onTaskClickView(item);
                }
            }
        });

        holder.moreInfoBtn.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onTaskClickMore(item);
            }
        });

        holder.btnView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onTaskClickScan(item);
            }
        });
    }

    class ViewHolder {
        public View convertView;
        public TextView modelItemName;
        public ImageView imgViewModelItemIcon;
        public LinearLayout layModeContent;
        public Button btnView;
        public Button btnRename;
        public AppCompatImageView txtStateCreate;
        public AppCompatImageView txtStateFuse;
        public AppCompatImageView txtStateMesh;
        public AppCompatImageView txtStateTexture;

        public TextView modelItemTime;
        public CheckBox checkisSelect;
        public ImageView moreInfoBtn;

    }

    /**
     * Rebuilds the map with true for positions 0 to n-1, where n is the size of
     * DbflowTaskDao.getLocalNetTask(), queried again on every loop test. Nothing is refreshed
     * here, so visible checkboxes change only on the next bind.
     */
    public void selectAll() {
        map_select_task.clear();
        for (int i = 0; i < DbflowTaskDao.getLocalNetTask().size(); i++) {
            map_select_task.put(i, true);
        }
    }


    /**
     * Works like selectAll but stores false, so getSelectData then returns 0 while the map still
     * holds n entries.
     */
    public void unSelectALL() {
        map_select_task.clear();
        for (int i = 0; i < DbflowTaskDao.getLocalNetTask().size(); i++) {
            map_select_task.put(i, false);
        }
    }

    /**
     * Counts only true values; for example, {0=true, 1=false, 2=true} gives 2.
     */
    public int getSelectData() {
        int selected_task = 0;
        Set<Map.Entry<Integer, Boolean>> entrySet = this.map_select_task.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> mapping = iterator.next();
            if (mapping.getValue()) {
                selected_task++;
            }
        }
        return selected_task;
    }

    /**
     * Prefers an existing downloaded file. Otherwise it parses desFile only for COMPUTE_SUCCESS,
     * DOWNLOADING or DOWNLOADED, and returns null for any other state, so callers must handle
     * null.
     */
    public static Uri urlMaker(TASK_TABLE task, File downloadFile, String desFile) {

        Uri resUri = null;
        if (downloadFile.exists()) {
            resUri = Uri.fromFile(downloadFile);
        } else {
            if (task.getState().equals(TASK_TABLE.TaskState.COMPUTE_SUCCESS)
                    || task.getState().equals(TASK_TABLE.TaskState.DOWNLOADING)
                    || task.getState().equals(TASK_TABLE.TaskState.DOWNLOADED)) {
                resUri = Uri.parse(desFile);
            }
        }
        return resUri;
    }

    /**
     * Copies only the values, in the map's own iteration order, and drops the keys.
     */
    public static ArrayList<Boolean> mapTransitionList(Map orderList) {
        Collection org = orderList.values();
        ArrayList<Boolean> temp_list = new ArrayList<Boolean>(org);
        return temp_list;
    }


    /**
     * The scan button calls onTaskClickScan and a row tap calls onTaskClickView. The more button
     * calls onTaskClickMore with the task, and an edit-mode checkbox change calls it with null.
     */
    public interface OnTaskClickListener {

        void onTaskClickScan(TASK_TABLE task);

        void onTaskClickView(TASK_TABLE task);

        void onTaskClickRename(TASK_TABLE task);

        void onTaskClickMore(TASK_TABLE task);

    }

}
