/*
 * Stand-in for SmartRefreshLayout's ClassicsFooter: a plain view; the stand-in layout draws no footer.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

public class ClassicsFooter extends View {

	public ClassicsFooter(Context context) {
		super(context);
	}
}
