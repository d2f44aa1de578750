/*
 * Shows a full-screen popup with a rating bar, confirm and cancel buttons and a loading spinner
 * for one store. Confirm shows the spinner and posts the star value with the store id and user id.
 * RatingCallback reads the reply through the package-visible spinner and activity fields, updates
 * the activity and closes the popup on success. A zero rating sends nothing.
 */
package com.jaldaren.feibao.popup;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

/**
 * A popup that lets the user rate a store with stars and submits the rating.
 */
public class StarRatingPopup extends BasePopup {
	private ImageView confirmView;
	private ImageView cancelView;
	private RatingBar ratingBar;
	/**
	 * Package-visible so RatingCallback can hide it when the reply arrives.
	 */
	ProgressBar loadingView;
	/**
	 * Package-visible so RatingCallback can show toasts and report the starred state to the
	 * activity.
	 */
	StoreDetailActivity activity3;
	private String storeId;

	public StarRatingPopup(StoreDetailActivity activity, String storeId) {
		super(activity, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Already typed as StoreDetailActivity, so the cast always succeeds.
		activity3 = (StoreDetailActivity) activity;
		
		this.storeId = storeId;
		}

	@Override
	protected void bindListeners() {
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		
	}

	@Override
	protected void findViews() {
		
		ratingBar = (RatingBar) findView(R.id.pop_rating_bar);
		cancelView = (ImageView) findView(R.id.cancle_view);
		confirmView = (ImageView) findView(R.id.confirm_view);
		loadingView = (ProgressBar) findView(R.id.loading_progress);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.star_pop_window;
	}

	@Override
	protected void onInit() {
		
	}
	
	 /* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view){
		// Cancel only dismisses; confirm shows the spinner before init decides whether to send.
		switch (view.getId()){
        case R.id.cancle_view:
            dismiss();
            break;
        case R.id.confirm_view:
			loadingView.setVisibility(View.VISIBLE);
			init();
			break;
        default:
        break;
		}
	}

	/**
	 * Also sends on confirm, but without showing the spinner first.
	 */
	@Override
	protected void handleClick(View view, PopupWindow window) {
		switch (view.getId()) {
		case R.id.confirm_view:
			init();
			break;
		default:
			break;
		}
	}
	
	private void init() {

		// 通过他的getRating()的方法获取等级
		float star = ratingBar.getRating();

		// A rating of 0 sends nothing; the spinner shown by onClick is hidden again and the popup
		// stays open.
		if (star == 0) {
			loadingView.setVisibility(View.GONE);
			return;
		} else {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			String url = ApiUrls.addStarUrl;
			HttpRequestCallBack<BaseBean> requestCallBack = new RatingCallback(
					this, new JsonParser(), BaseBean.class);
			HttpRequestParams params = new HttpRequestParams(method,
					url, requestCallBack);
			// The token comes from an app-level signature rather than the user's code.
			params.addBodyParameter("token", Signer.buildAppSignature());
			params.addBodyParameter("version", "1.0");
			params.addBodyParameter("id", storeId);
			// The rating is sent as its float text, so 3.5 stars becomes "3.5" and 4 stars becomes
			// "4.0".
			params.addBodyParameter("content",star+"");
			params.addBodyParameter("userId", UserPrefs.getUserId() + "");
			com.torrevan.framework.http.request.HttpRequest.send(params);
		}

	}

}
