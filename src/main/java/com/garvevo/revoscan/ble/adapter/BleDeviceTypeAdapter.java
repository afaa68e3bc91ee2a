/*
 * Lists the supported device types as integer codes and binds each code to its localized name. A
 * type is marked connected when any device in the BLE manager's connected list, resolved by its
 * name to a BleDeviceType, matches that code. A tap sends the code to TypeHost, either through a
 * DeviceTypeClickListener that reads the position tag or through the holder's onClick, which uses
 * the adapter position.
 */
package com.garvevo.revoscan.ble.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceType;

import java.util.ArrayList;

import app.display.ContextUtils;
import ble.manager.BleManager;

/**
 * 蓝牙设备类型选择列表适配器，展示支持的设备类型
 */
public class BleDeviceTypeAdapter extends RecyclerView.Adapter {

    /**
     * Holds integer type codes: 1 NordeVik, 2 NordeVikHigh, 3 BigTurn, 4 HandheldStabilizer. Codes
     * must be non-null because the switch unboxes them.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Receives the code of the type the user tapped.
     */
    public final TypeHost listener;

    public interface TypeHost {
        void onTypeSelected(Integer type);
    }

    public BleDeviceTypeAdapter(TypeHost listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder holder2 = (TypeViewHolder) holder;
        Integer item = (Integer) items.get(position);

        // Codes outside 1 to 4 fall to default and leave the name text as the recycled holder last
        // had it.
        switch (item) {
            case 1:
                holder2.name.setText(ContextUtils.getString(R.string.NordeVik));
                break;
            case 2:
                holder2.name.setText(ContextUtils.getString(R.string.NordeVikHigh));
                break;
            case 3:
                holder2.name.setText(ContextUtils.getString(R.string.BigTurn));
                break;
            case 4:
                holder2.name.setText(ContextUtils.getString(R.string.HandheldStabilizer));
                break;
            default:
                break;
        }

        // Only code 4 hides the more arrow; codes 1 to 3 show it.
        holder2.moreIcon.setVisibility(item == 4 ? View.GONE : View.VISIBLE);
        // Every row except the last draws a divider. With 4 codes, positions 0 to 2 show one and
        // position 3 does not.
        if (position < getItemCount() - 1) {
            holder2.divider.setVisibility(View.VISIBLE);
        } else {
            holder2.divider.setVisibility(View.GONE);
        }

        // Hidden first and then only ever turned on by the loop below, so one matching device is
        // enough and later non-matching devices cannot hide the mark again.
        holder2.connStatus.setVisibility(View.GONE);
        // Show the connected mark when a connected device belongs to this type
        for (BleDevice next2 : (ArrayList<BleDevice>) BleManager.getInstance().getConnectedDevices()) {
            if (next2 != null && next2.bleDeviceInfo != null) {
                // The type is derived from the device name through BleManager rather than from the
                // list code.
                BleDeviceType type = BleManager.getDeviceTypeByName(next2.bleDeviceInfo.getName());
                // AXIS_TURN matches codes 1 and 2, BIG_TURN matches 3, and HAND_STABLE matches 4;
                // any other type, or null, matches nothing. For example, one connected AXIS_TURN
                // device marks both the NordeVik and NordeVikHigh rows.
                if (type == BleDeviceType.AXIS_TURN ? item.intValue() == 1 || item.intValue() == 2
                        : type == BleDeviceType.BIG_TURN ? item.intValue() == 3
                        : type == BleDeviceType.HAND_STABLE && item.intValue() == 4) {
                    holder2.connStatus.setVisibility(View.VISIBLE);
                }
            }
        }

        // The position is stored under the view's own id, where DeviceTypeClickListener reads it
        // back.
        holder2.itemView.setTag(holder2.itemView.getId(), position);
        holder2.itemView.setOnClickListener(new DeviceTypeClickListener(this));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_device_type, parent, false));
    }

    /**
     * 设备类型列表项ViewHolder：显示类型名称
     */
    public final class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView name;
        public final View connStatus;
        public final View divider;
        public final ImageView moreIcon;

        public TypeViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            connStatus = itemView.findViewById(R.id.tvConnStatus);
            divider = itemView.findViewById(R.id.divideLine);
            moreIcon = itemView.findViewById(R.id.ivMore);
        }

        /**
         * Guards against -1 (NO_POSITION) and stale positions before unboxing the code for the
         * host.
         */
        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            Log.d("BleDeviceTypeAdapter", "onClick, getAdapterPosition=" + adapterPosition);
            if (adapterPosition < 0 || adapterPosition >= items.size()) return;
            listener.onTypeSelected((Integer) items.get(adapterPosition));
        }
    }
}
