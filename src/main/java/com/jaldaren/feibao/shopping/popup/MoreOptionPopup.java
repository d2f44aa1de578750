/*
 * Full-screen popup with collect, report and cancel icons for one item identified by setData.
 * Whether collect adds or removes depends on the static StoreDetailActivity.collectStatus string;
 * the callbacks update it from the server flag, and init reads it to choose the icon. Collect
 * requests go out as signed POSTs built from UserPrefs. Report dismisses the popup and opens
 * ReportActivity with the same id and category. setData should be called first, because dataId and
 * category are sent exactly as stored.
 */
package com.jaldaren.feibao.shopping.popup;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.OptionBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.popup.BasePopup;
import com.jaldaren.feibao.shopping.activity.ReportActivity;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

public class MoreOptionPopup extends BasePopup {

	private ImageView collectIcon, reportIcon;
	
	private ImageView cancelIcon;
	
	private LinearLayout layout;

	/**
	 * Package-private so CancelCollectCallback can remove the entry by this id after a successful
	 * cancel.
	 */
	String dataId;
	private String category;
	
	public MoreOptionPopup(BaseActivity activity) {
		super(activity, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setData(String dataId, String category) {
		this.dataId = dataId;
		this.category = category;
	}
	
	@Override
	public void show2() {
		super.show2();

		playAnimations(R.anim.tran_start_pop_in);
		dismissOnClick = false;

		// init runs on each show, so the collect icon reflects the current collectStatus every
		// time the popup opens.
		init();
	}
	
	private Animation inAnimation;
	private Animation outAnimation;

	/**
	 * Loads the same animation twice so each icon gets its own Animation instance; both are set to
	 * 500 ms whatever the resource's duration.
	 */
	private void playAnimations(int resId) {
		inAnimation = new AnimationUtils().loadAnimation(activity, resId);
		outAnimation = new AnimationUtils().loadAnimation(activity, resId);

		inAnimation.setDuration(500);
		outAnimation.setDuration(500);

		collectIcon.startAnimation(inAnimation);
		reportIcon.startAnimation(outAnimation);
	}
	
	@Override
	protected void bindListeners() {
		collectIcon.setOnClickListener(this);
		reportIcon.setOnClickListener(this);
		cancelIcon.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		collectIcon = (ImageView) findView(R.id.option_collect);
		reportIcon = (ImageView) findView(R.id.option_report);
		cancelIcon = (ImageView) findView(R.id.option_cancle_pop);
		layout = (LinearLayout) findView(R.id.option_pop_layout);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.more_option_window;
	}

	@Override
	protected void onInit() {
		
	}

	@Override
	protected void handleClick(View view, PopupWindow window) {
		switch (view.getId()) {
		case R.id.option_collect:
			// equals is called on collectStatus, so that static field must be set before a tap.
			// The value "0" adds and any other value cancels.
			if (StoreDetailActivity.collectStatus.equals("0")) {
				collect();
			} else {
				cancelCollect();
			}
			break;
		case R.id.option_report: {
			dismiss();
			// The extras carry the same dataId and category that the collect requests send.
			Intent intent = new Intent(activity, ReportActivity.class);
			intent.putExtra("animition", false);
			intent.putExtra("dataId", dataId);
			intent.putExtra("category", category);
			activity.startActivity(intent);
			break;
			}
		// A tap on either the background layout or the cancel icon just closes the popup.
		case R.id.option_pop_layout:
		case R.id.option_cancle_pop:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Package-private so both collect callbacks can call it after writing a new flag. Any value
	 * other than "1", including "0", shows the uncollected icon.
	 */
	final void init() {
		if (StoreDetailActivity.collectStatus.equals("1")) {
			collectIcon.setImageResource(R.drawable.btn_collected);
		} else {
			collectIcon.setImageResource(R.drawable.btn_collect);
		}
	}

	private void collect() {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.collectAddUrl;
		CollectCallback callBack = new CollectCallback(this, new JsonParser(),
				OptionBean.class);

		HttpRequestParams mParams = new HttpRequestParams(method, url, callBack);
		// The token is a signature over the user id and user code. cancelCollect sends the same
		// five body fields, and only the URL and callback differ.
		mParams.addBodyParameter("token", Signer.buildSignature(
				"" + UserPrefs.getUserId(), UserPrefs.getUserCode()));
		mParams.addBodyParameter("version", "1.0");
		mParams.addBodyParameter("userId", "" + UserPrefs.getUserId());
		mParams.addBodyParameter("id", this.dataId);
		mParams.addBodyParameter("type", this.category);
		com.torrevan.framework.http.request.HttpRequest.send(mParams);

	}

	/** 取消收藏 */
	private void cancelCollect() {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.collectCancelUrl;
		CancelCollectCallback callBack = new CancelCollectCallback(this,
				new JsonParser(), OptionBean.class);

		HttpRequestParams mParams = new HttpRequestParams(method, url, callBack);
		mParams.addBodyParameter("token", Signer.buildSignature(
				"" + UserPrefs.getUserId(), UserPrefs.getUserCode()));
		mParams.addBodyParameter("version", "1.0");
		mParams.addBodyParameter("userId", "" + UserPrefs.getUserId());
		mParams.addBodyParameter("id", this.dataId);
		mParams.addBodyParameter("type", this.category);
		com.torrevan.framework.http.request.HttpRequest.send(mParams);
		
	}
	
}
