package com.garvevo.revoscan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ModelMaterialBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * One adapter serves two lists. dataType 0 shows color swatches; any other value shows material
 * options whose previews follow the chosen color. All holders share one view type, chosen by
 * dataType.
 */
public final class ModelMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    private Integer[] items;

    private int dataType;

    private ModelMaterialBean modelMaterialbean;

    private final Function1<Integer, Unit> onItemSelected;

    /**
     * The items array is kept as passed, so later changes to it show on the next bind.
     * setModelMaterialBean must be called before the first bind, because binding reads it
     * unguarded.
     */
    public ModelMaterialAdapter(final Context context, Integer[] items, int dataType, Function1<? super Integer, Unit> onItemSelected) {
        this.context = context;
        this.items = items;
        this.dataType = dataType;
        this.onItemSelected = (Function1<Integer, Unit>) onItemSelected;
    }

    /**
     * Receives the value from items, not the adapter position.
     */
    static void dispatchItemSelect(ModelMaterialAdapter adapter, int position, View it) {
        adapter.onItemSelected.invoke(position);
    }

    static void dispatchItemSelectAlt(ModelMaterialAdapter adapter, int position, View it) {
        adapter.onItemSelected.invoke(position);
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int item;
        item = this.items[position];
        if (this.dataType == 0) {
            ColorViewHolder colorHolder = (ColorViewHolder)holder;
            // Color ids 0–3 map to swatches. Other values leave the background as it was.
            switch (item) {
                case 0: {
                    colorHolder.getItem_color_iv().setBackgroundResource(R.color.model_color_blue);
                    break;
                }
                case 1: {
                    colorHolder.getItem_color_iv().setBackgroundResource(R.color.model_color_white);
                    break;
                }
                case 2: {
                    colorHolder.getItem_color_iv().setBackgroundResource(R.color.model_color_brown);
                    break;
                }
                case 3: {
                    colorHolder.getItem_color_iv().setBackgroundResource(R.color.model_color_purple);
                    break;
                }
            }
            colorHolder.bind(item, view -> dispatchItemSelect(this, item, view));
            int selectId = this.modelMaterialbean.getColor();
            // The selected swatch gets the select overlay. Others are reset to transparent so a
            // recycled view does not keep the mark.
            if (selectId == item) {
                colorHolder.getItem_color_iv().setImageResource(R.drawable.model_color_select);
            } else {
                colorHolder.getItem_color_iv().setImageResource(R.color.transparent);
            }
        } else {
            // Material previews depend on the currently selected color.
            if (this.modelMaterialbean.getColor() == 0) {
                // Color ids outside 0–3, or material values outside 0–2, leave the preview and
                // label unchanged.
                switch (item) {
                    case 0: {
                        updateMaterialInfo(item, R.drawable.ic_material_diffu_blue, holder);
                        break;
                    }
                    case 1: {
                        updateMaterialInfo(item, R.drawable.ic_material_matte_blue, holder);
                        break;
                    }
                    case 2: {
                        updateMaterialInfo(item, R.drawable.ic_material_metal_blue, holder);
                        break;
                    }
                }
            } else if (this.modelMaterialbean.getColor() == 1) {
                switch (item) {
                    case 0: {
                        updateMaterialInfo(item, R.drawable.ic_material_diffu_white, holder);
                        break;
                    }
                    case 1: {
                        updateMaterialInfo(item, R.drawable.ic_material_matte_white, holder);
                        break;
                    }
                    case 2: {
                        updateMaterialInfo(item, R.drawable.ic_material_metal_white, holder);
                        break;
                    }
                }
            } else if (this.modelMaterialbean.getColor() == 2) {
                switch (item) {
                    case 0: {
                        updateMaterialInfo(item, R.drawable.ic_material_diffu_brown, holder);
                        break;
                    }
                    case 1: {
                        updateMaterialInfo(item, R.drawable.ic_material_matte_brown, holder);
                        break;
                    }
                    case 2: {
                        updateMaterialInfo(item, R.drawable.ic_material_metal_brown, holder);
                        break;
                    }
                }
            } else if (this.modelMaterialbean.getColor() == 3) {
                switch (item) {
                    case 0: {
                        updateMaterialInfo(item, R.drawable.ic_material_diffu_purple, holder);
                        break;
                    }
                    case 1: {
                        updateMaterialInfo(item, R.drawable.ic_material_matte_purple, holder);
                        break;
                    }
                    case 2: {
                        updateMaterialInfo(item, R.drawable.ic_material_metal_purple, holder);
                        break;
                    }
                }
            }
            MaterialViewHolder materialHolder = (MaterialViewHolder)holder;
            materialHolder.bind(item, view -> dispatchItemSelectAlt(this, item, view));
            int selectId = this.modelMaterialbean.getMaterial();
            // Highlight compares the material id with the item value, not with the position.
            if (selectId == item) {
                materialHolder.getItem_material().setBackgroundResource(R.drawable.model_material_select);
            } else {
                materialHolder.getItem_material().setBackgroundResource(R.color.transparent);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Must match the cast made in onBindViewHolder for the same dataType.
        if (this.dataType == 0) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_set_model_color, parent, false);
            viewHolder = new ColorViewHolder(view);
        } else {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_set_model_material, parent, false);
            viewHolder = new MaterialViewHolder(view);
        }
        return viewHolder;
    }

    public final void setModelMaterialBean(ModelMaterialBean modelMaterial) {
        this.modelMaterialbean = modelMaterial;
    }

    /**
     * materialoption 0, 1 and 2 set the Dull, Glossy and Metallic labels. currentIName is the
     * drawable shown. Other values change nothing.
     */
    public final void updateMaterialInfo(int materialoption, int currentIName, RecyclerView.ViewHolder holder) {
        switch (materialoption) {
            case 0: {
                MaterialViewHolder materialViewHolder = (MaterialViewHolder)holder;
                materialViewHolder.getItem_material_iv().setImageResource(currentIName);
                TextView item_texv = materialViewHolder.getItem_text();
                String string = this.context.getString(R.string.Dull);
                item_texv.setText(string);
                return;
            }
            case 1: {
                MaterialViewHolder materialViewHolder = (MaterialViewHolder)holder;
                materialViewHolder.getItem_material_iv().setImageResource(currentIName);
                TextView item_texv = materialViewHolder.getItem_text();
                String string = this.context.getString(R.string.Glossy);
                item_texv.setText(string);
                return;
            }
            case 2: {
                MaterialViewHolder materialViewHolder = (MaterialViewHolder)holder;
                materialViewHolder.getItem_material_iv().setImageResource(currentIName);
                TextView item_texv = materialViewHolder.getItem_text();
                String string = this.context.getString(R.string.Metallic);
                item_texv.setText(string);
                return;
            }
        }
    }
}
