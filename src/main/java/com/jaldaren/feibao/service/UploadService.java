/*
 * Uploads queued DiscoveryCache posts one at a time from the static uploadList, always working on
 * its first entry. For a post with images, requestLenovoData asks the server for the data held in
 * lenovoData, and uploadNext passes its bucket and session to OssUploader together with a
 * DiscoveryUploadCallback. Posts without images go straight to uploadCache, which posts the
 * content and the image URLs. onUploadResult deletes the post or updates its stored status,
 * removes the head of the queue and calls uploadNext, which stops the service once the queue is
 * empty. Statuses live in the database's status column, and changes are announced through
 * notifyListChanged.
 */
package com.jaldaren.feibao.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.LenovoData;
import com.jaldaren.feibao.bean.LenovoDataBean;
import com.jaldaren.feibao.bean.PublishImageBean;
import com.jaldaren.feibao.bean.PublishPostBean;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.commons.OssUploader;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UploadService extends Service {
	
	/**
	 * Static, so entries added before the service starts are seen in onCreate; the list is created
	 * on the first add.
	 */
	public static List<DiscoveryCache> uploadList;
	int retryCount = 0;
	
	Handler handler = new UploadHandler(this);
	protected LenovoData lenovoData;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		retryCount = 0;
		requestLenovoData();
		super.onCreate();
	}

	public static void addToUploadList(DiscoveryCache discoveryCache) {
		try {
			if (uploadList == null) {
				uploadList = new ArrayList<DiscoveryCache>();
			}
			
			// When queued, status 0 becomes 1 and status 3 becomes 2, and each change is written
			// to the database; other statuses are kept.
			if (discoveryCache.getStatus() == 0) {
				discoveryCache.setStatus(1);
				SystemApplication.getInstance().dbUtils.update(discoveryCache, "status");
			}
			if (discoveryCache.getStatus() == 3) {
				discoveryCache.setStatus(2);
				SystemApplication.getInstance().dbUtils.update(discoveryCache, "status");
			}
			uploadList.add(discoveryCache);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	final void uploadNext() {
		// With nothing left the service stops itself, which leads to the status reset in
		// onDestroy.
		if (uploadList == null || uploadList.isEmpty() || uploadList.size() <= 0) {
			stopService(new Intent(this, UploadService.class));
			return;
		}
		LogUtils.i("taginfo", "uploadList=======" + uploadList.size());

		final DiscoveryCache discoveryCache = uploadList.get(0);
		if (discoveryCache.getImageList() != null && !discoveryCache.getImageList().isEmpty()) {
			// Without lenovoData the image upload cannot start, so the data is requested first;
			// requestLenovoData works on the same head entry.
			if (lenovoData == null) {
				retryCount = 0;
				requestLenovoData();
			} else {
				OssUploader.uploadCache(lenovoData.getBucket(), lenovoData.getSession(), discoveryCache, new DiscoveryUploadCallback(this, discoveryCache));
			}
		} else {
			uploadCache(discoveryCache);
		}
	}

	final void uploadCache(DiscoveryCache discoveryCache) {
		HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST, ApiUrls.addFoundsUrl, new UploadRequestCallBack(this, new JsonParser(), BaseBean.class, discoveryCache));
		params.addBodyParameter("token", Signer.buildAppSignature());
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("lng", discoveryCache.getLng() + "");
		params.addBodyParameter("lat", discoveryCache.getLat() + "");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("provinceId", discoveryCache.getProvinceId() + "");
		params.addBodyParameter("content", discoveryCache.getContent());
		params.addBodyParameter("cityId", discoveryCache.getCityId() + "");
		params.addBodyParameter("address_baidu", discoveryCache.getAddress_baidu());
		// unique is built by Signer from the user ID and the post's add time.
		params.addBodyParameter("unique", Signer.buildSignature(UserPrefs.getUserId() + "", discoveryCache.getAddTime() + ""));
		PublishPostBean postData = new PublishPostBean();
		List<PublishImageBean> images = null;
		images = new ArrayList<PublishImageBean>();
		StringBuffer url;
		List<UploadImageBean> imageList = discoveryCache.getImageList();
		if(imageList != null && !imageList.isEmpty()) {
			// Images are stored in pairs: the full image followed by its thumbnail
			for(int i = 0; i < imageList.size(); i++) {
				UploadImageBean object = imageList.get(i);
				PublishImageBean entity = new PublishImageBean();
				url = new StringBuffer();
				// Each URL is the view URL with the location added as a query parameter, for
				// example viewUrl?location=loc.
				url.append(object.getViewUrl()).append("?location=").append(object.getLocation());
				entity.setUrl(url.toString());
				// The ++i moves on to the thumbnail, so each pass uses two entries: with four
				// images, passes run at i 0 and 2 and add two entries to images.
				object = imageList.get(++i);
				url = new StringBuffer();
				url.append(object.getViewUrl()).append("?location=").append(object.getLocation());
				entity.setThumbUrl(url.toString());
				images.add(entity);
			}
		}
		// With no images, an empty string is sent as the images field.
		String postDataJson = "";
		if (images != null && !images.isEmpty()) {
			postData.setImages(images);
			postDataJson = JSON.toJSONString(postData);
		}
		LogUtils.i("TAGTAG", postDataJson);
		params.addBodyParameter("images", postDataJson);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	final void requestLenovoData() {
		// This runs only when the queue is not empty; a head post without images is uploaded
		// directly instead.
		if (uploadList != null && !uploadList.isEmpty() && uploadList.size() > 0) {
			DiscoveryCache tempCache = uploadList.get(0);
			if (tempCache.getImageList() != null && !tempCache.getImageList().isEmpty()) {
				HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST, ApiUrls.lenovoSetDataUrl, new LenovoRequestCallBack(this, new JsonParser(), LenovoDataBean.class));
				params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
				params.addBodyParameter("version", "1.0");
				params.addBodyParameter("userId", UserPrefs.getUserId() + "");
				com.torrevan.framework.http.request.HttpRequest.send(params);
			} else {
				uploadCache(tempCache);
			}
		}
	}
	
	
	final void onUploadResult(BaseBean info, DiscoveryCache discoveryCache) {
		// A null reply does nothing: the head stays queued and no next upload starts.
		if (info != null) {
			if (info.getStatus() == 1) {
				try {
					List<UploadImageBean> imageList = discoveryCache.getImageList();
					// On status 1 the image rows and the post row are deleted, and then each local
					// image file that still exists is removed.
					SystemApplication.getInstance().dbUtils.deleteAll(imageList);
					SystemApplication.getInstance().dbUtils.delete(discoveryCache);
					if (imageList != null) {
						for(UploadImageBean bean : imageList) {
							File file = new File(bean.getLocalUrl());
							if(file.exists()) {
								file.delete();
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
					LogUtils.e("TAGTAG", e.getMessage());
				}
				
			} else {
				// Any other status stores 3 for the post.
				if (discoveryCache != null) {
					discoveryCache.setStatus(3);
					try {
						SystemApplication.getInstance().dbUtils.update(discoveryCache, "status");
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			notifyListChanged();
			// The head is removed only after the database work, so uploadNext moves on whether the
			// upload succeeded or failed.
			if (uploadList != null && !uploadList.isEmpty()) {
				uploadList.remove(0);
			}
			uploadNext();
		}
	}
	
	@Override
	public void onDestroy() {
		LogUtils.i("TAGTAG", "UploadService====================onDestroy");
		// The queue is emptied so that a later start begins only with newly added entries.
		if(uploadList != null && !uploadList.isEmpty()) {
			uploadList.clear();
		}
		try {
			List<DiscoveryCache> caches = SystemApplication.getInstance().dbUtils
					.findAll(DiscoveryCache.class);
			// Failed entries stay failed, everything else goes back to pending
			for (DiscoveryCache cache : caches) {
				// Statuses 2 and 3 become 3, while 0, 1 and any other value become 0.
				if (cache.getStatus() == 3 || cache.getStatus() == 2) {
					cache.setStatus(3);
					SystemApplication.getInstance().dbUtils.update(cache, "status");
				} else {
					cache.setStatus(0);
					SystemApplication.getInstance().dbUtils.update(cache, "status");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyListChanged();
		super.onDestroy();
	}
	
	/**
	 * Sends a broadcast with a fixed action and no extras after statuses change.
	 */
	public void notifyListChanged() {
		Intent intent = new Intent("con.jaldaren.changeList");
		sendBroadcast(intent);
	}
	
}
