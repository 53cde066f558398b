/*
 * Stand-in for SmartRefreshLayout's OnLoadmoreListener (1.0.x API): called when a load-more is asked for.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
	void onLoadmore(RefreshLayout refreshlayout);
}
