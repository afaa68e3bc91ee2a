/*
 * Shows the share items for one path in a three-column grid, with a cancel button that leaves the
 * screen. The path goes into the fragment arguments through Companion.getInstance and is read
 * lazily the first time initData needs it. initData starts a load task in the view model's scope
 * with that path. registeObserver then hands each list emitted by the view model's share items to
 * the adapter. The adapter is created once per fragment and shared by the grid and that observer.
 */
package com.garvevo.revoscan.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.adapter.ShareAdapter;
import com.garvevo.revoscan.vm.ShareViewModule;

import java.util.List;

import anim.FragmentAnimations;
import coroutine.LoadShareItemsTaskKt;
import kotlin.Lazy;
import launcher.CoroutineLauncher;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShareThirdFragment extends BaseVmFragment<ShareViewModule> {
    private final Lazy sharePathDelegate;
    /**
     * Created on first access, so initView and later list updates use the same adapter instance.
     */
    private final Lazy itemAdapterDelegate;
    private static final String SHARE_PATH = "SHARE_PATH";

    public static final Companion Companion = new Companion(null);

    @Override
    public void registeObserver() {
        // Without a view model nothing is observed, and the adapter keeps whatever list it already
        // has.
        if (this.mViewModule != null) {
            MutableLiveData<List> liveData = (MutableLiveData) ((ShareViewModule) mViewModule).getShareItems();
            if (liveData != null) {
                // The fragment is the lifecycle owner, so lists arrive only while it is active,
                // and each one replaces the adapter contents.
                liveData.observe(this, list -> onShareListLoaded(this, list));
            }
        }
    }

    public ShareThirdFragment() {
        this.sharePathDelegate = kotlin.LazyKt.lazy(() -> {
            Bundle arguments = ShareThirdFragment.this.getArguments();
            String sharePath = arguments != null ? arguments.getString("SHARE_PATH") : null;
            // Throws if there are no arguments or no SHARE_PATH entry, so the fragment must come
            // from getInstance or carry that argument before initData runs.
            Intrinsics.checkNotNull(sharePath);
            return sharePath;
        });
        this.itemAdapterDelegate = kotlin.LazyKt.lazy(() -> new ShareAdapter());
    }

    // Entry points for the listeners registered in registeObserver() and initView()
    public static void onShareListLoaded(ShareThirdFragment fragment, List list) {
        applyShareList(fragment, list);
    }

    public static void onCancelClicked(ShareThirdFragment fragment, View view) {
        popBackStackOnCancel(fragment, view);
    }

    private final ShareAdapter getItemAdapter() {
        return (ShareAdapter) this.itemAdapterDelegate.getValue();
    }

    private final String getSharePath() {
        return (String) this.sharePathDelegate.getValue();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Stores the path under the same key that the lazy delegate reads back.
         */
        public final ShareThirdFragment getInstance(String sharePath) {
            ShareThirdFragment shareThirdFragment = new ShareThirdFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ShareThirdFragment.SHARE_PATH, sharePath);
            shareThirdFragment.setArguments(bundle);
            return shareThirdFragment;
        }
    }

    /**
     * Does nothing if the fragment is not attached to an activity; otherwise it pops the top
     * back-stack entry.
     */
    private static final void popBackStackOnCancel(ShareThirdFragment fragment, View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            if (supportFragmentManager != null) {
                supportFragmentManager.popBackStack();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_third;
    }

    @Override
    public void initData() {
        ShareViewModule shareViewModule = (ShareViewModule) this.mViewModule;
        if (shareViewModule != null) {
            // The path is read here, so a missing argument fails at this point, before the task is
            // launched.
            String sharePath = getSharePath();
            // The task is bound to the view model's scope, so clearing the view model cancels it.
            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(shareViewModule), (scope, continuation) -> LoadShareItemsTaskKt.LoadShareItemsTask(shareViewModule, sharePath, continuation));
        }
    }

    /**
     * The grid gets its three-column layout manager before the shared adapter is attached.
     */
    @Override
    public void initView(View view) {
        ((Button) getView().findViewById(R.id.btnCancel)).setOnClickListener(v -> onCancelClicked(this, v));
        ((RecyclerView) getView().findViewById(R.id.rvShare)).setLayoutManager(new GridLayoutManager(getActivity(), 3));
        ((RecyclerView) getView().findViewById(R.id.rvShare)).setAdapter(getItemAdapter());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The transit type and direction go to FragmentAnimations; nextAnim is not passed on.
        return FragmentAnimations.create(getContext(), transit, enter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private static final void applyShareList(ShareThirdFragment fragment, List list) {
        fragment.getItemAdapter().setList(list);
    }
}
