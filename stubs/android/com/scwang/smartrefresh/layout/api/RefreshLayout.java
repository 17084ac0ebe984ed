// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout; hands on to the 2.x kernel's interface.
package com.scwang.smartrefresh.layout.api;

/** The old 1.x name of the kernel's RefreshLayout. */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
