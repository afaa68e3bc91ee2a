/*
 * Binds one row per NordeVikActionInfo, showing a numbered badge, connector lines, direction,
 * pitch, speed and turn count. Rows read the public items list, selectedPosition and animating on
 * each bind, so callers change those fields and then notify the adapter. One RotateAnimation is
 * held for the whole adapter, and binding the selected row while animating replaces it. Every bind
 * tags six clickable views with the row position and attaches fresh listener objects that receive
 * this adapter.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nordevik.ui.NordeVikActionRefresher;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

import java.util.ArrayList;

/**
 * One row per NordeVikActionInfo, numbered from 1; the selected row's index badge either shows a
 * static highlight or spins while animating is true.
 */
public class NordeVikAdvanceActionAdapter extends RecyclerView.Adapter<NordeVikAdvanceActionAdapter.ActionViewHolder> {

    /**
     * Empty type; the listener field only needs to implement it.
     */
    public interface ActionListener {


    }

    /**
     * Backing list read directly by getItemCount and onBindViewHolder; changes to it show only
     * after a notify call.
     */
    public final ArrayList<NordeVikActionInfo> items = new ArrayList<>();

    /**
     * Zero-based adapter position of the highlighted badge; with an empty list or an out-of-range
     * value no row matches.
     */
    public int selectedPosition = 0;

    /**
     * When true the selected badge spins, otherwise it shows the static highlight.
     */
    public boolean animating = false;

    public final ActionListener listener;

    /**
     * The NordeVikActionRefresher is stored as an ActionListener, so it must implement that
     * interface.
     */
    public NordeVikAdvanceActionAdapter(NordeVikActionRefresher listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.layout_axis_turn_advance_action_item, parent, false);
        return new ActionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ActionViewHolder vh, int position) {
        NordeVikActionInfo item = items.get(position);
        View topLine = vh.topLine;

        // The first row hides the connector above it, the last hides the one below and shows the
        // end line, and a one-row list gets both; INVISIBLE still reserves the space, and both
        // branches set visibility because holders are recycled.
        if(position == 0) {
            topLine.setVisibility(View.INVISIBLE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }

        if(position == getItemCount() - 1) {
            vh.bottomLine.setVisibility(View.INVISIBLE);
            vh.bottomHLine.setVisibility(View.VISIBLE);
        } else {
            vh.bottomLine.setVisibility(View.VISIBLE);
            vh.bottomHLine.setVisibility(View.INVISIBLE);
        }

        // Badge numbers are one-based: position 0 shows "1".
        String indexText = String.valueOf(position + 1);
        vh.tvIndex.setText(indexText);

        if(this.selectedPosition == position) {

            if(animating) {
                vh.bgIndex.setBackgroundResource(R.drawable.bg_index_selected_anim);

                View v = vh.bgIndex;
                // Any earlier spin is cancelled first, even if it runs on another recycled view,
                // so a rebind of the selected row restarts the turn from zero degrees.
                RotateAnimation rotate =
                        (rotateAnimation != null) ? rotateAnimation : null;
                if(rotate != null) {
                    rotate.cancel();
                    rotateAnimation = null;
                }

                // Pivot at the view's own centre (0.5, 0.5), constant speed, one full turn every
                // 3000 ms, repeated without end.
                rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(3000);

                v.startAnimation(rotateAnimation);

            } else {
                // Leaving the animating state clears the view's animation and drops the shared one
                // before restoring the static highlight.
                vh.bgIndex.clearAnimation();
                if(rotateAnimation != null) {
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }
                vh.bgIndex.setBackgroundResource(R.drawable.bg_index_selected);

            }

        } else {
            // Unselected rows get no badge background, which also wipes a highlight left on a
            // recycled holder.
            vh.bgIndex.setBackground(null);
        }

        if(item.isClockwise) {
            vh.btnDirection.setImageResource(R.drawable.ic_clockwise);
        } else {
            vh.btnDirection.setImageResource(R.drawable.ic_anticlockwise);
        }

        String pitchAngle;
        // The sign picks the side letter: a negative angle shows L with its magnitude, a positive
        // one R with the value, and zero only the number and degree sign.
        if (item.pitchAngle < 0) {
            pitchAngle = "L" + Math.abs(item.pitchAngle) + "°";

        } else if (item.pitchAngle > 0) {
            pitchAngle = "R" + item.pitchAngle + "°";
        } else {
            pitchAngle = item.pitchAngle + "°";
        }
        vh.btnAngle.setText(pitchAngle);//俯仰角度

        vh.btnSpeed.setText(item.speed + "s/r");// 速度

        vh.btnTurns.setText(String.valueOf(item.turns)); //圈数

        // Each view stores its bind-time position under its own id as the tag key, so its listener
        // can tell which row was tapped; the value stays as it was until the row is rebound, even
        // if rows move.
        vh.btnIndex.setTag(vh.btnIndex.getId(), position);
        vh.btnIndex.setOnClickListener(new ActionSelectListener(this));

        vh.btnDirection.setTag(vh.btnDirection.getId(), position);
        vh.btnDirection.setOnClickListener(new ClockwiseToggleListener(this));

        vh.btnAngle.setTag(vh.btnAngle.getId(), position);
        vh.btnAngle.setOnClickListener(new PitchAngleClickListener(this));

        vh.btnSpeed.setTag(vh.btnSpeed.getId(), position);
        vh.btnSpeed.setOnClickListener(new SpeedClickListener(this));

        vh.btnTurns.setTag(vh.btnTurns.getId(), position);
        vh.btnTurns.setOnClickListener(new TurnsClickListener(this));

        vh.btnMore.setTag(vh.btnMore.getId(), position);
        // The More listener also receives the holder, unlike the other five.
        vh.btnMore.setOnClickListener(new NordeVikActionMoreClickListener(this, vh));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding does no lookups.
     */
    public static final class ActionViewHolder extends RecyclerView.ViewHolder {

        public final View topLine;
        public final View bottomLine;
        public final View bottomHLine;
        public final View btnIndex;
        public final View bgIndex;
        public final TextView tvIndex;
        public final ImageView btnDirection;
        public final TextView btnAngle;
        public final TextView btnSpeed;
        public final TextView btnTurns;
        public final View btnMore;

        public ActionViewHolder(@NonNull View itemView) {
            super(itemView);

            topLine = itemView.findViewById(R.id.topLine);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            bottomHLine = itemView.findViewById(R.id.bottomHLine);

            btnIndex = itemView.findViewById(R.id.btnIndex);
            bgIndex = itemView.findViewById(R.id.bgIndex);
            tvIndex = itemView.findViewById(R.id.tvIndex);

            btnDirection = itemView.findViewById(R.id.btnDirection);
            btnAngle = itemView.findViewById(R.id.btnAngle);
            btnSpeed = itemView.findViewById(R.id.btnSpeed);
            btnTurns = itemView.findViewById(R.id.btnTurns);

            btnMore = itemView.findViewById(R.id.btnMore);

        }

    }

    /**
     * Shared by all rows; replaced or cleared while the selected row is bound.
     */
    public RotateAnimation rotateAnimation = null;

}
