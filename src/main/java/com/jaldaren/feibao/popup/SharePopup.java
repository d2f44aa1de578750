/*
 * Popup for one item that shares it through ShareSDK's OnekeyShare, toggles its favorite state on
 * the server and can open the comment screen. The constructor asks the server for the current
 * favorite state. The add, cancel and status callbacks write favoriteFlag back and call
 * updateCollectState. onClick is overridden, so clicks act at once without BasePopup's delayed
 * dismissal, and only the background area and the comment button close the popup.
 */
package com.jaldaren.feibao.popup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.OptionBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.mactivity.CommentAtivity;
import com.jaldaren.feibao.db.ShareCallbackSecondary;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequest;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;
import com.torrevan.framework.utils.NetUtil;

/**
 * 功　能：底部分享的popup
 */
public class SharePopup extends BasePopup {
	/**
	 * Package-visible so the favorite callbacks can read it; sent as the id in each favorite
	 * request and passed to the comment screen.
	 */
	String itemId;
	private boolean showComment;
	private boolean isSelf;
	private ImageView wechatButton, friendsButton, weiboButton, qqButton,
			qzoneButton, renrenButton, commentButton;
	private ImageView collectButton;
	private TextView collectText;
	private Platform.ShareParams shareParams;
	/**
	 * "1" means favorited. Null or any other value shows the not-favorited state and makes the
	 * next collect click send an add request.
	 */
	protected String favoriteFlag;
	private LinearLayout shareLayout;
	private RelativeLayout commentLayout;
	private Animation commentAnimation;
	private Animation collectAnimation;;

	public SharePopup(BaseActivity activity, String itemId, String flag,
			Platform.ShareParams shareParams) {
		super(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.shareParams = shareParams;
		this.favoriteFlag = flag;
		this.itemId = itemId;
		// Runs after super() has found the views, so replies arriving later can update
		// collectButton. A new status request is sent every time a popup is built.
		loadFavoriteStatus();
	}

	/**
	 * Only this constructor sets showComment and isSelf; the other leaves the comment row hidden
	 * and isSelf false.
	 */
	public SharePopup(BaseActivity activity, boolean showComment, String itemId,
			String flag, Platform.ShareParams shareParams, boolean isself) {
		super(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.showComment = showComment;
		this.isSelf = isself;
		this.itemId = itemId;
		this.shareParams = shareParams;
		this.favoriteFlag = flag;
		loadFavoriteStatus();
	}

	@Override
	protected void bindListeners() {
		wechatButton.setOnClickListener(this);
		friendsButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		renrenButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		wechatButton = findView(R.id.pop_wechat_share);
		friendsButton = findView(R.id.pop_friends_share);
		weiboButton = findView(R.id.pop_webo_share);
		qqButton = findView(R.id.pop_qq_share);
		qzoneButton = findView(R.id.pop_qzone_share);
		renrenButton = findView(R.id.pop_renren_share);
		commentButton = findView(R.id.more_comment);
		collectButton = findView(R.id.more_collect);
		collectText = findView(R.id.more_collect_text);
		shareLayout = findView(R.id.fenxiang);
		commentLayout = findView(R.id.more_comment_layout);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.discover_popwindow;
	}

	@Override
	protected void onInit() {

	}

	@Override
	public void show2() {
		super.show2();
		startAnimations(R.anim.tran_start_pop_in);
		// Redraws the collect button at show time, in case the status reply arrived before the
		// window was shown.
		updateCollectState();
		if (!showComment) {
			commentLayout.setVisibility(View.GONE);
		} else {
			commentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void startAnimations(int animation) {
		AnimationUtils animationUtils = new AnimationUtils();
		commentAnimation = animationUtils
				.loadAnimation(activity, animation);
		AnimationUtils animationUtils2 = new AnimationUtils();
		collectAnimation = animationUtils2
				.loadAnimation(activity, animation);
		commentAnimation.setDuration(500);
		collectAnimation.setDuration(500);
		commentButton.startAnimation(commentAnimation);
		collectButton.startAnimation(collectAnimation);
	}

	@Override
	public void onClick(View v) {
		// The SDK is initialised and its timeouts set on every click, whatever view was clicked:
		// 5000 ms to connect, 10000 ms to read.
		ShareSDK.initSDK(activity);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		switch (v.getId()) {
		case R.id.fenxiang:
			dismiss();
			break;
		case R.id.pop_wechat_share:
			// Each share button logs its own analytics event before sharing.
			com.umeng.analytics.MobclickAgent.onEvent(activity, "faxianweixinhaoyou");
			shareToPlatform(true, "Wechat", false);
			break;
		case R.id.pop_friends_share:
			com.umeng.analytics.MobclickAgent.onEvent(activity, "faxianweixinpengyouquan");
			shareToPlatform(true, "WechatMoments", false);
			break;
		case R.id.pop_webo_share:
			com.umeng.analytics.MobclickAgent.onEvent(activity, "faxiansina");
			shareToPlatform(true, "SinaWeibo", false);
			break;
		case R.id.pop_qq_share:
			com.umeng.analytics.MobclickAgent.onEvent(activity, "faxianqq");
			shareToPlatform(true, "QQ", false);
			break;
		case R.id.pop_qzone_share:
			com.umeng.analytics.MobclickAgent.onEvent(activity, "faxianQQkongjian");
			shareToPlatform(true, "QZone", false);
			break;
		case R.id.pop_renren_share:
			com.umeng.analytics.MobclickAgent.onEvent(activity, "faxianrenren");
			shareToPlatform(true, "Renren", false);
			break;
		case R.id.more_collect:
			// A flag of "1" sends a cancel request and anything else sends an add request. The
			// button changes only when a reply carrying a flag comes back.
			if (favoriteFlag != null && favoriteFlag.equals("1")) {
				removeFavorite();
			} else {
				addFavorite();
			}
			break;
		case R.id.more_comment:
			Intent intent = new Intent(activity, CommentAtivity.class);
			intent.putExtra("id", itemId);
			intent.putExtra("ismyslef", isSelf);
			intent.putExtra("out", true);
			intent.putExtra("animition", false);
			activity.startActivity(intent);
			dismiss();
			break;
		default:
			break;
		}
	}

	private void shareToPlatform(boolean isSilentShare, String platform,
			boolean isWebo) {

		// Without a network connection nothing is shared, and only the network-error toast is
		// shown.
		if (!NetUtil.hasNetwork(activity)) {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		OnekeyShare share = new OnekeyShare();
		share.setNotification(R.drawable.feibao,
				activity.getString(R.string.app_name));
		String address = shareParams.getAddress();
		if (address != null) {
			share.setAddress(address);
		}
		String title = shareParams.getTitle();
		// An empty or null title falls back to a fixed default title.
		if (!TextUtils.isEmpty(title)) {
			share.setTitle(title);
		} else {
			share.setTitle("云帆分享");
		}
		String titleUrl = shareParams.getTitleUrl();
		if (titleUrl != null) {
			share.setTitleUrl(titleUrl);
		}
		String text = shareParams.getText();
		if (text != null) {
			// The site URL is appended directly after the text with no separator: text "A" and
			// site URL "B" become "AB".
			share.setText(shareParams.getSiteUrl() != null ? text + shareParams.getSiteUrl() : text);
		}
		String imagePath = shareParams.getImagePath();
		// The local image path is skipped for Sina Weibo, which then gets only the image URL, if
		// one is set.
		if (imagePath != null && !"SinaWeibo".equals(platform)) {
			share.setImagePath(imagePath);
		}
		String imageUrl = shareParams.getImageUrl();
		if (imageUrl != null) {
			share.setImageUrl(imageUrl);
		}
		String url = shareParams.getUrl();
		if (url != null) {
			share.setUrl(url);
		}
		String filePath = shareParams.getFilePath();
		if (filePath != null) {
			share.setFilePath(filePath);
		}
		String comment = shareParams.getComment();
		if (comment != null) {
			// A missing comment becomes a fixed recommendation phrase for Renren and a single
			// space for every other platform.
			share.setComment(comment);
		} else if ("Renren".equals(platform)) {
			share.setComment("向您推荐");
		} else {
			share.setComment(" ");
		}
		String site = shareParams.getSite();
		if (site != null) {
			share.setSite(site);
		}
		String siteUrl = shareParams.getSiteUrl();
		if (siteUrl != null) {
			share.setSiteUrl(siteUrl);
		}

		if (shareParams.getVenueName() != null) {
			share.setVenueName(shareParams.getVenueName());
		}
		String venueDescription = shareParams.getVenueDescription();
		if (venueDescription != null) {
			share.setVenueDescription(venueDescription);
		}
		float latitude = shareParams.getLatitude();
		// A coordinate of exactly 0 is treated as unset, so a point on the equator or the prime
		// meridian is not passed on.
		if (latitude != 0) {
			share.setLatitude(latitude);
		}
		float longitude = shareParams.getLongitude();

		if (longitude != 0) {
			share.setLongitude(longitude);
		}
		share.setSilent(isSilentShare);
		if (platform != null) {
			share.setPlatform(platform);
		}
		share.setDialogMode();
		share.disableSSOWhenAuthorize();
		// The share result goes to ShareCallbackSecondary, which is given this popup as its
		// listener.
		ShareCallbackSecondary callback = new ShareCallbackSecondary();
		callback.setListener(this);
		share.setCallback(callback);
		share.show(activity);

	}

	private void addFavorite() {
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.collectAddUrl;
		LogUtils.e(url);
		Parser parser = new JsonParser();
		AddFavoriteCallback httpRequestCallBack = new AddFavoriteCallback(this,
				parser, OptionBean.class);
		HttpRequestParams params = new HttpRequestParams(method, url,
				httpRequestCallBack);
		// The token is a signature over the current user's id and user code. All three favorite
		// requests send the same token, version and userId fields, and add and cancel also send
		// type "4".
		String userId = UserPrefs.getUserId() + "";
		String userCode = UserPrefs.getUserCode();
		String buildSignature = Signer.buildSignature(userId, userCode);
		params.addBodyParameter("token", buildSignature);
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", itemId);
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("type", "4");
		HttpRequest.send(params);
	}

	@Override
	protected void handleClick(View v, PopupWindow window) {

	}

	private void removeFavorite() {
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.collectCancelUrl;
		CancelFavoriteCallback httpRequestCallBack = new CancelFavoriteCallback(
				this, new JsonParser(), OptionBean.class);
		HttpRequestParams params = new HttpRequestParams(method, url,
				httpRequestCallBack);
		String buildSignature = Signer.buildSignature(UserPrefs.getUserId()
				+ "", UserPrefs.getUserCode());
		params.addBodyParameter("token", buildSignature);
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("id", itemId);
		params.addBodyParameter("type", "4");
		HttpRequest.send(params);
	}

	/**
	 * Package-visible so the favorite callbacks can call it; it reads only favoriteFlag.
	 */
	final void updateCollectState() {
		if (favoriteFlag != null && favoriteFlag.equals("1")) {
			collectButton.setImageResource(R.drawable.more_collect_ready);
			collectText.setText("已收藏");
		} else {
			collectButton.setImageResource(R.drawable.more_collect);
			collectText.setText("收藏");
		}
	}

	/**
	 * Unlike add and cancel, this status request sends no type parameter; FavoriteStatusCallback
	 * handles the reply.
	 */
	private void loadFavoriteStatus() {
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.foundCollectStatusUrl;
		LogUtils.e(url);
		HttpRequestCallBack<OptionBean> httpRequestCallBack = new FavoriteStatusCallback(
				this, new JsonParser(), OptionBean.class);
		HttpRequestParams params = new HttpRequestParams(method, url,
				httpRequestCallBack);
		String buildSignature = Signer.buildSignature(UserPrefs.getUserId()
				+ "", UserPrefs.getUserCode());
		params.addBodyParameter("token", buildSignature);
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", this.itemId);
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		HttpRequest.send(params);
	}

	public void hideSoftInput() {

		// collectText is used only as a source of a window token; the null check guards against a
		// call made before the views are found.
		if (collectText != null) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(collectText.getWindowToken(), 0);
		}
	}
}
