// Stand-in for ShareSDK's OnekeyShare (not served by any registry): collects the share fields and
// show() reports the share complete to the callback (onComplete, posted to the main looper) for the
// platform set by setPlatform, else "Wechat".
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

	/** ShareSDK's Platform.ACTION_SHARE. */
	private static final int ACTION_SHARE = 9;

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private String platform;
	private PlatformActionListener callback;

	/**
	 * The icon is ignored here, unlike ShareSDK's OnekeyShare, which shows it in its share
	 * notification; only the title is stored.
	 */
	public void setNotification(int icon, String title) { params.put("notification", title); }
	public void setAddress(String address) { params.put("address", address); }
	public void setTitle(String title) { params.put("title", title); }
	public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
	public void setText(String text) { params.put("text", text); }
	public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
	public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
	public void setUrl(String url) { params.put("url", url); }
	public void setFilePath(String filePath) { params.put("filePath", filePath); }
	public void setComment(String comment) { params.put("comment", comment); }
	public void setSite(String site) { params.put("site", site); }
	public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
	public void setVenueName(String venueName) { params.put("venueName", venueName); }
	public void setVenueDescription(String venueDescription) { params.put("venueDescription", venueDescription); }
	public void setLatitude(float latitude) { params.put("latitude", latitude); }
	public void setLongitude(float longitude) { params.put("longitude", longitude); }
	public void setSilent(boolean silent) { params.put("silent", silent); }
	public void setDialogMode() { params.put("dialogMode", true); }
	public void disableSSOWhenAuthorize() { params.put("disableSSO", true); }

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Unlike ShareSDK, which opens its share panel (or the chosen platform) and reports the real
	 * outcome, this shares nothing and only posts onComplete with an empty result map; onError and
	 * onCancel are never called, and without a callback nothing happens.
	 */
	public void show(Context context) {
		final Platform chosen = ShareSDK.getPlatform(context, platform != null ? platform : "Wechat");
		final PlatformActionListener listener = callback;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(chosen, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}
