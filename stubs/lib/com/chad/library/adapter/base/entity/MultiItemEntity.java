// Stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad, 2.x API), written for this
// project. Only the members the app calls are present.
package com.chad.library.adapter.base.entity;

/** An item whose view type picks the layout in a BaseMultiItemQuickAdapter. */
public interface MultiItemEntity {
    int getItemType();
}
