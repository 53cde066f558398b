/*
 * Stand-in for the Banner library's Banner (1.4.x API), used as an XML tag: a plain FrameLayout. start()
 * makes one ImageView per image, each filled by the given ImageLoader, and shows the first; with
 * autoplay the shown image moves on every delayTime ms; a click on the shown image reports its index.
 * Style, titles, animation and indicator gravity are kept but not drawn.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
	private int bannerStyle;
	private ImageLoader imageLoader;
	private List<?> images = new ArrayList<Object>();
	private List<String> titles = new ArrayList<String>();
	private Transformer transformer = Transformer.Default;
	private int delayTime = 2000;
	private boolean autoPlay = true;
	private int indicatorGravity;
	private OnBannerListener listener;
	private int current;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > 1) {
				show((current + 1) % getChildCount());
				postDelayed(this, delayTime);
			}
		}
	};

	public Banner(Context context) {
		super(context);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> imageUrls) {
		this.images = imageUrls;
		return this;
	}

	public Banner setBannerAnimation(Transformer transformer) {
		this.transformer = transformer;
		return this;
	}

	public Banner setBannerTitles(List<String> titles) {
		this.titles = titles;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner isAutoPlay(boolean isAutoPlay) {
		this.autoPlay = isAutoPlay;
		return this;
	}

	public Banner setIndicatorGravity(int type) {
		this.indicatorGravity = type;
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	/** Builds the pages from the images and shows the first one. */
	public Banner start() {
		removeCallbacks(next);
		removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			final int index = i;
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (imageLoader != null) {
				imageLoader.displayImage(getContext(), images.get(i), iv);
			}
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnBannerClick(index);
					}
				}
			});
		}
		show(0);
		if (autoPlay && getChildCount() > 1) {
			postDelayed(next, delayTime);
		}
		return this;
	}

	private void show(int index) {
		current = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
