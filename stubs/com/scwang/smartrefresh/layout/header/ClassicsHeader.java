/*
 * Stand-in for SmartRefreshLayout's ClassicsHeader: a plain view; the stand-in layout draws no header.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

public class ClassicsHeader extends View {

	public ClassicsHeader(Context context) {
		super(context);
	}
}
