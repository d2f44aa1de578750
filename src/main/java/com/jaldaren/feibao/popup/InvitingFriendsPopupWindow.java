/*
 * Full-screen invitation popup that shares an invite link and code through ShareSDK's OnekeyShare.
 * findViews and bindListeners attach this popup to six platform icons and to the surrounding
 * fenxiang layout. show2 fills in the invitation code. onClick and handleClick each map the tapped
 * icon to a platform name and call shareTo; onClick also records a Umeng event, and a tap on the
 * layout dismisses the popup instead. shareTo checks the network, builds the text and link from
 * ApiUrls.invitationUrl plus the user id, and opens the share with a ShareCallback that reports
 * back to this popup.
 */
package com.jaldaren.feibao.popup;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.ShareCallback;
import com.jaldaren.feibao.db.UserPrefs;
import com.torrevan.framework.utils.NetUtil;

public class InvitingFriendsPopupWindow extends BasePopup {
	private ImageView wechatShareView;
	private ImageView friendsShareView;
	private ImageView weiboShareView;
	private ImageView qqShareView;
	private ImageView qzoneShareView;
	private ImageView renrenShareView;
	private TextView invitingCodeText;
	private LinearLayout shareLayout;
	private Animation enterAnim;
	private Animation exitAnim;

	public InvitingFriendsPopupWindow(BaseActivity context) {
		super(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.inviting_friends_popwindow;
	}

	@Override
	protected void onInit() {
	}

	@Override
	protected void findViews() {
		wechatShareView = (ImageView) findView(R.id.pop_wechat_share);
		friendsShareView = (ImageView) findView(R.id.pop_friends_share);
		weiboShareView = (ImageView) findView(R.id.pop_webo_share);
		qqShareView = (ImageView) findView(R.id.pop_qq_share);
		qzoneShareView = (ImageView) findView(R.id.pop_qzone_share);
		renrenShareView = (ImageView) findView(R.id.pop_renren_share);
		shareLayout = (LinearLayout) findView(R.id.fenxiang);
		invitingCodeText = (TextView) findView(R.id.view_inviting_code);
	}

	@Override
	protected void bindListeners() {
		wechatShareView.setOnClickListener(this);
		friendsShareView.setOnClickListener(this);
		weiboShareView.setOnClickListener(this);
		qqShareView.setOnClickListener(this);
		qzoneShareView.setOnClickListener(this);
		renrenShareView.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	@Override
	public void show2() {
		super.show2();
		loadAnimations(R.anim.tran_start_pop_in);
		// String.replace removes every "FB" in the stored user code, so "FB1234" is shown as
		// "1234". This text is later embedded in the share message, and the field exists only
		// after findViews has run.
		invitingCodeText.setText(UserPrefs.getUserCode().replace("FB", ""));
	}

	/**
	 * Both animations come from the same resource, and each gets a fixed 500 ms duration that
	 * replaces the resource's own.
	 */
	private void loadAnimations(int resId) {
		enterAnim = AnimationUtils.loadAnimation(activity, resId);
		exitAnim = AnimationUtils.loadAnimation(activity, resId);
		enterAnim.setDuration(500);
		exitAnim.setDuration(500);
	}

	@Override
	public void onClick(View v) {
		// ShareSDK is initialised again on every click, with a 5 s connect timeout and a 10 s read
		// timeout, before any share is built.
		ShareSDK.initSDK(activity);
		ShareSDK.setConnTimeout(5 * 1000);
		ShareSDK.setReadTimeout(10 * 1000);
		// If the id matches no case, platform stays null; shareTo then skips setPlatform, so
		// OnekeyShare opens with no fixed platform.
		String platform = null;
		switch (v.getId()) {
		// A tap on the backdrop layout closes the popup and returns before any share starts.
		case R.id.fenxiang:
			dismiss();
			return;
		case R.id.pop_wechat_share:
			platform = "Wechat";
			com.umeng.analytics.MobclickAgent.onEvent(activity, "invitingweixin");
			break;
		case R.id.pop_friends_share:
			platform = "WechatMoments";
			com.umeng.analytics.MobclickAgent.onEvent(activity, "invitingpengyouquan");
			break;
		case R.id.pop_webo_share:
			platform = "SinaWeibo";
			com.umeng.analytics.MobclickAgent.onEvent(activity, "invitingsina");
			break;
		case R.id.pop_qq_share:
			platform = "QQ";
			com.umeng.analytics.MobclickAgent.onEvent(activity, "invitingqq");
			break;
		case R.id.pop_qzone_share:
			platform = "QZone";
			com.umeng.analytics.MobclickAgent.onEvent(activity, "invitingqzone");
			break;
		case R.id.pop_renren_share:
			platform = "Renren";
			com.umeng.analytics.MobclickAgent.onEvent(activity, "invitingrenren");
			break;
		}
		// Every share from a click is silent and is sent with editPage false.
		shareTo(true, platform, false);
	}

	@Override
	protected void handleClick(View v, PopupWindow popup) {
		// Same mapping as onClick, but no analytics event is recorded.
		ShareSDK.initSDK(activity);
		ShareSDK.setConnTimeout(5 * 1000);
		ShareSDK.setReadTimeout(10 * 1000);
		String platform = null;
		switch (v.getId()) {
		case R.id.fenxiang:
			dismiss();
			return;
		case R.id.pop_wechat_share:
			platform = "Wechat";
			break;
		case R.id.pop_friends_share:
			platform = "WechatMoments";
			break;
		case R.id.pop_webo_share:
			platform = "SinaWeibo";
			break;
		case R.id.pop_qq_share:
			platform = "QQ";
			break;
		case R.id.pop_qzone_share:
			platform = "QZone";
			break;
		case R.id.pop_renren_share:
			platform = "Renren";
			break;
		}
		shareTo(true, platform, false);
	}

	private void shareTo(boolean silent, String platform, boolean editPage) {

		// With no network, a toast is shown and nothing is built.
		if (!NetUtil.hasNetwork(activity)) {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		OnekeyShare onekeyShare = new OnekeyShare();
		onekeyShare.setNotification(R.drawable.feibao,
				activity.getString(R.string.app_name));

		onekeyShare.setTitle("向您推荐");
		// The link is invitationUrl followed by the numeric user id, for example id 42 gives
		// invitationUrl + "42". The same link is used for the title URL, the text, the site and
		// the site URL.
		onekeyShare.setTitleUrl(ApiUrls.invitationUrl+UserPrefs.getUserId());
		// Embeds whatever invitingCodeText currently shows; with code "1234" the text begins
		// "（邀请码：1234）".
		onekeyShare.setText("（邀请码：" + invitingCodeText.getText()
				+ "）下载乐享我真的赚到2元，不骗你的，马上下载看，记得输入验证码哦！（"
				+ ApiUrls.invitationUrl+UserPrefs.getUserId() + "）");
		// Only Renren gets a real comment; every other platform, including null, gets a single
		// space.
		if("Renren".equals(platform)){
			onekeyShare.setComment("向您推荐");
		}else{
		onekeyShare.setComment(" ");
		}
		onekeyShare.setSite(ApiUrls.invitationUrl+UserPrefs.getUserId());
		onekeyShare.setSiteUrl(ApiUrls.invitationUrl+UserPrefs.getUserId());

		onekeyShare.setSilent(silent);
		if (platform != null) {
			onekeyShare.setPlatform(platform);
		}

		onekeyShare.setDialogMode();
		onekeyShare.disableSSOWhenAuthorize();
		// The callback is given this popup as its listener, so share results are reported back
		// here.
		ShareCallback callback = new ShareCallback();
		callback.setListener(this);
		onekeyShare.setCallback(callback);
			onekeyShare.show(activity);

	}
	/**
	 * Hides the soft keyboard using the code field's window token; it does nothing if findViews
	 * has not yet set that field.
	 */
	public void init() {
		if (invitingCodeText != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(invitingCodeText.getWindowToken(), 0);
		}
	}

}
