/*
 * Covers each discover job end to end, starting the app through the helpers imported from
 * DiscoverSteps and seeding posts on the shared backend server. Each test drives views by clicks,
 * hands results back between activities with returnResult, and waits on server replies with
 * Host.until and Host.settle, asserting on both the screen and the server's stored posts. The
 * backend store and the app's statics are shared by all tests, so cleanUp runs after each one.
 * Helpers at the end read the image store, the photo pager, the hot gallery and the server's
 * accusations.
 */
package com.jaldaren.feibao.discover;

import static com.jaldaren.feibao.discover.DiscoverSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverCommentData;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.CommentAtivity;
import com.jaldaren.feibao.mactivity.DiscoverCacheActivity;
import com.jaldaren.feibao.mactivity.DiscoverCommentActivity;
import com.jaldaren.feibao.mactivity.DiscoverMyselfActivity;
import com.jaldaren.feibao.mactivity.DiscoverReportActivity;
import com.jaldaren.feibao.mactivity.DiscoveryPublishActivity;
import com.jaldaren.feibao.mactivity.EmptyMapActivity;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mactivity.PhotoBiggestActivity;
import com.jaldaren.feibao.mactivity.PhotoPublishActivity;
import com.jaldaren.feibao.mview.MyGallery;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;

import oss.lenovows.com.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** One test per discover job, each from the app's start. */
@RunWith(com.jaldaren.feibao.AppTestRunner.class)
public class DiscoverJobsTest {

	/**
	 * JUnit runs this after every test, failed ones too, so a test that breaks halfway still
	 * leaves the shared state reset.
	 */
	@After
	public void cleanUpAfter() {
		cleanUp();
	}

	@Test
	public void bottomTabsSwitchTheBody() {
		start();
		MainActivity main = main();
		main.findViewById(R.id.layout_poster).performClick();
		// Gives the tab switch 100 ms of looper time before visibility is checked.
		Host.settle(100);
		assertTrue(main.currentFragment instanceof PosterFragment);
		assertTrue(main.currentFragment.isVisible());
		assertFalse(feed().isVisible());
		main.findViewById(R.id.layout_mine).performClick();
		Host.settle(100);
		assertTrue(main.currentFragment instanceof UserCenterFragment);
		assertTrue(main.currentFragment.isVisible());
		// Relies on newInstance returning the same process-wide fragment that was just hidden.
		assertFalse(PosterFragment.newInstance(null).isVisible());
		main.findViewById(R.id.layout_discovery).performClick();
		Host.settle(100);
		assertTrue(main.currentFragment == feed() && feed().isVisible());
		assertFalse(UserCenterFragment.newInstance(null).isVisible());
	}

	@Test
	public void feedPagesByTimeAndNearby() throws Exception {
		startAt("上海市", 31.2363, 121.4802);
		int other = otherUser();
		List<String> posted = new ArrayList<>();
		String hot = post(other, "热图", image("hot1"));
		// Each post sits 0.01° further north and is put at the front, so posted.get(0) is 第15条
		// (the newest) and posted.get(15) is 第0条, at the fix itself.
		for (int i = 0; i < 16; i++) {
			posted.add(0, post(other, "第" + i + "条", 31.2363 + i * 0.01, 121.4802));
		}
		MainActivity main = main();
		assertEquals(Arrays.asList(hot), hotIds());
		// The first page holds 15 rows, newest first; the hot post was made before all 16, so it
		// is left off.
		assertEquals(posted.subList(0, 15), feedIds());
		// a row is shared with its post's page
		assertTrue(new String(fetch(feed().discoverList.get(0).getSharehtml()), "UTF-8").contains("第15条"));

		tapLoadMore(feed().listView);
		assertTrue(Host.until(() -> feedIds().size() == 17, 10000));
		// Load-more adds the two oldest: 第0条 at index 15, then the hot post at 16.
		assertEquals(hot, feedIds().get(16));

		String newer = post(other, "新的一条");
		pullDown(feed().listView);
		// Pull-down reloads a single page of 15 with the post made just now on top.
		assertTrue(Host.until(() -> feedIds().size() == 15 && feedIds().get(0).equals(newer), 10000));

		// nearby: the post at the fix first, then farther ones
		main.findViewById(R.id.order_imageview).performClick();
		assertTrue(Host.until(() -> feed().progressBar.getVisibility() == View.GONE, 10000));
		List<String> nearby = feedIds();
		assertEquals(15, nearby.size());
		// Order by distance: after the newest post comes 第0条 at the fix, then the hot post, then
		// 第1条, about 1.1 km north.
		assertEquals(Arrays.asList(newer, posted.get(15), hot, posted.get(14)), nearby.subList(0, 4));
		// The order icon's tag 1 marks the nearby order.
		assertEquals(1, feed().orderImageView.getTag());
	}

	@Test
	public void hotGalleryDingAndCaiUpdateItsCounts() {
		startAt("杭州市", 30.2801, 120.1617);
		String hot = post(otherUser(), "热图", image("h1"), image("h2"));
		MainActivity main = main();
		assertEquals(hot, feed().hotList.get(0).getId());
		View item = galleryItem(0);
		assertEquals("2图", text(item, R.id.hot_picnum));
		// A second ding answers "已赞过" without counting, while a cai after a ding still counts:
		// praise and stamp are kept apart.
		expectToast("赞成功", () -> item.findViewById(R.id.hot_ding).performClick());
		// galleryItem builds a fresh view, so it shows the adapter's counts after the ding.
		assertEquals("1", text(galleryItem(0), R.id.hot_ding_num));
		expectToast("已赞过", () -> item.findViewById(R.id.hot_ding).performClick());
		expectToast("踩成功", () -> item.findViewById(R.id.hot_cai).performClick());
		assertEquals("1", text(galleryItem(0), R.id.hot_cai_num));
		// The server keeps who praised and who stamped as lists of user ids.
		assertEquals(Arrays.asList(UserPrefs.getUserId()), serverPost(hot).get("praisedBy"));
		assertEquals(Arrays.asList(UserPrefs.getUserId()), serverPost(hot).get("stampedBy"));

		// a gallery item opens the post's detail, and its counts come back with it
		MyGallery gallery = (MyGallery) feed().headerView.findViewById(R.id.addgallery);
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		DiscoverCommentActivity detail = Host.next(main, DiscoverCommentActivity.class);
		assertTrue(Host.until(() -> header(detail).getVisibility() == View.VISIBLE, 10000));
		assertEquals("热图", text(header(detail), R.id.discover_details_content));
		assertEquals("1", text(detail, R.id.discover_comment_dingnum));
		detail.findViewById(R.id.back_imageview).performClick();
		// Handing the detail's result back is what brings its counts into the feed's hot list.
		returnResult(detail, main);
		assertEquals("1", feed().hotList.get(0).getTreadNum());
		assertEquals("1", text(galleryItem(0), R.id.hot_cai_num));
	}

	@Test
	public void detailPraiseStampAndComment() {
		start();
		int owner = otherUser();
		String id = post(owner, "楼下新开了面馆", image("d1"));
		MainActivity main = main();
		DiscoverCommentActivity detail = openRow(main, 0);
		assertEquals("楼下新开了面馆", text(header(detail), R.id.discover_details_content));
		// A new post starts with no comments.
		assertEquals("评论了0条", text(header(detail), R.id.discover_details_num));

		expectToast("赞成功", () -> detail.findViewById(R.id.discover_comment_ding).performClick());
		assertEquals("1", text(detail, R.id.discover_comment_dingnum));
		expectToast("已赞过", () -> detail.findViewById(R.id.discover_comment_ding).performClick());
		expectToast("踩成功", () -> detail.findViewById(R.id.discover_comment_cai).performClick());
		assertEquals("1", text(detail, R.id.discover_comment_cainum));

		detail.findViewById(R.id.discover_comment_comment).performClick();
		CommentAtivity write = Host.next(detail, CommentAtivity.class);
		expectToast("请输入评论", () -> write.findViewById(R.id.function_layout).performClick());
		((EditText) write.findViewById(R.id.comment_edit)).setText("去过，味道不错");
		expectToast("发送成功", () -> write.findViewById(R.id.function_layout).performClick());
		returnResult(write, detail);
		assertTrue(Host.until(() -> comments(detail).getCount() == 1, 10000));
		// Comment content travels base64-encoded and is decoded to compare.
		assertEquals("去过，味道不错", StringUtils.decodeBase64(((DiscoverCommentData) comments(detail).getItem(0)).getContent()));
		assertEquals("评论了1条", text(header(detail), R.id.discover_details_num));
		// The post's owner gets a message about the new comment.
		assertTrue(messageTo(owner).endsWith("评论了您的发现"));

		// back to the feed: the row takes the counts
		detail.findViewById(R.id.back_imageview).performClick();
		returnResult(detail, main);
		assertEquals("1", feed().discoverList.get(0).getPraisenumuber());
		// The row's stamp field carries the count "1" after the detail's cai.
		assertEquals("1", feed().discoverList.get(0).getStampflag());
		assertEquals(id, feed().discoverList.get(0).getId());
	}

	@Test
	public void detailReportAnothersAndDeleteOwn() {
		start();
		String others = post(otherUser(), "别人的");
		String mine = post(UserPrefs.getUserId(), "我的");
		MainActivity main = main();
		// Mine was posted last, so it heads the feed and the other user's post is row 1.
		assertEquals(Arrays.asList(mine, others), feedIds().subList(0, 2));

		DiscoverCommentActivity detail = openRow(main, 1);
		detail.findViewById(R.id.function_imageview).performClick();
		DiscoverReportActivity report = Host.next(detail, DiscoverReportActivity.class);
		// Sending with no reason chosen is refused.
		expectToast("请选择举报的原因", () -> report.findViewById(R.id.function_textview).performClick());
		report.findViewById(R.id.report_num_two).performClick();
		expectToast("举报成功", () -> report.findViewById(R.id.function_textview).performClick());
		assertTrue(report.isFinishing());
		// Reason button two is stored as content "2".
		assertTrue(accused(others, "2"));

		DiscoverCommentActivity own = openRow(main, 0);
		own.findViewById(R.id.function_imageview).performClick();
		// On one's own post the same icon asks for deletion in a dialog instead of opening the
		// report screen.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		expectToast("删除成功！", () -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertTrue(own.isFinishing());
		assertEquals(others, feedIds().get(0));
		assertFalse(feedIds().contains(mine));
		// A deleted post is gone from the server's store as well.
		assertEquals(null, serverPost(mine));
	}

	@Test
	public void photosPageThroughThePostsImages() {
		start();
		post(otherUser(), "三张图", image("p1"), image("p2"), image("p3"));
		MainActivity main = main();
		View row = feed().listView.getAdapter().getView(2, null, feed().listView);
		AdapterView<?> strip = row.findViewById(R.id.discover_item_listpic);
		assertEquals(3, strip.getAdapter().getCount());
		// Tapping the second image opens the viewer on item 1 of the post's three.
		strip.performItemClick(null, 1, 1);
		PhotoBiggestActivity photos = Host.next(main, PhotoBiggestActivity.class);
		ViewPager pager = photos.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		Host.settle(50);
		// Each pager item carries its image URL in the "Image" argument.
		assertEquals(image("p3"), pagerItem(pager, 2).getArguments().getString("Image"));
		pager.setCurrentItem(0);
		Host.settle(50);
		assertEquals(image("p1"), pagerItem(pager, 0).getArguments().getString("Image"));
	}

	@Test
	public void publishWithPhotosAndPlaceUploadsAndShows() throws Exception {
		start();
		MainActivity main = main();
		main.findViewById(R.id.layout_discovery).performClick();
		DiscoveryPublishActivity publish = Host.next(main, DiscoveryPublishActivity.class);
		// The address is filled in once the screen has a location, so it is waited for.
		assertTrue(Host.until(() -> text(publish, R.id.view_address).length() > 0, 10000));
		AdapterView<?> strip = publish.findViewById(R.id.image_listview);
		// A post with neither photo nor text is refused.
		expectToast("请选择图片或输入内容", () -> publish.findViewById(R.id.function_layout).performClick());

		// the picker answers with the paths joined by ';'
		strip.performItemClick(null, 0, 0);
		tapPopup(R.id.photo_share);
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
		String photos = photo("a", Color.RED) + ";" + photo("b", Color.GREEN) + ";" + photo("c", Color.BLUE);
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photos));
		// Three photos plus the add slot make 4 entries.
		assertTrue(Host.until(() -> strip.getAdapter().getCount() == 4, 10000));

		// remove the second photo
		strip.performItemClick(null, 1, 1);
		PhotoPublishActivity one = Host.next(publish, PhotoPublishActivity.class);
		one.findViewById(R.id.pop_delete).performClick();
		returnResult(one, publish);
		assertEquals(3, strip.getAdapter().getCount());
		// After removing one photo the add slot, "default", moves up to index 2: two photos, then
		// the slot.
		assertEquals("default", strip.getAdapter().getItem(2));

		// a place on the map
		publish.findViewById(R.id.view_address_icon).performClick();
		EmptyMapActivity map = Host.next(publish, EmptyMapActivity.class);
		View mapView = ((ViewGroup) map.findViewById(R.id.layout_map)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (40, 40) on the map view make a tap that picks the place
		// read back below.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
		Host.settle(100);
		map.findViewById(R.id.back_image).performClick();
		returnResult(map, publish);
		assertEquals("北京市东城区", text(publish, R.id.view_address));

		((EditText) publish.findViewById(R.id.content_edit)).setText("胡同里的猫");
		publish.findViewById(R.id.function_layout).performClick();
		// Publishing closes the screen and opens my discoveries.
		assertTrue(Host.until(publish::isFinishing, 10000));
		DiscoverMyselfActivity mine = Host.next(publish, DiscoverMyselfActivity.class);
		// Before any upload the post sits as one local draft with its image rows in the database.
		assertEquals(1, drafts().size());
		assertEquals(4, SystemApplication.getInstance().dbUtils.findAll(UploadImageBean.class).size());

		// the upload: images to the image store, then the post
		Host.runStartedServices();
		int me = UserPrefs.getUserId();
		assertTrue(Host.until(() -> serverPosts(me).size() == 1, 20000));
		Map<String, Object> sent = serverPosts(me).get(0);
		assertEquals("胡同里的猫", StringUtils.decodeBase64((String) sent.get("content")));
		assertEquals("北京市东城区", sent.get("address"));
		List<?> images = (List<?>) sent.get("images");
		// Only the two photos go up, not the add slot; each image and its thumbnail must be
		// fetchable.
		assertEquals(2, images.size());
		for (Object image : images) {
			assertTrue(fetch((String) ((Map<?, ?>) image).get("image")).length > 0);
			assertTrue(fetch((String) ((Map<?, ?>) image).get("thumbUrl")).length > 0);
		}
		// A finished upload removes the draft.
		assertTrue(Host.until(() -> drafts().isEmpty(), 10000));

		// in my discoveries (reloaded on the change broadcast) and in the feed after a refresh
		assertTrue(Host.until(() -> myRows(mine).size() == 1 && !myRows(mine).get(0).isCache(), 10000));
		pullDown(feed().listView);
		// The refreshed feed puts the new post first, matched by the id the server gave it.
		assertTrue(Host.until(() -> !feedIds().isEmpty() && feedIds().get(0).equals(String.valueOf(sent.get("id"))), 10000));
	}

	@Test
	public void myDiscoveriesMergeDraftsThatCanBeDeletedOrUploadedAgain() throws Exception {
		start();
		MainActivity main = main();
		int me = UserPrefs.getUserId();
		String earlier = post(me, "早先发的");
		// the image store is out of reach while the two drafts upload
		String store = AppConfig.iocosHost;
		// With the image store unreachable both uploads fail and the drafts stay; the finally
		// block restores the host so later steps and tests reach the store.
		AppConfig.iocosHost = "http://127.0.0.1:9";
		try {
			publish(main, "草稿甲", photo("ja", Color.RED));
			publish(main, "草稿乙", photo("yi", Color.BLUE));
			Host.runStartedServices();
			assertTrue(Host.until(() -> drafts().size() == 2 && drafts().get(0).getStatus() == 3 && drafts().get(1).getStatus() == 3, 20000));
		} finally {
			AppConfig.iocosHost = store;
		}
		// Only the earlier post reached the server.
		assertEquals(1, serverPosts(me).size());

		main.findViewById(R.id.layout_mine).performClick();
		Host.settle(100);
		main.findViewById(R.id.layout_my_discovery).performClick();
		DiscoverMyselfActivity mine = Host.next(main, DiscoverMyselfActivity.class);
		assertTrue(Host.until(() -> myRows(mine).size() == 3, 10000));
		// Drafts are listed before server posts, newest first.
		assertEquals(Arrays.asList("草稿乙", "草稿甲", "早先发的"), myTexts(mine));
		assertEquals(earlier, myRows(mine).get(2).getId());
		// A draft's row offers "重新上传" in place of a time.
		assertEquals("重新上传", text(myRow(mine, 0), R.id.discover_item_time_text));

		// the newer draft: opened and deleted
		myList(mine).performItemClick(null, 1, 0);
		DiscoverCacheActivity cache = Host.next(mine, DiscoverCacheActivity.class);
		assertEquals("草稿乙", text(cache, R.id.discover_details_content));
		cache.findViewById(R.id.function_layout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.until(cache::isFinishing, 1000));
		// Deleting the draft reloads the list down to two rows and leaves one draft.
		assertTrue(Host.until(() -> myRows(mine).size() == 2, 10000));
		assertEquals(1, drafts().size());

		// the other: uploaded again from its row
		myRow(mine, 0).findViewById(R.id.discover_item_time).performClick();
		Host.runStartedServices();
		assertTrue(Host.until(() -> serverPosts(me).size() == 2 && drafts().isEmpty(), 20000));
		// The server lists posts newest first, so the re-uploaded draft is first.
		assertEquals("草稿甲", StringUtils.decodeBase64((String) serverPosts(me).get(0).get("content")));
		assertTrue(Host.until(() -> myRows(mine).size() == 2 && !myRows(mine).get(0).isCache(), 10000));
		assertEquals(Arrays.asList("草稿甲", "早先发的"), myTexts(mine));

		// a page of 20, then the rest with pull-up
		for (int i = 0; i < 20; i++) post(me, "第" + i + "条");
		pullDown((XListView) myList(mine));
		// A page holds 20 rows; the pull-up loads the last two.
		assertTrue(Host.until(() -> myRows(mine).size() == 20, 10000));
		tapLoadMore((XListView) myList(mine));
		assertTrue(Host.until(() -> myRows(mine).size() == 22, 10000));
		assertEquals(Arrays.asList("第0条", "草稿甲", "早先发的"), myTexts(mine).subList(19, 22));
	}

	/** The bytes at the url (the image store's). */
	private static byte[] fetch(String url) throws Exception {
		// Reads the URL directly over the network, without the app.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static android.support.v4.app.Fragment pagerItem(ViewPager pager, int i) {
		// Reads the adapter's item for position i to get at its arguments.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	private static View galleryItem(int i) {
		// A view made fresh from the adapter reflects its current data rather than what the
		// gallery last laid out.
		MyGallery gallery = (MyGallery) feed().headerView.findViewById(R.id.addgallery);
		return gallery.getAdapter().getView(i, null, gallery);
	}

	@SuppressWarnings("unchecked")
	private static boolean accused(String id, String reason) {
		// The server answers on other threads, so the accusations are read inside a block
		// synchronized on STORE.
		synchronized (STORE) {
			for (Object a : STORE.map("accusations").values()) {
				Map<String, Object> m = (Map<String, Object>) a;
				// An accusation matches on the post's id, category "4" and the reason as its
				// content.
				if (id.equals(m.get("dataId")) && "4".equals(m.get("category")) && reason.equals(m.get("content"))) return true;
			}
			return false;
		}
	}

	private static List<String> hotIds() {
		List<String> ids = new ArrayList<>();
		// The ids of the gallery's hot posts, in gallery order.
		for (com.jaldaren.feibao.bean.DiscoverHot h : feed().hotList) ids.add(h.getId());
		return ids;
	}
}
