/*
 * Shows the NetCamera list as a column of radio buttons, each labelled with its camera's getSn
 * value, and keeps track of one chosen camera. The states map records, for each row position
 * stored as a string, whether its button is checked. setData, a tap on a row and row binding all
 * write to that map, and each change made by setData or a tap redraws the whole list with
 * notifyDataSetChanged. getSelectCamera returns the tapped or re-found camera, or the first list
 * entry when none is chosen.
 */
package com.garvevo.handyscan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.net.NetCamera;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {

    private List<NetCamera> mList;
    private Activity mContext;
    /**
     * Keys are positions as strings, e.g. "2", and after setData or a tap at most one value is
     * true.
     */
    HashMap<String,Boolean> states = new HashMap<>();
    /**
     * Null until a row is tapped, and reset to null when setData finds no camera with the same IP.
     */
    private NetCamera selCamera;
    public DeviceAdapter(Activity mContext) {
        super();
        this.mContext = mContext;
    }

    public void setData(List<NetCamera> list) {
        // Updates and notifies on the UI thread, so setData may be called from a background thread.
        mContext.runOnUiThread(() -> {
            this.mList = list;
            // The checked row follows the chosen camera (found again by its IP, as the screen keys
            // them) to its new position; with no tap yet, or once that camera is gone from the
            // list, position 0 is checked, matching what getSelectCamera returns.
            int position = 0;
            NetCamera chosen = null;
            for (int i = 0; selCamera != null && i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getIP(), selCamera.getIP())) {
                    position = i;
                    chosen = list.get(i);
                }
            }
            selCamera = chosen;
            states.clear();
            states.put(String.valueOf(position), true);
            notifyDataSetChanged();
        });
    }

    /**
     * When no camera is chosen this reads index 0, so setData must already have delivered a
     * non-empty list.
     */
    public NetCamera getSelectCamera(){
        if (selCamera==null){
            return mList.get(0);
        }
        return selCamera;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setData((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (this.mList == null)
            return 0;
        return this.mList.size();

    }

    /**
     * Binds one row. Its click listener sets every known key to false and then checks this row, so
     * tapping row 3 after row 0 leaves "0" false and "3" true.
     */
    private void setData(ViewHolder holder, final int position) {

        NetCamera item = mList.get(position);
        holder.tidText.setText(item.getSn());
        holder.tidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Iterator<String> iterator = states.keySet().iterator();
                while (iterator.hasNext()){
                    states.put(iterator.next(),false);
                }
                selCamera = mList.get(position);
                states.put(String.valueOf(position),true);
                notifyDataSetChanged();
            }
        });

        // A missing key counts as unchecked and is stored as false, so later taps reset it along
        // with the rest.
        if (states.get(String.valueOf(position))!=null&&states.get(String.valueOf(position))){
            holder.tidText.setChecked(true);
        }else {
            states.put(String.valueOf(position),false);
            holder.tidText.setChecked(false);
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton tidText;
        public ViewHolder(View view) {
            super(view);
            // The R.id.text view in item_device must be a RadioButton, otherwise this cast throws.
            this.tidText = (RadioButton) view.findViewById(R.id.text);
        }
    }
}
