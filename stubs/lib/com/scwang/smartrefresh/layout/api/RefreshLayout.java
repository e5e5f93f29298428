// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): what a refresh listener is handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean isRefreshing();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);
}
