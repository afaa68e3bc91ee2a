/*
 * Binds one row per NordeVikActionInfo with a numbered badge, connector lines, a direction icon
 * and pitch, speed and turn labels, using the same selection and spinning-badge rules as
 * NordeVikAdvanceActionAdapter. Here the whole row is the only click target: each bind tags
 * itemView with its position and attaches a new TemplateActionClickListener. One RotateAnimation
 * is kept for all rows and replaced whenever the selected row is bound while animating is true.
 */
package com.garvevo.revoscan.ble.adapter;

import android.util.Log;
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

import nordevik.ui.NordeVikTemplateListener;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

import java.util.ArrayList;

public class NordeVikTemplateActionAdapter extends RecyclerView.Adapter<NordeVikTemplateActionAdapter.TemplateViewHolder> {

    public interface TemplateListener {
    }

    /**
     * Read directly on every bind; notify the adapter after changing it.
     */
    public final ArrayList<NordeVikActionInfo> items = new ArrayList<>();

    /**
     * Zero-based position of the highlighted badge; position 0 shows badge "1".
     */
    public int selectedPosition = 0;

    /**
     * Chooses between the spinning and the static highlight for the selected badge.
     */
    public boolean animating = false;

    public final TemplateListener listener;

    /**
     * The NordeVikTemplateListener is kept as a TemplateListener, so it must implement that type.
     */
    public NordeVikTemplateActionAdapter(NordeVikTemplateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.layout_axis_turn_template_action_item, parent, false);
        return new TemplateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder vh, int position) {
        NordeVikActionInfo item = items.get(position);

        View topLine = vh.topLine;
        // The first row hides its upper connector and the last hides the lower one and shows the
        // end line, so a one-row list gets both; INVISIBLE still reserves the space.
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

        String indexText = String.valueOf(position + 1);
        vh.tvIndex.setText(indexText);

        if (this.selectedPosition == position) {

            if (animating) {
                vh.bgIndex.setBackgroundResource(R.drawable.bg_index_selected_anim);

                View v = vh.bgIndex;
                // Cancels any earlier spin, wherever it was bound, before starting a fresh one
                // from zero degrees.
                RotateAnimation rotate =
                        (rotateAnimation != null) ? rotateAnimation : null;
                if (rotate != null) {
                    rotate.cancel();
                    rotateAnimation = null;
                }

                // Turns about its own centre once every 3000 ms at constant speed, repeating
                // without end.
                rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(3000);

                v.startAnimation(rotateAnimation);

            } else {
                // Static highlight: the shared animation is cancelled and dropped and the view's
                // animation cleared, so a recycled view stops spinning.
                vh.bgIndex.setBackgroundResource(R.drawable.bg_index_selected);
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }
                vh.bgIndex.clearAnimation();

            }

        } else {
            // Unselected rows lose any badge background left by a recycled holder.
            vh.bgIndex.setBackground(null);
        }

        if (item.isClockwise) {
            vh.btnDirection.setImageResource(R.drawable.ic_clockwise);

        } else {
            vh.btnDirection.setImageResource(R.drawable.ic_anticlockwise);
        }

        String pitchAngle;
        // Negative angles show L and the magnitude, positive ones R and the value, and zero just
        // the number and degree sign.
        if (item.pitchAngle < 0) {
            pitchAngle = "L" + Math.abs(item.pitchAngle) + "°";

        } else if (item.pitchAngle > 0) {
            pitchAngle = "R" + item.pitchAngle + "°";
        } else {
            pitchAngle = item.pitchAngle + "°";
        }
        vh.btnAngle.setText(pitchAngle);

        String btnSpeed = item.speed + "s/r";
        vh.btnSpeed.setText(btnSpeed);

        vh.btnTurns.setText(String.valueOf(item.turns));

        // Stores the bind-time position under itemView's id so the listener can find the row; the
        // tag is refreshed on each rebind.
        vh.itemView.setTag(vh.itemView.getId(), position);
        vh.itemView.setOnClickListener(new TemplateActionClickListener(this));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per inflated layout.
     */
    public final class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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

        public TemplateViewHolder(@NonNull View itemView) {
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

        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            Log.d("NordeVikTemplateActionAdapter", "onClick, getAdapterPosition=" + position);
            // Ignores NO_POSITION (-1) and positions at or past items.size().
            if(position < 0 || position >= items.size()) {
                return;
            }

        }
    }


    /**
     * One animation shared by all rows of this adapter.
     */
    public RotateAnimation rotateAnimation = null;

}
