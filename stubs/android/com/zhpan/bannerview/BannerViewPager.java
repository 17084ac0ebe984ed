// Stand-in for the zhpan BannerViewPager library's BannerViewPager (com.zhpan.bannerview); own small version without auto-play or indicator.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/** A FrameLayout wrapping a ViewPager that shows one page per item through a BaseBannerAdapter. */
public class BannerViewPager<T> extends FrameLayout {

    private final ViewPager viewPager;
    private final Pages pages = new Pages();
    private BaseBannerAdapter<T> adapter;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(pages);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Accepted for the library's call chain; this version has no auto-play to tie to it. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Accepted for the library's call chain; this version draws no indicator. */
    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        return this;
    }

    public void create(List<? extends T> list) {
        final BaseBannerAdapter<T> next = adapter;
        // After the current layout pass, when the ViewPager builds the pages at once.
        post(() -> {
            next.setData(list);
            pages.shown = next;
            pages.notifyDataSetChanged();
        });
    }

    /** One per banner: each create() rebuilds its pages from the adapter then set. */
    private static class Pages extends PagerAdapter {
        BaseBannerAdapter<?> shown;

        @Override
        public int getCount() {
            return shown == null ? 0 : shown.data.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = shown.createPage(container, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
