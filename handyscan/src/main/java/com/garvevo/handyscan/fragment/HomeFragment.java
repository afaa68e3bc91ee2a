/*
 * Home screen fragment that fills its labels with localized strings and runs an image banner of
 * two drawables. It routes taps to a new scan or to WebViewActivity pages chosen by the codes "1"
 * to "4". Scan taps are throttled so that a quick double tap starts only one scan. The banner's
 * start, pause and stop calls follow onResume, onPause and onDestroyView, so the banner only runs
 * while the fragment is visible.
 */
package com.garvevo.handyscan.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jakewharton.rxbinding.view.RxView;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.handyscan.R;
import com.garvevo.handyscan.ScanActivity;
import com.garvevo.handyscan.WebViewActivity;
import com.garvevo.handyscan.databinding.FragmentHomeBinding;
import com.garvevo.utils.LanguageUtils;
import com.yh.banner.holder.MZHolderCreator;
import com.yh.banner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;

public class HomeFragment extends Fragment {
    private final String TAG=this.getClass().getSimpleName();
    /**
     * Drawable resource ids that the banner shows in order. The list is rebuilt on every
     * onViewCreated.
     */
    private List<Integer> list;

    FragmentHomeBinding binding;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding=FragmentHomeBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Texts come from LanguageUtils lookups rather than plain resource loading, so labels
        // follow the app's chosen language.
        binding.newScanTv.setText(LanguageUtils.getStringByLocalId(R.string.create_new_project));
        binding.supportTv.setText(LanguageUtils.getStringByLocalId(R.string.home_support));
        binding.guideTv.setText(LanguageUtils.getStringByLocalId(R.string.home_server));
        binding.startGuideTv.setText(LanguageUtils.getStringByLocalId(R.string.home_content_guide));
        binding.startGuideDsTv.setText(LanguageUtils.getStringByLocalId(R.string.home_guide_tip));
        binding.scanTipsTv.setText(LanguageUtils.getStringByLocalId(R.string.excellent_do));
        binding.scanTipsDsTv.setText(LanguageUtils.getStringByLocalId(R.string.excellent_do_tip));
        list = new ArrayList<>();
        list.add(R.drawable.mobile_banner1);
        list.add(R.drawable.mobile_banner2);
        // throttleFirst lets the first click through and drops further clicks for 1500 ms. For
        // example, taps at 0 ms and 900 ms start one scan, and a tap at 1600 ms starts another.
        // onError is empty, and in RxJava an error ends the stream, so no later clicks would
        // arrive.
        RxView.clicks(binding.layScan).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {
                scan_face();
            }

        });
        binding.setSupport(v -> goSupport());
        binding.setServices(v -> goServices());
        // The title reuses the section's label. The code string ("3" here, "4" below) tells
        // WebViewActivity which page to load.
        binding.setOnClickBestOperate(v -> WebViewActivity.startWebView(getContext(),LanguageUtils.getStringByLocalId(R.string.excellent_do),"3"));
        binding.setOnClickGuide(v -> WebViewActivity.startWebView(getContext(),LanguageUtils.getStringByLocalId(R.string.home_content_guide),"4"));
        //create banner holder view
        binding.banner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            // The banner calls this factory to get a fresh holder for the pages it builds.
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        // The best-operate section is hidden only when the language name is exactly "zh_CN".
        if(LanguageUtils.getLangName().equals("zh_CN")){
            binding.bestOperateRayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-play resumes each time the fragment becomes visible.
        binding.banner.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.banner.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Banner work stops when the view is torn down, matching the start in onResume.
        binding.banner.onStop();
    }

    /**
     * scan button
     */

    public void scan_face() {
        // Delegates to scan_face_New, so both names open the same flow.
        scan_face_New();
    }

    public void scan_face_New() {
        // Each scan gets a fresh task name from TASK_TABLE, which ScanActivity receives as the
        // project name.
        String name = TASK_TABLE.getNewTaskName();
        ScanActivity.startScanActivity(getContext(),name);
    }

    public void goServices() {
        String title = LanguageUtils.getStringByLocalId(R.string.home_server);
        // Code "1" selects the services page. goSupport below uses "2".
        WebViewActivity.startWebView(getContext(),title,"1");
    }

    public void goSupport() {
        String title = LanguageUtils.getStringByLocalId(R.string.home_support);
        WebViewActivity.startWebView(getContext(),title,"2");
    }

    /**
     * createView must run before onBind on the same holder, because onBind writes into the
     * ImageView that createView stores. The bound data is a drawable resource id from list.
     */
    class BannerViewHolder implements MZViewHolder<Integer> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // Inflate an image
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Integer data) {
            // Data binding
            mImageView.setImageResource(data);
        }
    }
}
