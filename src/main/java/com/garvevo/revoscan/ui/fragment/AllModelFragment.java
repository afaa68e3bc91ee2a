/*
 * The view model's project list is kept in allProjects by onProjectListChanged, which also hides
 * the loading layer; showList then rebuilds the grid from it with the current search text and sort
 * each time either changes. Edit mode runs through the shared modelEditMode event: the edit,
 * select-all, delete and move controls post to SharedEventHub, and the observers update the
 * adapter and bars. Deleting updates the grid at once and removes the files on a background
 * thread. A refresh that arrives while the page is hidden is put off through
 * CommonConfig.shouldRefreshModelLibPageOnShow until onHiddenChanged shows it again.
 */
package com.garvevo.revoscan.ui.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectGroupManager;
import app.display.ContextUtils;
import app.display.FileUtils;
import app.livedata.SharedEventHub;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ProjectScanEvent;
import com.garvevo.revoscan.bean.ScanReopenMode;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import com.garvevo.revoscan.ui.dialog.ModelSortDialog;
import com.garvevo.revoscan.view.LoadingView;
import com.garvevo.revoscan.vm.AllModelViewModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Tab 0 of the model library: every project, whatever its group, in one grid. It can be searched
 * by name, sorted by CommonConfig.curModelSortType (0 time, 1 size, 2 name), and in edit mode the
 * selected projects are deleted or moved to a group.
 */
public final class AllModelFragment extends BaseModelFragment<AllModelViewModule> {
    /**
     * Number of grid columns given to initModelAdapter.
     */
    private final int columnCount = 3;
    /** The list last loaded by the view model, before search and sort. */
    private List<ProjectInfoBean> allProjects = new ArrayList<>();
    private String searchText = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_model;
    }

    @Override
    public boolean isOnlyShowSelfProjectPreview() {
        return false;
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.btnSort).setOnClickListener(new BaseFragmentClickListener(this, 0));
        rootView.findViewById(R.id.btnSearch).setOnClickListener(new ModelFragmentClickHandler(this, 0));
        rootView.findViewById(R.id.layoutSearch).setOnClickListener(new AllModelSecondaryClickHandler(this, 0));
        rootView.findViewById(R.id.btnCloseSearch).setOnClickListener(new AllModelClickHandler(this, 0));
        rootView.findViewById(R.id.btnSearchBack).setOnClickListener(new MultiFragmentClickDispatcher(this, 0));
        EditText etSearch = rootView.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change filters and sorts the whole list again; clearing the field brings
                // back the full list.
                searchText = s.toString().trim();
                showList();
            }
        });
        rootView.findViewById(R.id.btn_create).setOnClickListener(new com.garvevo.revoscan.ui.activity.ScanViewClickListener(1));
        rootView.findViewById(R.id.btnEdit).setOnClickListener(new GlobalViewClickHandlerB(0));
        // Deletion goes through the shared deleteSelectedModels event, which this page also
        // observes.
        rootView.findViewById(R.id.btn_delete).setOnClickListener(v -> SharedEventHub.deleteSelectedModels.postValue(true));
        rootView.findViewById(R.id.btn_selectAll).setOnClickListener(new AllModelClickHandler(this, 1));
        rootView.findViewById(R.id.btn_move).setOnClickListener(new AllModelSecondaryClickHandler(this, 1));
        // The loading layer consumes taps while it shows.
        rootView.findViewById(R.id.layoutLoading).setOnClickListener(new GlobalViewClickHandler(0));
        initModelAdapter(rootView.findViewById(R.id.rvModelList), columnCount);
        getModelAdapter().setFromAllModelPage(true);
        // The current connect value may still be null, which updateCreateButton treats as not
        // connected.
        updateCreateButton(this, SharedEventHub.connectInfo.getValue());
    }

    @Override
    public void initData() {
        // The layer stays up until a list arrives; while it shows, requestCreateProject does
        // nothing.
        showLoadingLayer(true);
        mViewModule.requestProjectList();
    }

    @Override
    public void registeObserver() {
        mViewModule.getProjects().observe(this, new AllModelChangeDispatcher(this, 0));
        SharedEventHub.connectInfo.observe(this, new AllModelChangeDispatcher(this, 1));
        SharedEventHub.modelEditMode.observe(this, new BaseVmConnectChangeDispatcher(this, 0));
        SharedEventHub.deleteSelectedModels.observe(this, new AllModelSecondChangeDispatcher(this, 0));
        SharedEventHub.modelLibVisible.observe(this, new AllModelSecondChangeDispatcher(this, 1));
        SharedEventHub.refreshProjectList.observe(this, new BaseVmSecondChangeDispatcher(this, 0));
        SharedEventHub.refreshModelLib.observe(this, new BaseFragmentStateObserver(this, 0));
        SharedEventHub.showEmptyModelList.observe(this, new BaseFragmentDispatchObserver(this, 0));
        SharedEventHub.selectedModelInfo.observe(this, new nordevik.ui.FragmentDispatchObserver(2));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is cleared before the request, so one deferred refresh gives one reload.
        if (!hidden && CommonConfig.shouldRefreshModelLibPageOnShow) {
            CommonConfig.shouldRefreshModelLibPageOnShow = false;
            mViewModule.requestProjectList();
        }
    }

    /** Shows allProjects filtered by the search text and sorted by the chosen sort type. */
    private void showList() {
        List<ProjectInfoBean> list = new ArrayList<>();
        for (ProjectInfoBean bean : allProjects) {
            // An empty search shows everything; otherwise the text must appear, case-sensitively,
            // in the show name or the project name. Example: "Cup" matches "MyCup" but not
            // "mycup".
            if (TextUtils.isEmpty(searchText) || bean.getShowName().contains(searchText)
                    || bean.getProjectName().contains(searchText)) {
                list.add(bean);
            }
        }
        // 1 puts the largest size first, 2 sorts show names A to Z ignoring case; any other value,
        // not only 0, falls to the default comparator.
        if (CommonConfig.curModelSortType == 1) {
            Collections.sort(list, (a, b) -> Long.compare(b.getSize(), a.getSize()));
        } else if (CommonConfig.curModelSortType == 2) {
            Collections.sort(list, (a, b) -> a.getShowName().compareToIgnoreCase(b.getShowName()));
        } else {
            Collections.sort(list, new ProjectInfoComparator(0));
        }
        getModelAdapter().setList(list);
        View root = requireView();
        root.<FrameLayout>findViewById(R.id.layoutNone).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        root.<LinearLayout>findViewById(R.id.layoutModelList).setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        root.<TextView>findViewById(R.id.btnEdit).setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        // When nothing is left to show in edit mode, edit mode is turned off, even when only the
        // search has filtered everything out.
        if (list.isEmpty() && getModelAdapter().isEditMode()) {
            SharedEventHub.modelEditMode.postValue(false);
        }
    }

    private void showLoadingLayer(boolean show) {
        View root = requireView();
        root.findViewById(R.id.layoutLoading).setVisibility(show ? View.VISIBLE : View.GONE);
        LoadingView loadingView = root.findViewById(R.id.loadingView);
        if (show) {
            loadingView.startSpin();
        } else {
            loadingView.stopSpin();
        }
        // Published globally so the static requestCreateProject can check it.
        CommonConfig.isModelListPageLoading = show;
    }

    private void setSearchVisible(boolean visible) {
        View root = requireView();
        root.findViewById(R.id.layoutSearchBar).setVisibility(visible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.layoutTitle).setVisibility(visible ? View.GONE : View.VISIBLE);
        EditText etSearch = root.findViewById(R.id.etSearch);
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            etSearch.post(new MultiFragmentTask(1, etSearch, this));
        } else {
            // Clearing the text fires the watcher, which restores the unfiltered list.
            etSearch.setText("");
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    /**
     * The UI drops the projects first; their entries and folders are removed in the background.
     */
    @Override
    public void deleteProjectModelList(List<ProjectInfoBean> deleteList) {
        // The background thread iterates this copy, not the list passed in.
        List<ProjectInfoBean> toDelete = new ArrayList<>(deleteList);
        allProjects.removeAll(toDelete);
        showList();
        notifyItemSelectChange();
        SharedEventHub.showLoading.postValue(true);
        new Thread(() -> {
            for (ProjectInfoBean projectInfo : toDelete) {
                // A folder is deleted only when the group manager reports that the project was
                // removed; the refresh is posted once, after all of them.
                if (ProjectGroupManager.INSTANCE.removeProject(projectInfo.getProjectName())) {
                    FileUtils.deletePath(projectInfo.getProjectPath());
                }
            }
            SharedEventHub.refreshModelLib.postValue(null);
            SharedEventHub.showLoading.postValue(false);
        }).start();
    }

    /** Newest edit time first; edit times are millisecond counts written as text. */
    public static int compareByEditTime(ProjectInfoBean a, ProjectInfoBean b) {
        // b before a puts the newest first. An unreadable time counts as 0: a = "abc", b = "1700"
        // compares 1700 with 0 and returns 1, so a goes after b.
        return Long.compare(parseTime(b.getEditTime()), parseTime(a.getEditTime()));
    }

    private static long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static void onProjectListChanged(AllModelFragment fragment, List<ProjectInfoBean> list) {
        // A copy, so removing deleted projects from allProjects leaves the view model's list
        // untouched.
        fragment.allProjects = new ArrayList<>(list);
        fragment.showLoadingLayer(false);
        fragment.showList();
    }

    /** The create button shows only while a scanner is connected and edit mode is off. */
    public static void updateCreateButton(AllModelFragment fragment, ConnectInfo connectInfo) {
        boolean show = connectInfo != null && connectInfo.isConnected() && !fragment.getModelAdapter().isEditMode();
        fragment.requireView().<LinearLayout>findViewById(R.id.btn_create).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void onEditModeChanged(AllModelFragment fragment, Boolean isEditMode) {
        // A null value counts as off.
        boolean edit = isEditMode != null && isEditMode;
        View root = fragment.requireView();
        // Entering or leaving edit mode resets the select-all label, the checkbox and the selected
        // count to zero.
        root.<TextView>findViewById(R.id.tv_selectAll).setText(ContextUtils.getString(R.string.SelectAll));
        root.<ImageView>findViewById(R.id.cbSelectAll).setImageResource(R.drawable.ic_unchecked);
        root.<TextView>findViewById(R.id.tvDeleteNum).setText(ContextUtils.formatDeleteNum(0));
        root.<TextView>findViewById(R.id.btnEdit).setText(ContextUtils.getString(edit ? R.string.Cancel : R.string.Edit));
        root.findViewById(R.id.layout_model_manager).setVisibility(edit ? View.VISIBLE : View.GONE);
        fragment.getModelAdapter().setEditMode(edit);
        updateCreateButton(fragment, SharedEventHub.connectInfo.getValue());
        if (!edit) {
            fragment.notifyItemSelectChange();
        }
    }

    public static void onDeleteRequested(AllModelFragment fragment, Boolean request) {
        List<ProjectInfoBean> selected = fragment.getModelAdapter().getSelectedList();
        // With nothing selected no dialog opens.
        if (selected.isEmpty()) {
            return;
        }
        DialogUtil.INSTANCE.showDeleteProjectModelsDialog(fragment.requireContext(),
                new ProjectSelectClickHandler(fragment, selected, 1));
    }

    public static void confirmDeleteSelected(AllModelFragment fragment, List<ProjectInfoBean> list, View view) {
        // Edit mode is turned off through the event before the projects are removed from the grid.
        SharedEventHub.modelEditMode.postValue(false);
        fragment.deleteProjectModelList(list);
    }

    public static void setRootVisible(AllModelFragment fragment, Boolean show) {
        fragment.requireView().findViewById(R.id.rootView).setVisibility(show != null && show ? View.VISIBLE : View.GONE);
    }

    public static void onRefreshRequested(AllModelFragment fragment, Void unused) {
        // A hidden page reloads when it is shown again.
        if (fragment.isHidden()) {
            CommonConfig.shouldRefreshModelLibPageOnShow = true;
            return;
        }
        fragment.mViewModule.requestProjectList();
    }

    public static void showEmptyState(AllModelFragment fragment, Void unused) {
        View root = fragment.requireView();
        root.findViewById(R.id.layoutNone).setVisibility(View.VISIBLE);
        root.findViewById(R.id.layoutModelList).setVisibility(View.GONE);
        // Shows the empty layout whatever the list holds.
        root.<TextView>findViewById(R.id.tvEmptyTip).setText(ContextUtils.getString(R.string.NothingHere));
    }

    public static void showSortDialog(AllModelFragment fragment, View view) {
        // The chosen type is ignored here: showList reads CommonConfig.curModelSortType, so a new
        // sort only takes effect once it is stored there.
        new ModelSortDialog(type -> {
            fragment.showList();
            return Unit.INSTANCE;
        }).showDialog(view);
    }

    public static void showSearchLayout(AllModelFragment fragment, View view) {
        fragment.setSearchVisible(true);
    }

    public static void onOpenSearchClick(AllModelFragment fragment, View view) {
        EditText etSearch = fragment.requireView().findViewById(R.id.etSearch);
        etSearch.post(new MultiFragmentTask(1, etSearch, fragment));
    }

    public static void onCloseSearchClick(AllModelFragment fragment, View view) {
        fragment.setSearchVisible(false);
    }

    /** Back in the search bar closes the search. */
    public static void onBackClick(AllModelFragment fragment, View view) {
        fragment.setSearchVisible(false);
    }

    public static void showInputMethod(EditText editText, AllModelFragment fragment) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleSelectAll(AllModelFragment fragment, View view) {
        // After the toggle the controls show one of three states: all selected gives the checked
        // icon and the unselect label, none the unchecked icon, some the partly checked icon.
        fragment.getModelAdapter().toogleSelectAll();
        View root = fragment.requireView();
        boolean all = fragment.getModelAdapter().isSelectedAll();
        root.<TextView>findViewById(R.id.tv_selectAll).setText(ContextUtils.getString(all ? R.string.UnSelectAll : R.string.SelectAll));
        root.<ImageView>findViewById(R.id.cbSelectAll).setImageResource(all ? R.drawable.ic_checked
                : fragment.getModelAdapter().isSelectNone() ? R.drawable.ic_unchecked : R.drawable.ic_checked_some);
        fragment.notifyItemSelectChange();
    }

    /** Nothing selected: nothing moves and edit mode stays on. */
    public static void onMoveSelectedClick(AllModelFragment fragment, View view) {
        List<ProjectInfoBean> selected = fragment.getModelAdapter().getSelectedList();
        if (selected.isEmpty()) {
            return;
        }
        // The move itself is left to observers of moveSelectedModels; edit mode is turned off
        // right after.
        SharedEventHub.moveSelectedModels.postValue(selected);
        SharedEventHub.modelEditMode.postValue(false);
    }

    public static void toggleEditMode(View view) {
        Boolean isEditMode = SharedEventHub.modelEditMode.getValue();
        // A null value counts as off, so the first toggle turns edit mode on.
        SharedEventHub.modelEditMode.postValue(isEditMode == null || !isEditMode);
    }

    /**
     * A new project outside any group: the scan page starts it, and the library closes.
     */
    public static void requestCreateProject(View view) {
        // Ignored while the project list is still loading.
        if (CommonConfig.isModelListPageLoading) {
            return;
        }
        // Both values are cleared to empty so the new scan starts outside any group.
        NewCameraMgr.getInstance().setScanGroupName("");
        NewCameraMgr.getInstance().setGlobalMarkerFlag("");
        SharedEventHub.startProjectScan.postValue(new ProjectScanEvent(null, ScanReopenMode.NEW_SCAN));
        Context context = view.getContext();
        // Only an activity context is finished; otherwise the event is posted and the page stays
        // open.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).finish();
        }
    }

    public static void ignoreClick(View view) {
    }

    public static void ignoreModelBean(ModelInfoBean modelInfoBean) {
    }
}
