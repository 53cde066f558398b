/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (1.0.x API, "Loadmore" spelling): what the
 * list screens call on the layout they cast from findViewById.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

	RefreshLayout setRefreshHeader(ClassicsHeader header);

	RefreshLayout setRefreshFooter(ClassicsFooter footer);

	RefreshLayout setOnRefreshListener(OnRefreshListener listener);

	RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

	/** Ends the refresh that the listener was called for. */
	RefreshLayout finishRefresh();

	/** Ends the load-more that the listener was called for. */
	RefreshLayout finishLoadmore();
}
