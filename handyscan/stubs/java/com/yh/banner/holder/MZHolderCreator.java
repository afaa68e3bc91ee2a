// Stand-in for com.yh.banner.holder.MZHolderCreator (MZBannerView library, not on Maven Central):
// makes a view holder for each banner page.
package com.yh.banner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
