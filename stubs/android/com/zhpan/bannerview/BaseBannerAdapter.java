// Stand-in for the adapter base of the zhpan BannerViewPager library (com.zhpan.bannerview); own small version.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Supplies one page per item: a layout to inflate and how to fill it. */
public abstract class BaseBannerAdapter<T> {

    final List<T> data = new ArrayList<>();

    public abstract int getLayoutId(int viewType);

    /** Fills a page for the item at position; pageSize is the number of items. */
    protected abstract void bindData(BannerViewHolder holder, T data, int position, int pageSize);

    void setData(List<? extends T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    View createPage(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(0), parent, false);
        bindData(new BannerViewHolder(view), data.get(position), position, data.size());
        return view;
    }
}
