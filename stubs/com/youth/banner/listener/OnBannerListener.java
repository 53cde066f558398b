/*
 * Stand-in for the Banner library's OnBannerListener (1.4.x API): a click on the shown image, with its index.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
