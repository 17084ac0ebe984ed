// Stand-in for the view holder of the zhpan BannerViewPager library (com.zhpan.bannerview); own small version.
package com.zhpan.bannerview;

import android.view.View;

/** Holds one banner page's root view. */
public class BannerViewHolder {

    public final View itemView;

    public BannerViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }

    public <V extends View> V getView(int id) {
        return findViewById(id);
    }
}
