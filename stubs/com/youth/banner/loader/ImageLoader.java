/*
 * Stand-in for the Banner library's ImageLoader (1.4.x API): the app's loader fills each page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
