/*
 * Keeps PosterDetailsPicActivity's page indicators in step with the ViewPager. On each page
 * selection it stores currentIndex, highlights the matching dot and shows only the arrows that
 * lead to more pages, fading them in over 1300 ms.
 */
package com.jaldaren.feibao.mactivity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.jaldaren.feibao.R;

/**
 * 切换页面监听器
 *
 */
class PosterPageChangeListener implements ViewPager.OnPageChangeListener {
	final PosterDetailsPicActivity activity;

	PosterPageChangeListener(PosterDetailsPicActivity context) {
		this.activity = context;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		// 当滑动到指定页面时，对应指定的图片
		int num = activity.fragments.size();
		for (int i = 0; i < num; i++) {
			final View v = activity.dotsLayout.getChildAt(i);
			if (v != null) {
				if (i == position) {
					// 选中状态
					v.setBackgroundResource(R.drawable.dot_focused);
				} else {
					// 正常状态
					v.setBackgroundResource(R.drawable.dot_normal);
				}
			}

		}
		// 如果到了最后一张，显示向左的三角形
		if (position == num - 1) {
			// On the last page only the left arrow shows. With a single page, position 0 is also
			// the last page, so this branch runs first and only the left arrow shows.
			activity.rightArrow.setVisibility(View.GONE);
			activity.leftArrow.setVisibility(View.VISIBLE);
			activity.fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
			activity.fadeAnimation.setDuration(1300);
			activity.leftArrow.setAnimation(activity.fadeAnimation);
		} else if (position == 0) { // 如果回到第一张，显示向右的三角形
			activity.leftArrow.setVisibility(View.GONE);
			activity.rightArrow.setVisibility(View.VISIBLE);
			activity.fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
			activity.fadeAnimation.setDuration(1300);
			activity.rightArrow.setAnimation(activity.fadeAnimation);
		} else {
			// A middle page, for example position 1 of 3, shows both arrows, which share one fade
			// animation.
			activity.rightArrow.setVisibility(View.VISIBLE);
			activity.leftArrow.setVisibility(View.VISIBLE);
			activity.fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
			activity.fadeAnimation.setDuration(1300);
			activity.rightArrow.setAnimation(activity.fadeAnimation);
			activity.leftArrow.setAnimation(activity.fadeAnimation);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
