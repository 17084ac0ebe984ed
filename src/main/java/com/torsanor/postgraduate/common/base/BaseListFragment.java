/*
 * A generic pull-to-refresh list. A subclass supplies the row layout, cover to bind a row, and
 * onRefresh to load data. onViewCreated finds refresh_layout, null_view and recycler_view in the
 * fragment's layout, which must contain all three. It wraps a BaseQuickAdapter whose convert
 * delegates to cover, and calls onRefresh once at once and again on every pull. The subclass fills
 * rows through getQuickAdapter, stops the spinner with onRefreshComplete and toggles the empty
 * view with showEmpty.
 */
package com.torsanor.postgraduate.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.view.NullView;

import java.util.ArrayList;

/**
 * A refreshable list: rows from getItemLayoutId() bound by cover(), an empty view, and onRefresh()
 * when the list is first shown and on each pull.
 */
public abstract class BaseListFragment<T, VH extends BaseViewHolder> extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private NullView nullView;
    private BaseQuickAdapter<T, VH> quickAdapter;

    protected abstract int getItemLayoutId();

    protected abstract void cover(VH holder, T item);

    public abstract void onRefresh();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super runs first, so EventBus registration is done before onRefresh can start a request.
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = findViewById(R.id.refresh_layout);
        nullView = findViewById(R.id.null_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty, mutable ArrayList, so the subclass can replace or add rows through
        // the adapter.
        quickAdapter = new BaseQuickAdapter<T, VH>(getItemLayoutId(), new ArrayList<T>()) {
            @Override
            protected void convert(@NonNull VH holder, T item) {
                cover(holder, item);
            }
        };
        recyclerView.setAdapter(quickAdapter);
        // Only pull-to-refresh; there is no paging by load-more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefresh());
        // The first load runs here, without any pull gesture.
        onRefresh();
    }

    public void onRefreshComplete() {
        refreshLayout.finishRefresh();
    }

    /**
     * Text and icon are set even when hiding. The icon is a drawable resource id, and show false
     * hides the view with GONE.
     */
    public void showEmpty(boolean show, String text, int icon) {
        nullView.setNullText(text);
        nullView.setNullImage(icon);
        nullView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public BaseQuickAdapter<T, VH> getQuickAdapter() {
        return quickAdapter;
    }
}
