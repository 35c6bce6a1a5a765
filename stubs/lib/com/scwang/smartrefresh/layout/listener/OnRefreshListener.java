// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout, 1.x API), written
// for this project. Only the members the app calls are present.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
