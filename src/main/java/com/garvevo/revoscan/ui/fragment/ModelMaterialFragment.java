/*
 * Lets the user pick a model display color from four options and a surface material from three,
 * and applies the choice to the scan renderer. Two beans are kept: a working selection that the
 * lists show, and a last-applied copy. initData seeds both beans from stored settings and wires
 * two adapters. Each adapter's tap callback edits the working selection, redraws the lists and
 * calls updateMaterialModel, which saves the indices and pushes the matching shader modes to the
 * scan SDK.
 */
package com.garvevo.revoscan.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.LogUtil;
import app.common.SettingsStore;
import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.livedata.SharedEventHub;

import com.garvevo.common.base.fragment.BaseFragment;
import com.garvevo.module.scanmanange.ModelShaderColor;
import com.garvevo.module.scanmanange.ModelShaderMaterial;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ModelMaterialBean;
import com.garvevo.revoscan.ui.adapter.ModelMaterialAdapter;
import com.garvevo.revoscan.view.GridSpacingItemDecoration;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public final class ModelMaterialFragment extends BaseFragment {
    private ModelMaterialAdapter modelMaterialAdapter;
    private ModelMaterialAdapter modelColorAdapter;
    /**
     * Built on first use, which happens in initView, so requireContext is only called once the
     * fragment is attached; it spaces a three-column grid by 12 dp converted to pixels.
     */
    private final Lazy gridItemDecoration$delegate = LazyKt.lazy(
            () -> new GridSpacingItemDecoration(3, DisplayUtils.dpToPx(requireContext(), 12.0f), true));
    /**
     * Working selection that both adapters render and the tap callbacks edit.
     */
    private ModelMaterialBean modelMaterialBean;
    /**
     * Copy of the most recently applied selection, synced from modelMaterialBean inside
     * updateMaterialModel.
     */
    private ModelMaterialBean lastModelMaterialBean;

    public ModelMaterialFragment() {
        super();
    }

    private final GridSpacingItemDecoration getGridItemDecoration() {
        return (GridSpacingItemDecoration) gridItemDecoration$delegate.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_model_material;
    }

    @Override
    public void initSomething() {
        SharedEventHub.getLanguageChangedEvent().observeInFragment(this, v -> refreshLabels(this, (Void) v));
    }

    /**
     * Re-reads both headings in the current language. It relies on initData having already created
     * modelMaterialAdapter.
     */
    static void refreshLabels(ModelMaterialFragment fragment, Void v) {
        ((TextView) fragment.getView().findViewById(R.id.tvSelectColor)).setText(ContextUtils.getString(R.string.SelectColor));
        ((TextView) fragment.getView().findViewById(R.id.tvSelectMaterial)).setText(ContextUtils.getString(R.string.SelectSurfaceProperties));
        fragment.modelMaterialAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        Context context2 = getContext();
        ((RecyclerView) getView().findViewById(R.id.color_recyclerView)).setLayoutManager(new LinearLayoutManager(context, 0, false) {
            @Override
            public final boolean canScrollHorizontally() {
                return false;
            }
        });
        ((RecyclerView) getView().findViewById(R.id.material_recyclerView)).setLayoutManager(new GridLayoutManager(context2, 3) {

        });
        ((RecyclerView) getView().findViewById(R.id.material_recyclerView)).addItemDecoration(this.getGridItemDecoration());
    }

    @Override
    public void initData() {
        // Four color indices; each tapped value is later mapped through ModelShaderColor.getMode.
        Integer[] modelColorList = new Integer[]{0, 1, 2, 3};
        // Uses the same keys that updateMaterialModel writes, so the previous choice survives
        // restarts.
        int colorMode = SettingsStore.getInt(0, "modelColorType");
        int materialMode = SettingsStore.getInt(1, "modelMaterialType");
        ModelMaterialBean bean = new ModelMaterialBean();
        bean.setColor(colorMode);
        bean.setMaterial(materialMode);
        this.lastModelMaterialBean = bean;
        StringBuilder message = new StringBuilder("initData: mLastMaterialModelBean = ");
        LogUtil.debug(message.append(this.lastModelMaterialBean.getColor()).append("   ").append(this.lastModelMaterialBean.getMaterial()).toString());
        // A separate bean rather than the same instance, so edits to the working selection don't
        // reach lastModelMaterialBean until updateMaterialModel copies them.
        this.modelMaterialBean = new ModelMaterialBean();
        this.modelMaterialBean.setColor(this.lastModelMaterialBean.getColor());
        this.modelMaterialBean.setMaterial(this.lastModelMaterialBean.getMaterial());
        this.modelColorAdapter = new ModelMaterialAdapter(requireActivity(), modelColorList, 0, selected -> {
            int index = ((Number) selected).intValue();
            LogUtil.debug("initData: 颜色选中了 " + index);
            if (this.modelMaterialBean.getColor() != index) {
                this.modelMaterialBean.setColor(index);
            }
            StringBuilder colorMessage = new StringBuilder("initData: 颜色选中了 mMaterialModelBean.color = ");
            LogUtil.debug(colorMessage.append(this.modelMaterialBean.getColor()).append("  mLastMaterialModelBean.color = ")
                    .append(this.lastModelMaterialBean.getColor()).toString());
            // Forces the material back to the last-applied value. For example, with last = (color
            // 0, material 1), tapping color 2 gives the working bean (2, 1) before it is applied.
            this.modelMaterialBean.setMaterial(this.lastModelMaterialBean.getMaterial());
            this.modelColorAdapter.setModelMaterialBean(this.modelMaterialBean);
            this.modelColorAdapter.notifyDataSetChanged();
            // The material list is refreshed too because it renders the same shared bean.
            this.modelMaterialAdapter.setModelMaterialBean(this.modelMaterialBean);
            this.modelMaterialAdapter.notifyDataSetChanged();
            updateMaterialModel();
            return Unit.INSTANCE;
        });
        this.modelColorAdapter.setModelMaterialBean(this.modelMaterialBean);
        ((RecyclerView) getView().findViewById(R.id.color_recyclerView)).setAdapter(this.modelColorAdapter);
        // Three material indices, mapped through ModelShaderMaterial.getMode.
        Integer[] modelMetarialList = new Integer[]{0, 1, 2};
        this.modelMaterialAdapter = new ModelMaterialAdapter(requireActivity(), modelMetarialList, 1, selected -> {
            int index = ((Number) selected).intValue();
            LogUtil.debug("initData: 材质选中了 " + index);
            this.modelMaterialBean.setMaterial(index);
            this.modelMaterialAdapter.setModelMaterialBean(this.modelMaterialBean);
            this.modelMaterialAdapter.notifyDataSetChanged();
            updateMaterialModel();
            return Unit.INSTANCE;
        });
        this.modelMaterialAdapter.setModelMaterialBean(this.modelMaterialBean);
        ((RecyclerView) getView().findViewById(R.id.material_recyclerView)).setAdapter(this.modelMaterialAdapter);
    }

    /**
     * Copies the working selection into the last-applied bean first. Then, for each of color and
     * material, it saves and applies the value only when getMode returns a non-null mode. An index
     * with no mode still updates lastModelMaterialBean, but is neither stored nor sent to the SDK.
     */
    private final void updateMaterialModel() {
        StringBuilder message = new StringBuilder("updateMaterialModel: mMaterialModelBean.color = ");
        LogUtil.debug(message.append(this.modelMaterialBean.getColor()).append("  mMaterialModelBean.material = ").append(this.modelMaterialBean.getMaterial()).toString());
        this.lastModelMaterialBean.setMaterial(this.modelMaterialBean.getMaterial());
        this.lastModelMaterialBean.setColor(this.modelMaterialBean.getColor());
        ModelShaderColor modelShaderColor = ModelShaderColor.getMode(this.modelMaterialBean.getColor());
        if (modelShaderColor != null) {
            SettingsStore.setInt("modelColorType", this.modelMaterialBean.getColor());
            ScanManageSdkProcessor.setScanModelShaderColor(modelShaderColor);
        }
        ModelShaderMaterial modelShaderMaterial = ModelShaderMaterial.getMode(this.modelMaterialBean.getMaterial());
        if (modelShaderMaterial != null) {
            SettingsStore.setInt("modelMaterialType", this.modelMaterialBean.getMaterial());
            ScanManageSdkProcessor.setScanModelShaderMaterial(modelShaderMaterial);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
