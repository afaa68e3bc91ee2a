/*
 * Binds the list of scanned Bluetooth devices. Each row shows the device name and MAC and is
 * marked connected when any device in the BLE manager's connected list has the same MAC. Taps
 * reach DeviceHost either through the DeviceItemClickListener attached at bind time, which reads a
 * position tag, or through the holder's onClick, which uses the live adapter position. The more
 * icon is shown only for connected rows and gets a listener that also receives the holder.
 */
package com.garvevo.revoscan.ble.adapter;

import android.graphics.Color;
import android.text.TextUtils;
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
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;

import java.util.ArrayList;

import app.display.ContextUtils;
import ble.manager.BleManager;

/**
 * 蓝牙设备列表适配器
 */
public class BleDeviceAdapter extends RecyclerView.Adapter {

    /**
     * Holds BleDeviceInfo entries, which the bind step casts. The positions written into view tags
     * index into this list.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Receives the chosen device. Both click paths call it only with an index that is inside
     * items.
     */
    public final DeviceHost listener;

    public BleDeviceAdapter(DeviceHost listener) {
        this.listener = listener;
    }

    /**
     * 设备点击回调
     */
    public interface DeviceHost {
        void onDeviceClick(BleDeviceInfo info);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reset on every bind so that a recycled holder does not carry over an earlier row's
        // connection state.
        boolean connected = false;
        DeviceViewHolder holder2 = (DeviceViewHolder) holder;
        BleDeviceInfo item = (BleDeviceInfo) items.get(position);
        holder2.name.setText(item.getName());
        holder2.mac.setText(item.getMac());
        // Every row starts with the unconnected drawable, whatever its connection state.
        holder2.icon.setImageResource(R.drawable.ic_ble_device_unconnect_2);
        // Every row except the last draws a divider. With 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        if (position < getItemCount() - 1) {
            holder2.divider.setVisibility(View.VISIBLE);
        } else {
            holder2.divider.setVisibility(View.GONE);
        }
        // The connected list is scanned once per bound row. Null entries are skipped, and
        // TextUtils.equals accepts a null MAC on either side.
        for (BleDevice next : (ArrayList<BleDevice>) BleManager.getInstance().getConnectedDevices()) {
            if (next != null && TextUtils.equals(next.bleDeviceInfo.getMac(), item.getMac())) {
                connected = true;
            }
        }

        // Both branches set visibility explicitly because holders are recycled and would otherwise
        // keep the last row's views.
        if (connected) {
            holder2.connStatus.setVisibility(View.VISIBLE);
            holder2.connStatus.setText(ContextUtils.getString(R.string.Connected));
            holder2.connStatus.setTextColor(Color.parseColor("#FF1618"));
            holder2.moreIcon.setVisibility(View.VISIBLE);
        } else {
            holder2.connStatus.setVisibility(View.GONE);
            holder2.moreIcon.setVisibility(View.GONE);
        }

        // Stores the bind-time position under the view's own id. If a row moves without being
        // rebound, its listeners still read the old position.
        holder2.itemView.setTag(holder2.itemView.getId(), position);
        holder2.itemView.setOnClickListener(new DeviceItemClickListener(this));
        holder2.moreIcon.setTag(holder2.moreIcon.getId(), position);
        holder2.moreIcon.setOnClickListener(new BleDeviceMoreClickListener(this, (DeviceViewHolder) holder2));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_device, parent, false));
    }

    /**
     * 设备列表项ViewHolder：显示设备名称、MAC、连接状态
     */
    public final class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView name;
        public final TextView mac;
        public final TextView connStatus;
        public final ImageView moreIcon;
        public final View divider;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivDevice);
            name = itemView.findViewById(R.id.tvName);
            mac = itemView.findViewById(R.id.tvMac);
            connStatus = itemView.findViewById(R.id.tvConnStatus);
            moreIcon = itemView.findViewById(R.id.ivDeviceMore);
            divider = itemView.findViewById(R.id.divideLine);
        }

        /**
         * Uses the live adapter position rather than the bind-time tag.
         */
        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            Log.d("BleDeviceAdapter", "onClick, getAdapterPosition=" + adapterPosition);
            // getAdapterPosition returns -1 (NO_POSITION) while the item is being removed or has
            // not been laid out yet, and such taps are dropped here.
            if (adapterPosition < 0 || adapterPosition >= items.size()) return;
            listener.onDeviceClick((BleDeviceInfo) items.get(adapterPosition));
        }
    }
}
