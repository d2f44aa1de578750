/*
 * Fetches one poster's details and pages through its images, followed by a final detail page.
 * initViews reads whichever of the "curIndex", "poster", "search" or "pid" extras are present and
 * calls requestDetail with that id. The reply goes to PosterDetailCallback, and showDetail builds
 * the fragments, the pager and the dots. The arrow buttons move the pager relative to
 * currentIndex, and the close button finishes the activity.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BussinessPoster;
import com.jaldaren.feibao.bean.PosterDetailBean;
import com.jaldaren.feibao.bean.PosterDetailEntity;
import com.jaldaren.feibao.bean.PosterImages;
import com.jaldaren.feibao.bean.PosterSearch;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.discover.PosterContentFragment;
import com.jaldaren.feibao.discover.PosterDetailFragment;
import com.jaldaren.feibao.mview.ZoomPhotoViewPager;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报详情。图片浏览和详细信息
 */
@SuppressLint("InflateParams")
public class PosterDetailsPicActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 图片浏览
	 */
	private ZoomPhotoViewPager viewPager;
	/**
	 * 结束图片浏览按钮
	 */
	private ImageView closeButton;
	private Context context;
	/**
	 * 请求所使用的参数
	 */
	private String address;
	private BussinessPoster selectedPoster;
	private PosterSearch searchPoster;
	private Intent intent;
	private BussinessPoster poster;

	ProgressBar loadingProgress;
	int currentIndex;
	Animation fadeAnimation;
	/**
	 * 右侧箭头
	 */
	ImageView rightArrow;
	/**
	 * 左侧箭头
	 */
	ImageView leftArrow;
	/**
	 * 海报查看指示点的布局
	 */
	LinearLayout dotsLayout;
	ArrayList<BaseFragment> fragments;

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.poster_details;
	}

	@Override
	protected void initViews() {
		context = PosterDetailsPicActivity.this;
		viewPager = (ZoomPhotoViewPager) findViewById(R.id.viewpager);
		closeButton = (ImageView) findViewById(R.id.poster_closed);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		rightArrow = (ImageView) findViewById(R.id.poster_arrow_rigt);
		leftArrow = (ImageView) findViewById(R.id.poster_arrow_left);
		leftArrow.setVisibility(View.GONE);
		dotsLayout = (LinearLayout) findViewById(R.id.ovalLayout);
		intent = getIntent();
		address = intent.getStringExtra("address");
		// Each extra is checked in turn. A later match sends its request only if requestDetail's
		// progress-bar guard does not stop it.
		if ((BussinessPoster) intent.getSerializableExtra("curIndex") != null) {
			selectedPoster = (BussinessPoster) intent
					.getSerializableExtra("curIndex");
			requestDetail(selectedPoster.getId());
		}
		if ((BussinessPoster) intent.getSerializableExtra("poster") != null) {
			poster = (BussinessPoster) intent.getSerializableExtra("poster");
			requestDetail(poster.getId());
		}
		if ((PosterSearch) intent.getSerializableExtra("search") != null) {
			searchPoster = (PosterSearch) intent.getSerializableExtra("search");
			requestDetail(searchPoster.getId());
		}
		if (intent.getStringExtra("pid") != null)
			requestDetail(intent.getStringExtra("pid"));
		fragments = new ArrayList<BaseFragment>();
	}

	@Override
	protected void initListeners() {
		rightArrow.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PosterPageChangeListener(this));
	}

	@Override
	protected void initOthers() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poster_closed:
			finish();
			break;
		case R.id.poster_arrow_rigt:
			// Moves one page forward from currentIndex; the left arrow moves one page back through
			// showPrevious.
			viewPager.setCurrentItem(currentIndex + 1);
			break;
		case R.id.poster_arrow_left:
			showPrevious();
			break;
		}
	}

	/**
	 * 显示前一张海报
	 */
	private void showPrevious() {
		viewPager.setCurrentItem(currentIndex - 1);
	}

	/**
	 * 添加海报查看指示点
	 */
	private void addDots() {
		// With fewer than two pages, the dots row collapses to zero height. Otherwise each dot is
		// 70% of the layout's height, with 20% margins on both sides, and one dot is added per
		// fragment. A 20px row gives 14px dots with 4px margins.
		if (dotsLayout != null && fragments.size() < 2) {
			dotsLayout.getLayoutParams().height = 0;
		} else if (dotsLayout != null) {
			int dotSize = (int) (0.7 * dotsLayout.getLayoutParams().height);
			int dotMargin = (int) (0.2 * dotsLayout.getLayoutParams().height);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.setMargins(dotMargin, 0, dotMargin, 0);
			for (int i = 0; i < fragments.size(); i++) {
				View dot = new View(context);
				dot.setLayoutParams(params);
				dot.setBackgroundResource(R.drawable.dot_normal);
				dotsLayout.addView(dot);
			}
		}
	}

	/**
	 * 请求海报详情。
	 */
	private void requestDetail(String id) {
		// Skips sending while the progress bar is already shown, and makes it visible before
		// posting. The token comes from Signer.buildAppSignature rather than the user-based
		// signature. The address falls back from the intent extra to SystemApplication.lastAddress
		// and then to an empty string, so the parameter is always sent.
		if (loadingProgress != null && !loadingProgress.isShown()) {
			loadingProgress.setVisibility(View.VISIBLE);
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			String url = ApiUrls.posterDetailUrl;
			PosterDetailCallback posterDetailCallback = new PosterDetailCallback(
			    this, new JsonParser(), PosterDetailBean.class);

			HttpRequestParams params = new HttpRequestParams(method, url,
			    posterDetailCallback);
			params.addBodyParameter("token", Signer.buildAppSignature());
			params.addBodyParameter("version", "1.0");
			params.addBodyParameter("id", id);
			params.addBodyParameter("userId", UserPrefs.getUserId()+"");
			if (!TextUtils.isEmpty(address))
				params.addBodyParameter("address", address);
			else if (!TextUtils.isEmpty(SystemApplication.lastAddress))
				params.addBodyParameter("address", SystemApplication.lastAddress);
			else
				params.addBodyParameter("address", "");
			com.torrevan.framework.http.request.HttpRequest.send(params);
		}
	}

	/**
	 * 显示海报详情。
	 * 
	 * @param fullPoster 海报详情数据
	 */
	void showDetail(PosterDetailEntity fullPoster) {
		// A null entity changes nothing. Otherwise the page list is rebuilt with one
		// PosterContentFragment per image, its URL under the "position" key, plus a
		// PosterDetailFragment last. A poster with 3 images therefore gives 4 pages and 4 dots,
		// and the first dot is marked focused once the dots are added.
		if (fullPoster != null) {
			List<PosterImages> imageUrls = fullPoster.getImages();
			fragments.clear();
			if (imageUrls != null && !imageUrls.isEmpty()) {
				for (int i = 0; i < imageUrls.size(); i++) {
					PosterContentFragment posterContentFragment = new PosterContentFragment();
					Bundle args = new Bundle();
					args.putString("position", imageUrls.get(i).getImage());
					posterContentFragment.setArguments(args);
					fragments.add(posterContentFragment);
				}
			}
			fragments.add(new PosterDetailFragment());
			viewPager.setAdapter(new PosterPagerAdapter(
					getSupportFragmentManager(), fragments));
			addDots();
			if (dotsLayout.getChildAt(0) != null)
				dotsLayout.getChildAt(0).setBackgroundResource(
						R.drawable.dot_focused);
		}
	}

	/**
	 * Keeps the list it is given and serves pages by index from it, so page count and order follow
	 * that list.
	 */
	class PosterPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		ArrayList<BaseFragment> fragments;

		// 指定位置的页面
		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		public PosterPagerAdapter(FragmentManager fm,
				ArrayList<BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		// 页面数量
		@Override
		public int getCount() {
			return fragments.size();
		}

		public BaseFragment getFragment(int position) {
			return fragments.get(position);
		}

	}
}
