/*
 * Shows a full-screen popup of six share-target icons. The icons animate in with staggered
 * durations and animate out the same way before the window closes. Showing fills a reusable share
 * parameter object with the invitation text, image and URL. A click on an icon copies that object
 * into a OnekeyShare dialog for the chosen platform. Separately, setShareType asks Signer for a
 * key pair; the reply goes to a ShareHandler, which calls submitShare to post the share record.
 * That request carries the posterId set earlier, the share type, a signed token and a hashed
 * device flag.
 */
package com.jaldaren.feibao.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.PosterShareBean;
import com.jaldaren.feibao.bean.PrivateKeyBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.EmulatorDetector;
import com.jaldaren.feibao.db.SharePlatformCallback;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;
import com.torrevan.framework.utils.NetUtil;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("CutPasteId")
public class SharePopup2 extends BasePopup {

	private ImageView cancelView;

	private Context context;

	private ImageView wechatShareView;
	private ImageView friendsShareView;
	private ImageView weiboShareView;
	private ImageView qqShareView;
	private ImageView qzoneShareView;
	private ImageView renrenShareView;

	private TextView shareFeeText;

	/**
	 * Set by setupListeners to the location of the copied share logo, or null if copying threw.
	 */
	private String shareLogoPath;

	/**
	 * Stored by setShareType and sent as the "type" body parameter in submitShare.
	 */
	private int shareType;

	/**
	 * Rebuilt on every playAnimations call; wechatAnim is the instance dismissWindow attaches the
	 * closing listener to.
	 */
	private Animation wechatAnim;
	private Animation friendsAnim;
	private Animation weiboAnim;
	private Animation renrenAnim;
	private Animation qzoneAnim;
	private Animation qqAnim;

	/**
	 * Created lazily in onPreShow and reused on later shows; shareToPlatform reads it, so it stays
	 * null until the popup has gone through onPreShow.
	 */
	private Platform.ShareParams shareParams;

	/**
	 * Fills the whole screen, then makes sure the share logo file exists on storage.
	 */
	public SharePopup2(BaseActivity activity) {
		super(activity, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setupListeners();
	}

	@Override
	public void show2() {
		super.show2();
		// Icons animate in only after the base class has shown the window.
		playAnimations(R.anim.tran_start_pop_in);
	}

	/**
	 * Loads a separate Animation per icon from the same resource, so each can have its own
	 * duration: 300 ms for wechat, weibo and renren, 500 ms for friends and qzone, 700 ms for qq.
	 * This staggers the icons.
	 */
	private void playAnimations(int resId) {

		wechatAnim = new AnimationUtils()
				.loadAnimation(activity, resId);
		friendsAnim = new AnimationUtils().loadAnimation(activity,
				resId);
		weiboAnim = new AnimationUtils().loadAnimation(activity,
				resId);
		qqAnim = new AnimationUtils().loadAnimation(activity, resId);
		qzoneAnim = new AnimationUtils()
				.loadAnimation(activity, resId);
		renrenAnim = new AnimationUtils().loadAnimation(activity,
				resId);

		wechatAnim.setDuration(300);
		friendsAnim.setDuration(500);
		weiboAnim.setDuration(300);
		qqAnim.setDuration(700);
		qzoneAnim.setDuration(500);
		renrenAnim.setDuration(300);

		wechatShareView.startAnimation(wechatAnim);
		friendsShareView.startAnimation(friendsAnim);
		weiboShareView.startAnimation(weiboAnim);
		qqShareView.startAnimation(qqAnim);
		qzoneShareView.startAnimation(qzoneAnim);
		renrenShareView.startAnimation(renrenAnim);
	}

	@Override
	protected void bindListeners() {
		cancelView.setOnClickListener(this);
		wechatShareView.setOnClickListener(this);
		friendsShareView.setOnClickListener(this);
		weiboShareView.setOnClickListener(this);
		qqShareView.setOnClickListener(this);
		qzoneShareView.setOnClickListener(this);
		renrenShareView.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		dismissWindow();
	}

	@Override
	protected void dismissWindow() {
		// playAnimations replaces wechatAnim with a new instance, so the listener has to be
		// attached after that call, to the new object.
		playAnimations(R.anim.tran_finish_pop_out);
		wechatAnim.setAnimationListener(new DismissListener2(this));
	}

	@Override
	@SuppressLint("CutPasteId")
	protected void findViews() {
		cancelView = (ImageView) findView(R.id.cancle_pop);
		wechatShareView = (ImageView) findView(R.id.pop_wechat_share);
		renrenShareView = (ImageView) findView(R.id.pop_renren_share);
		friendsShareView = (ImageView) findView(R.id.pop_friends_share);
		qzoneShareView = (ImageView) findView(R.id.pop_qzone_share);
		weiboShareView = (ImageView) findView(R.id.pop_webo_share);
		qqShareView = (ImageView) findView(R.id.pop_qq_share);

		shareFeeText = (TextView) findView(R.id.share_fee);
		// The user id is shown as an invitation code inside the promotional sentence.
		shareFeeText.setText("（邀请码：" + UserPrefs.getUserId()
				+ "）逆天了！看广告真能赚到钱，我刚下了就赚了1元，不信你试试！");

		// The application context is used for ShareSDK, the network check and toasts, so they do
		// not depend on the activity.
		context = SystemApplication.getInstance().context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.poster_share_window;
	}

	@Override
	protected void onInit() {

	}

	@Override
	protected PopupPosition createPosition() {

		// Centres the window on the activity's decor view with no offset.
		return new PopupPosition(activity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onPreShow() {
		super.onPreShow();
		// The same params object is kept across shows; each show overwrites the fields it sets.
		if (shareParams == null) {
			shareParams = new Platform.ShareParams();
		}
		shareParams.setImageData(BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.feibao));
		// The text embeds the invitation link, which is invitationUrl followed directly by the
		// user id; for user id 42 it ends with invitationUrl + "42".
		shareParams
				.setText("（邀请码："
						+ UserPrefs.getUserId()
						+ "）逆天了！看广告真能赚到钱，我刚下了就赚了1元，不信你试试！（"
						+ ApiUrls.invitationUrl
						+ UserPrefs.getUserId()
						+ "）");
		shareParams.setTitle("用飞报赢话费");
		shareParams.setShareType(Platform.SHARE_TEXT);
		// The same invitation URL is used as url, title URL, site and site URL.
		String url = ApiUrls.invitationUrl + UserPrefs.getUserId();
		shareParams.setUrl(url);
		shareParams.setTitleUrl(url);
		shareParams.setSite(url);
		shareParams.setSiteUrl(url);

		window.setAnimationStyle(R.style.PopAnimation);

	}

	@Override
	public void onClick(View v) {
		// ShareSDK is initialised on every click, with a 5 s connect timeout and a 10 s read
		// timeout.
		ShareSDK.initSDK(context);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		// An unmatched view id leaves this null; shareToPlatform then skips setPlatform.
		String platformName = null;
		switch (v.getId()) {
		case R.id.pop_wechat_share:
			platformName = "Wechat";
			com.umeng.analytics.MobclickAgent.onEvent(
					activity,
					"poster_weixin_share");
			break;
		case R.id.pop_friends_share:
			platformName = "WechatMoments";
			com.umeng.analytics.MobclickAgent.onEvent(
					activity,
					"poster_weixin_moment_share");
			break;
		case R.id.pop_webo_share:
			platformName = "SinaWeibo";
			com.umeng.analytics.MobclickAgent.onEvent(
					activity,
					"poster_sina_share");
			break;
		case R.id.pop_qq_share:
			platformName = "QQ";
			com.umeng.analytics.MobclickAgent.onEvent(
					activity,
					"poster_qq_share");
			break;
		case R.id.pop_qzone_share:
			platformName = "QZone";
			com.umeng.analytics.MobclickAgent.onEvent(
					activity,
					"poster_qzone_share");
			break;
		case R.id.pop_renren_share:
			platformName = "Renren";
			com.umeng.analytics.MobclickAgent.onEvent(
					activity, "poster_renren_share");
			break;
		// Cancel returns early, so no share dialog opens.
		case R.id.cancle_pop:
			dismiss();
			return;

		default:
			break;
		}
		// Every platform click shares with silent set to true.
		shareToPlatform(true, platformName, false);
	}

	/**
	 * Without a network connection it only shows a toast. Otherwise it copies each non-null field
	 * of shareParams onto OnekeyShare, so unset fields keep OnekeyShare's own defaults. It then
	 * opens the share dialog with SharePlatformCallback reporting back to this popup.
	 */
	private void shareToPlatform(boolean silent, String platform,
			boolean isActivityShare) {
		if (!NetUtil.hasNetwork(context)) {
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			OnekeyShare oks = new OnekeyShare();
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.feibao,
					context.getString(R.string.app_name));
			String address = shareParams.getAddress();
			if (address != null) {
				oks.setAddress(address);
			}
			String title = shareParams.getTitle();
			if (title != null) {
				oks.setTitle(title);
			}
			String titleUrl = shareParams.getTitleUrl();
			if (titleUrl != null) {
				oks.setTitleUrl(titleUrl);
			}
			String text = shareParams.getText();
			if (text != null) {
				oks.setText(text);
			}
			String url = shareParams.getUrl();
			if (url != null) {
				oks.setUrl(url);
			}
			// 处理本地图片
			String filePath = shareParams.getFilePath();
			if (filePath != null) {
				oks.setFilePath(filePath);
			}

			// When no comment is set, Renren gets a fixed recommendation phrase and every other
			// platform a single space.
			String comment = shareParams.getComment();
			if (comment != null) {
				oks.setComment(comment);
			} else {
				if ("Renren".equals(platform)) {
					oks.setComment("向您推荐");
				} else {
					oks.setComment(" ");
				}
			}

			String site = shareParams.getSite();
			if (site != null) {
				oks.setSite(site);
			}
			String siteUrl = shareParams.getSiteUrl();
			if (siteUrl != null) {
				oks.setSiteUrl(siteUrl);
			}

			if (shareParams.getVenueName() != null) {
				oks.setVenueName(shareParams.getVenueName());
			}

			String venueDescription = shareParams.getVenueDescription();
			if (venueDescription != null) {
				oks.setVenueDescription(venueDescription);
			}
			// A coordinate of exactly 0 is treated as unset and not passed on.
			float latitude = shareParams.getLatitude();
			if (latitude != 0) {
				oks.setLatitude(latitude);
			}
			float longitude = shareParams.getLongitude();
			if (longitude != 0) {
				oks.setLongitude(longitude);
			}
			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}

			// 改成对话框模式
			oks.setDialogMode();

			// SSO is disabled for authorisation, so platform login goes through OnekeyShare's own
			// authorisation flow.
			oks.disableSSOWhenAuthorize();
			SharePlatformCallback sharePlatformCallback = new SharePlatformCallback();
			sharePlatformCallback.setListener(this);
			oks.setCallback(sharePlatformCallback);
			oks.show(context);
		}
	}

	    /**
	     * Sent as the "id" body parameter; it must be set before the key reply arrives, or the
	     * request carries null.
	     */
	    private String posterId;
	    
	    public void setPosterId(String posterId){
	        this.posterId = posterId;
	    }
	
	@Override
	protected void handleClick(View view, PopupWindow window) {

	}

	public void setShareType(int s) {
		this.shareType = s;
		// The key request is asynchronous. Its reply reaches ShareHandler, which calls submitShare
		// only when the message's what is 1.
		Signer.requestPrivateKey(callbackHandler);
	}

	public void submitShare(PrivateKeyBean privateKeyBean) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		// The key pair travels in the path; for key "abc" and value "xyz" the URL is
		// posterShareUrl + "/private_key/abc/secret_key/xyz".
		String url = ApiUrls.posterShareUrl + "/private_key/"
				+ privateKeyBean.getPrivate_key() + "/secret_key/"
				+ privateKeyBean.getKeyValue();
		// the full url carries the key pair, so only the base url is logged
		LogUtils.e(ApiUrls.posterShareUrl);
		HttpRequestCallBack<PosterShareBean> requestCallBack = new SharePostCallback(
				this, new JsonParser(), PosterShareBean.class);
		
		HttpRequestParams params = new HttpRequestParams(method, url,
				requestCallBack);
		// The token is a signature built from the user id and user code.
		params.addBodyParameter("token", Signer.buildSignature(UserPrefs
				.getUserId() + "", UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", posterId);
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("type", shareType+"");
		// The flag is "2" on an emulator and "1" otherwise. It is appended to the key value and
		// MD5-hexed, so for key value "xyz" on a device the server receives md5Hex("xyz1").
		String mobileflag = EmulatorDetector.isEmulator(SystemApplication.getInstance().context) ? "2"
				: "1";
		String cleanStr = privateKeyBean.getKeyValue() + mobileflag;
		Signer signer = new Signer();
		String safeStr = signer.md5Hex(cleanStr);
		params.addBodyParameter("mobileflag", safeStr);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	    
	    /**
	     * Picks external storage when it is mounted and exists, and the app's files directory
	     * otherwise. It writes the share_logo drawable there as a JPEG at quality 100, but only if
	     * the file is missing. Any Throwable sets shareLogoPath to null instead of propagating.
	     */
	    private void setupListeners() {
	        try {
	            File file = null;
	            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
	                shareLogoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/feibao/share_logo.png";
	            } else {
	                shareLogoPath = activity.getApplication().getFilesDir().getAbsolutePath() + "/feibao/share_logo.png";
	            }
	            file = new File(shareLogoPath);
	            // 复制图片
	            if (!file.exists()) {
	                // Creates the feibao directory first, because createNewFile fails when the
	                // parent is missing.
	                if (!file.getParentFile().exists()) {
	                    file.getParentFile().mkdirs();
	                }
	                file.createNewFile();
	                Bitmap pic = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo);
	                FileOutputStream fos = new FileOutputStream(file);
	                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	                fos.flush();
	                fos.close();
	            }
	        } catch (final Throwable e) {
	            e.printStackTrace();
	            shareLogoPath = null;
	        }
	    }
	
	public void init() {
		// Hides the soft keyboard using an icon's window token; it does nothing until findViews
		// has assigned the icons.
		if (wechatShareView != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(wechatShareView.getWindowToken(), 0);
		}
	}

	Handler handler = new Handler();
	/**
	 * Built during field initialisation with this popup, so the key reply can reach submitShare.
	 */
	@SuppressLint("HandlerLeak")
	private Handler callbackHandler = new ShareHandler(this);
}
