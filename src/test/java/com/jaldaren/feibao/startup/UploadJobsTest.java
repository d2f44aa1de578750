/*
 * Checks the ways images reach the in-process image store: a single upload that reports a link, a
 * batch upload using credentials fetched the way the app asks for them, and the framework's
 * multipart upload. Each image is a solid-colour PNG written to the cache directory, so what is
 * served back can be compared byte for byte or by pixel. Upload callbacks write into
 * AtomicReferences that the test thread polls with Host.until. The store tests first register a
 * user through StartupJobsTest.start, whose endProcess also runs after each test here.
 */
package com.jaldaren.feibao.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.LenovoData;
import com.jaldaren.feibao.bean.LenovoDataBean;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.bean.UploadResult;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.commons.OssUploader;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.callback.HttpSpringCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequest;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.http.ResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Image upload to the store (one image, a batch) and the framework's multipart upload. */
@RunWith(AppTestRunner.class)
public class UploadJobsTest {

	@After
	public void end() {
		StartupJobsTest.endProcess();
	}

	@Test
	public void oneImageIsStoredAndShownFromItsLink() throws Exception {
		// Registers a user, so UserPrefs holds the id and code the upload and credentials requests
		// use.
		StartupJobsTest.start();
		File file = image("one", 800, 600, Color.RED);
		Recorder rec = new Recorder();
		OssUploader.startSession(SystemApplication.getInstance(), file.getPath(), file.getPath(), rec);
		// Ends on either outcome, so a failed upload stops the wait early and its code shows in
		// the assertion message.
		assertTrue(Host.until(() -> rec.url.get() != null || rec.error.get() != null, 20000));
		String url = rec.url.get();
		assertNotNull("error " + rec.error.get(), url);
		byte[] served = get(url);
		// The link must serve the full-size image, 800 pixels wide.
		assertEquals(800, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());

		ImageView view = new ImageView(SystemApplication.getInstance());
		SystemApplication.getInstance().bitmapUtils.display(view, url);
		assertTrue(Host.until(() -> view.getDrawable() instanceof BitmapDrawable, 10000));
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The view may scale the bitmap, so the 800x600 ratio is checked by cross-multiplying: a
		// 400x300 bitmap gives 240000 on both sides with no division rounding.
		assertEquals(800 * shown.getHeight(), 600 * shown.getWidth());
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// The centre pixel is checked with margins, so small colour shifts from decoding or
		// scaling still pass.
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
	}

	@Test
	public void aBatchOfImagesIsStoredUnderItsKeys() throws Exception {
		StartupJobsTest.start();
		// The batch call takes the bucket and session from these credentials.
		LenovoData credentials = credentials();
		List<UploadImageBean> images = new ArrayList<>();
		for (int color : new int[] {Color.BLUE, Color.GREEN}) {
			UploadImageBean bean = new UploadImageBean();
			// The colour value in the name keeps the two files apart.
			bean.setLocalUrl(image("batch" + color, 64, 48, color).getPath());
			images.add(bean);
		}
		Recorder rec = new Recorder();
		OssUploader.uploadBatch(credentials.getBucket(), credentials.getSession(), images, rec);
		assertTrue(Host.until(() -> rec.result.get() != null || rec.error.get() != null, 20000));
		UploadResult result = rec.result.get();
		assertNotNull("error " + rec.error.get(), result);
		assertEquals(2, result.getSuccessCount());
		assertEquals(0, result.getFailCount());
		for (UploadImageBean bean : images) {
			// uploadBatch fills in each bean's key, view URL, location and link, and every key
			// must be among the reported successes.
			assertTrue(Arrays.asList(result.getSuccessKeys()).contains(bean.getKey()));
			byte[] stored = Files.readAllBytes(new File(bean.getLocalUrl()).toPath());
			// The view URL with its location and the link must both serve exactly the bytes
			// written locally.
			assertArrayEquals(stored, get(bean.getViewUrl() + "?location=" + bean.getLocation()));
			assertArrayEquals(stored, get(bean.getLinkUrl()));
		}
	}

	@Test
	public void frameworkUploadPostsAMultipartForm() throws Exception {
		// No start here: the form carries a fixed userId and no token.
		File file = image("form", 32, 32, Color.BLACK);
		Map<String, String> body = new HashMap<>();
		body.put("userId", "1");
		Map<String, String> files = new HashMap<>();
		files.put("file", file.getPath());
		AtomicReference<Object> reply = new AtomicReference<>();
		HttpRequest.upload(ApiUrls.baseUrl + "Upload/files", body, files, new HttpSpringCallBack<JSONObject>(new JsonParser(), JSONObject.class) {
			@Override
			protected void handleResult(ResponseEntity<String> response, JSONObject json) {
				reply.set(json);
			}

			@Override
			protected void handleError(Exception error, String msg) {
				// On error a String is stored, so the later cast to JSONObject fails the test.
				reply.set(msg);
			}
		});
		assertTrue(Host.until(() -> reply.get() != null, 20000));
		JSONObject json = (JSONObject) reply.get();
		assertEquals(1, json.getIntValue("status"));
		assertEquals(1, json.getJSONObject("info").getIntValue("success_count"));
		// The first uploaded object's link must serve the file's exact bytes.
		String link = json.getJSONObject("info").getJSONArray("objects").getJSONObject(0).getString("link_url");
		assertArrayEquals(Files.readAllBytes(file.toPath()), get(link));
	}

	/** Lenovo/setData as the app asks for the store's credentials. */
	private static LenovoData credentials() {
		AtomicReference<LenovoDataBean> got = new AtomicReference<>();
		HttpRequestParams params = new HttpRequestParams(HttpMethod.POST, ApiUrls.lenovoSetDataUrl,
				new HttpRequestCallBack<LenovoDataBean>(new JsonParser(), LenovoDataBean.class) {
					@Override
					protected void handleResult(HttpResponseInfo<LenovoDataBean> info) {
						got.set(info.result);
					}

					@Override
					protected void handleError(HttpException error, String msg) {
						// An empty bean ends the wait at once, and the status check then fails
						// instead of timing out.
						got.set(new LenovoDataBean());
					}
				});
		// The token is signed from the registered user's id and code.
		params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		HttpRequest.send(params);
		assertTrue(Host.until(() -> got.get() != null, 10000));
		assertEquals(1, got.get().getStatus());
		return got.get().getInfo();
	}

	private static File image(String name, int w, int h, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(SystemApplication.getInstance().getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the file's bytes are what the store must return.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * Each callback fills its own reference; the tests wait until one of them is non-null.
	 */
	private static class Recorder implements OssUploader.UploadCallback {
		final AtomicReference<String> url = new AtomicReference<>();
		final AtomicReference<UploadResult> result = new AtomicReference<>();
		final AtomicReference<Integer> error = new AtomicReference<>();

		@Override
		public void onUrlReady(String u) {
			url.set(u);
		}

		@Override
		public void onResult(UploadResult r) {
			result.set(r);
		}

		@Override
		public void onError(int code) {
			error.set(code);
		}
	}
}
