// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): a row whose sub-rows expand below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    // the row's depth (0 = top); models may override
    default int getLevel() {
        return 0;
    }
}
