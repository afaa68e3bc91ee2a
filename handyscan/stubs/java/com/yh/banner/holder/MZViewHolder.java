// Stand-in for com.yh.banner.holder.MZViewHolder (MZBannerView library, not on Maven Central):
// makes the view of one banner page and fills it with that page's data.
package com.yh.banner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
