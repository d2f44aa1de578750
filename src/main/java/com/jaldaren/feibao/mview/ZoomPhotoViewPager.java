package com.jaldaren.feibao.mview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片浏览用的ViewPager
 * <p/>
 * Its pages hold zoomable photos. When a pinch on a photo ends, the pager can be handed a pointer
 * index it no longer tracks and ViewPager throws IllegalArgumentException; such an event is
 * dropped instead.
 */
public class ZoomPhotoViewPager extends ViewPager {

	public ZoomPhotoViewPager(Context context) {
		super(context);
	}

	public ZoomPhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
