/*
 * Drives image uploads to an object storage service and turns each outcome into a Message that
 * UploadHandler relays to an UploadCallback. startSession fetches credentials, after which
 * SessionCallback and UploadHandler start an ImageUploadTask for a single image. uploadCache and
 * uploadBatch run createBatch or uploadBatchFiles on a new thread. Each entry point replaces the
 * static instance, which the worker tasks call into, and uploadedImages keeps created objects by
 * local path across instances until clearCache.
 */
package com.jaldaren.feibao.commons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.LenovoData;
import com.jaldaren.feibao.bean.LenovoDataBean;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.bean.UploadResult;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import oss.lenovows.com.AppConfig;
import oss.lenovows.com.HttpResponse;
import oss.lenovows.com.HttpUtil;
import oss.lenovows.com.exception.RequestTimeoutTask;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OssUploader {
	
	/**
	 * Replaced by every entry point; tasks started earlier still call through this field, so they
	 * reach whichever uploader is current when they run.
	 */
	static OssUploader instance;
	LenovoData lenovoData; // 云存储访问凭证
	UploadCallback callback; // 图片上传回调接口

	/**
	 * 封装的图片上传接口
	 */
	public interface UploadCallback {
		/**
		 * 上传图片成功后，回调的接口 传入图片地址和图片存储的地址
		 */
		void onUrlReady(String url);
		void onResult(UploadResult result);
		/**
		 * 异常信息
		 */
		void onError(int msg);
	}


	/**
	 * 开始上传图片
	 * 图片上传 开启上传任务
	 */
	public static void startSession(Context mContext,String imageData, String bgImageData,
					   final UploadCallback callback) {
		instance = new OssUploader();
		StringBuffer buffer= new StringBuffer();
		// The two paths travel as one key, image then "===#" then background, through the session
		// request and back in the code 1 message; ImageUploadTask uploads the part after the
		// separator.
		buffer.append(imageData).append("===#").append(bgImageData);
		instance.requestSession(buffer.toString());
		// callback is set after the request is sent; UploadHandler reads it only when it processes
		// a message on this instance's handler thread.
		instance.callback = callback;
		
	}

	/**
	 * 根据缓存检查任务，开始上传缓存的图片
	 */
	public static void uploadCache(String bucket,String session,DiscoveryCache cache,final UploadCallback callback){
		instance = new OssUploader();
		instance.callback = callback;
		CacheUploadTask cacheUploadTask = new CacheUploadTask(cache, bucket, session);
		// The cache task runs on a plain new thread and reports only through handler messages.
		new Thread(cacheUploadTask).start();
	}
	
    public static void uploadBatch(String bucket,String session,List<UploadImageBean> images,final UploadCallback callback){
    	instance = new OssUploader();
		instance.callback = callback;
		BatchUploadTask cacheUploadTask = new BatchUploadTask(bucket, session, images);
		new Thread(cacheUploadTask).start();
	}

	// 在新线程中上传单张图片
	final void uploadImage(String key) {
		// Called from UploadHandler on code 1, after SessionCallback has stored lenovoData, which
		// the task reads for bucket and session.
		new Thread(new ImageUploadTask(this, key)).start();
	}

	private void requestSession(String param) {
		HttpRequest.HttpMethod post = HttpRequest.HttpMethod.POST;
		//设置cos数据请求地址
		String url = ApiUrls.lenovoSetDataUrl;
		SessionCallback sessionCallback = new SessionCallback(this, new JsonParser(), LenovoDataBean.class, param);
		HttpRequestParams params = new HttpRequestParams(post, url, sessionCallback);

		// The token is the Signer signature over the user id and user code from UserPrefs.
		params.addBodyParameter("token",Signer.buildSignature(String.valueOf(UserPrefs.getUserId()), UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId()+"");
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	/**
	 * 创建上传实例
	 */
	final UploadImageBean createObject(String bucketName, String session ) {
		UploadImageBean bean = null;
		// 创建对象API
		Map<String, String> headers = new HashMap<String, String>(); // 认证所需要的headers
		// The session string from the credentials is the Authorization header on every storage
		// request in this class.
		headers.put("Authorization", session);
		headers.put("X-Lenovows-OSS-Auto-Link", "true");

		StringBuffer sb = new StringBuffer();
		// Example: bucket b1 posts to cosHost followed by /v2/bucket/b1, with no body.
		sb.append(AppConfig.cosHost).append("/v2/bucket/")
				.append(bucketName);
		try {
			HttpResponse response = HttpUtil.post(sb.toString(), headers, null);
			JSONObject jsonCreate = response.getJsonBody();
			bean = new UploadImageBean();
			bean.setBucketName(jsonCreate.getString("bucket_name"));
			bean.setLinkUrl(jsonCreate.getString("link_url"));
			bean.setLocation(jsonCreate.getString("location"));
			bean.setViewUrl(jsonCreate.getString("link_view_url"));
			bean.setKey(jsonCreate.getString("key"));
			bean.setThumbUrl(jsonCreate.getString("thumb_url"));
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 上传对象
	 */
	final UploadImageBean putObject(UploadImageBean bean, String session,
									final String localPath, String mimeType) throws Exception {
		// 上传对象API
		Map<String, String> headers = new HashMap<String, String>(); // 认证所需要的headers
		headers.put("Authorization", session);
		headers.put("X-Lenovows-OSS-Auto-Link", "true");
		headers.put("X-Lenovows-OSS-Callback-Enabled", "true");
		// The file is decoded at about 500 pixels and re-encoded as JPEG before sending; if
		// decoding fails, the stream call throws and the exception propagates to the caller.
		InputStream fis = openImageStream(localPath);
		// The PUT goes to the location returned by createObject or by an earlier put.
		HttpResponse response = HttpUtil.requestStream(bean.getLocation(),
				"put", headers, fis, mimeType, handler);
		if (response.getStatusCode() == 200) {
			JSONObject jsonPut = response.getJsonBody();
			bean.setBucketName(jsonPut.getString("bucket_name"));
			bean.setLinkUrl(jsonPut.getString("link_url"));
			bean.setLocation(jsonPut.getString("location"));
			bean.setViewUrl(jsonPut.getString("link_view_url"));
			bean.setKey(jsonPut.getString("key"));
			bean.setThumbUrl(jsonPut.getString("thumb_url"));
			// The same bean is updated in place from the response and returned.
			return bean;
		}else{
			// checkResponseCode may throw; if it returns, null signals the failure to the caller.
			HttpUtil.checkResponseCode(response.getStatusCode());
			return null;
		}
		
	}

	/**
	 * 缓存已经上传过的UploadImageBean,同一张图片不多次上传，而是会根据localUrl来查询缓存uploadImageBean
	 */
	static Map<String, UploadImageBean> uploadedImages = new HashMap<String, UploadImageBean>();

	/**
	 * 一次只上传一张图片
	 * 获取图片的输入流,将原图缩小至500像素再上传
	 */
	private InputStream openImageStream(String localUrl ){
		Bitmap bmp = ImageUtils.decodeScaled(localUrl);
		return ImageUtils.toStream(bmp);
	}
	/**
	 * 上传类只保留上次访问的数据
	 */
	public static void clearCache(){
		if(uploadedImages!=null){
			uploadedImages.clear();
		}
	}
	
	public static int timeoutMs = 90000; // 90秒超时
	/**
	 * UploadHandler uses the default Handler constructor, so it binds to the looper of the thread
	 * that constructs OssUploader; entry points must run on a looper thread, and every callback
	 * arrives there.
	 */
	Handler handler = new UploadHandler(this);
	/**
	 * Created when the class initializes, so it binds to the looper of the thread that first loads
	 * OssUploader.
	 */
	public static Handler mainHandler = new Handler();
	public static RequestTimeoutTask ossError;

	/**
	 * 批量上传图片,将所有图片创建好对象，再批量上传
	 */
	public void createBatch(String bucketName, String session,List<UploadImageBean> images ){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", session);
		headers.put("X-Lenovows-OSS-Auto-Link", "true");
		StringBuffer sb= new StringBuffer();
		sb.append(AppConfig.cosHost).append("/v2/bucket/ops/batch-create/")
				.append(bucketName).append("?object_count=").append(images.size());
		try {
			HttpResponse response = HttpUtil.post(sb.toString(), headers);
			if(response==null){
				Message message = new Message();
				message.what = 0;
				message.obj = "创建上传对象错误";
				handler.sendMessage(message);
			}else{
				JSONArray jsonResults = response.getJsonArrayBody();
				if(jsonResults!=null&&jsonResults.length()>0){
					UploadImageBean bean = null;
					DiscoveryCache cache = null;
					for (int i = 0; i < jsonResults.length(); i++) {
						JSONObject jsonCreate = jsonResults.getJSONObject(i);
						// Results are matched to images by position; more results than images
						// throw and end in the catch, while fewer leave the later beans unchanged.
						bean = images.get(i);
						bean.setBucketName(jsonCreate.getString("bucket_name"));
						bean.setLinkUrl(jsonCreate.getString("link_url"));
						bean.setLocation(jsonCreate.getString("location"));
						bean.setViewUrl(jsonCreate.getString("link_view_url"));
						bean.setKey(jsonCreate.getString("key"));
						bean.setThumbUrl(jsonCreate.getString("thumb_url"));
						// Each iteration overwrites cache, so only the last bean's discovery gets
						// the status update below.
						cache = bean.getDisCovery();
					}
					if(cache!=null){
						// 将状态设置为上传中
						cache.setStatus(2);
						SystemApplication.getInstance().dbUtils.update(cache, "status");
					}
					// The beans are saved with their new locations before the upload starts, so a
					// failure in uploadBatchFiles leaves them stored.
					SystemApplication.getInstance().dbUtils.saveOrUpdateAll(images);
					// Runs on the same worker thread; its outcome arrives as code 3 or code 4.
					uploadBatchFiles(images, bucketName, session);
				}else{
					Message message = new Message();
					message.what = 0;
					message.obj = "创建上传对象错误";
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 0;
			message.obj = "创建上传对象错误";
			handler.sendMessage(message);
		}
	}
	/**
	 * 批量上传文件
	 */
	void uploadBatchFiles(List<UploadImageBean> images,String bucketName, String session){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", session);
		headers.put("X-Lenovows-OSS-Auto-Link", "true");
		headers.put("X-Lenovows-OSS-Callback-Enabled", "true");
		StringBuffer sb= new StringBuffer();
		// Uses iocosHost rather than cosHost; example: bucket b1 gives iocosHost followed by
		// /v2/object/ops/batch-upload/b1.
		sb.append(AppConfig.iocosHost).append("/v2/object/ops/batch-upload/")
				.append(bucketName) ;
		try {
			HttpResponse response = HttpUtil.uploadFiles(sb.toString(), "post", headers, images,handler);
			// A null response throws here and ends in the catch with code 3.
			if(response.getStatusCode()==200){
				JSONObject result = response.getJsonBody();
				UploadResult uploadResult = new UploadResult();
				uploadResult.setSuccessCount(result.getInt("success_count"));
				uploadResult.setFailCount(result.getInt("fail_count"));
				JSONArray success_keys = result.getJSONArray("success_keys");
				String[] success_arr = new String[success_keys.length()];
				for (int j = 0; j < success_arr.length; j++) {
					success_arr[j] = success_keys.getString(j);
				}
				uploadResult.setSuccessKeys(success_arr);
				
				JSONArray fail_keys = result.getJSONArray("fail_keys");
				String[] fail_arr = new String[fail_keys.length()];
				for (int j = 0; j < fail_arr.length; j++) {
					fail_arr[j] = fail_keys.getString(j);
				}
				uploadResult.setFailKeys(fail_arr);
				Message message = new Message();
				// Code 4 carries the UploadResult object to onResult.
				message.what = 4;
				message.obj = uploadResult;
				handler.sendMessage(message);
			}else{
				// Whether checkResponseCode returns or throws, exactly one code 3 message is sent.
				HttpUtil.checkResponseCode(response.getStatusCode());
				Message message = new Message();
				message.what = 3;
				message.obj = "上传错误";
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 3;
			message.obj = "上传错误";
			handler.sendMessage(message);
		}
	}

}
