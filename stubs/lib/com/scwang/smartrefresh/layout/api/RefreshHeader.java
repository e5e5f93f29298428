// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the view shown above the content while pulling.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The library passes RefreshState values, not ints.
 */
public interface RefreshHeader {
    View getView();

    /** 0 pulling, 1 release to refresh, 2 refreshing, 3 done. */
    void onStateChanged(int state);
}
