/*
 * Shows a list of images from the intent in a full-screen pager, opened at a given page, with the
 * delete button hidden. initOthers turns each DiscoveryImageBean into a PosterImageFragment, and
 * PhotoPagerAdapter serves those fragments by index.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.DiscoveryImageBean;
import com.jaldaren.feibao.discover.PosterImageFragment;
import com.jaldaren.feibao.mview.ZoomPhotoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击图片放大查看
 *
 */

public class PhotoBiggestActivity extends BaseActivity {
	/**
	 * 显示图片
	 */
	private ZoomPhotoViewPager viewPager;
	/**
	 * 删除按钮
	 */
	private ImageView deleteButton;
	/**
	 * 图片链接
	 */
	private List<DiscoveryImageBean> photoList;
	private int position;
	ArrayList<BaseFragment> fragments;

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public int getLayoutId() {
		// Android needs window features requested before the content view is set. This call
		// therefore depends on getLayoutId being read before the layout is applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.publish_photo_window;
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initViews() {
		viewPager = (ZoomPhotoViewPager) findViewById(R.id.view_pager);
		deleteButton = (ImageView) findViewById(R.id.pop_delete);
		deleteButton.setVisibility(View.GONE);
	}

	@Override
	protected void initOthers() {
		Intent intent = getIntent();
		// The list arrives as a serializable extra under "list", and a missing or empty list
		// leaves the pager with no pages. The "position" argument key carries the thumbnail URL,
		// and "Image" carries the full image.
		photoList = (List<DiscoveryImageBean>) intent
				.getSerializableExtra("list");
		position = intent.getIntExtra("position", 0);
		fragments = new ArrayList<BaseFragment>();
		fragments.clear();
		if (photoList != null && !photoList.isEmpty()) {
			for (int i = 0; i < photoList.size(); i++) {
				PosterImageFragment posterImageFragment = new PosterImageFragment();
				Bundle args = new Bundle();
				args.putString("position", photoList.get(i).getThumbUrl());
				args.putString("Image", photoList.get(i).getImage());
				args.putBoolean("backg", true);
				posterImageFragment.setArguments(args);
				fragments.add(posterImageFragment);
			}
		}
		viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(),
				fragments));
		// The start page comes from the "position" extra and defaults to the first page.
		viewPager.setCurrentItem(position);
	}

	class PhotoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		ArrayList<BaseFragment> fragments;

		public PhotoPagerAdapter(FragmentManager fm,
				ArrayList<BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		// 页面数量
		@Override
		public int getCount() {
			return fragments.size();
		}

		// 指定位置的页面
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}
}
