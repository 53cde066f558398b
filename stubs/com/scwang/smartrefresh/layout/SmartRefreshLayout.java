/*
 * Stand-in for SmartRefreshLayout (1.0.x API), the XML tag around a list: a plain FrameLayout that
 * holds its child list and calls the listener when a refresh or a load-more is asked for, by
 * autoRefresh()/autoLoadmore() or by a pull past the top/bottom of the list. The state stays
 * refreshing/loading until finishRefresh()/finishLoadmore(). No header/footer drawing, no animation.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
	private ClassicsHeader header;
	private ClassicsFooter footer;
	private OnRefreshListener refreshListener;
	private OnLoadmoreListener loadmoreListener;
	private boolean refreshing;
	private boolean loading;
	private float downY;
	private boolean asked;

	public SmartRefreshLayout(Context context) {
		super(context);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public RefreshLayout setRefreshHeader(ClassicsHeader header) {
		this.header = header;
		return this;
	}

	@Override
	public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
		this.footer = footer;
		return this;
	}

	@Override
	public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
		return this;
	}

	@Override
	public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
		this.loadmoreListener = listener;
		return this;
	}

	@Override
	public RefreshLayout finishRefresh() {
		refreshing = false;
		return this;
	}

	@Override
	public RefreshLayout finishLoadmore() {
		loading = false;
		return this;
	}

	/** Asks for a refresh: true when the listener was called (none is running and a listener is set). */
	public boolean autoRefresh() {
		if (refreshing || loading || refreshListener == null) {
			return false;
		}
		refreshing = true;
		refreshListener.onRefresh(this);
		return true;
	}

	/** Asks for a load-more: true when the listener was called (none is running and a listener is set). */
	public boolean autoLoadmore() {
		if (refreshing || loading || loadmoreListener == null) {
			return false;
		}
		loading = true;
		loadmoreListener.onLoadmore(this);
		return true;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoading() {
		return loading;
	}

	/** A pull down with the list at its top asks for a refresh, a pull up at its bottom for a load-more. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			asked = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !asked && getChildCount() > 0) {
			View list = getChildAt(0);
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && !list.canScrollVertically(-1)) {
				asked = true;
				autoRefresh();
			} else if (dy < -slop && !list.canScrollVertically(1)) {
				asked = true;
				autoLoadmore();
			}
		}
		return false;
	}
}
