package com.jaldaren.feibao.discover;

import static com.jaldaren.feibao.discover.DiscoverSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.DiscoverCommentData;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.CommentAtivity;
import com.jaldaren.feibao.mactivity.DiscoverCommentActivity;
import com.jaldaren.feibao.mactivity.DiscoverReportActivity;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mview.MyGallery;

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

	@Test
	public void bottomTabsSwitchTheBody() {
		start();
		MainActivity main = main();
		main.findViewById(R.id.layout_poster).performClick();
		Host.settle(100);
		assertTrue(main.currentFragment instanceof PosterFragment);
		assertTrue(main.currentFragment.isVisible());
		assertFalse(feed().isVisible());
		main.findViewById(R.id.layout_mine).performClick();
		Host.settle(100);
		assertTrue(main.currentFragment instanceof UserCenterFragment);
		assertTrue(main.currentFragment.isVisible());
		assertFalse(PosterFragment.newInstance(null).isVisible());
		main.findViewById(R.id.layout_discovery).performClick();
		Host.settle(100);
		assertTrue(main.currentFragment == feed() && feed().isVisible());
		assertFalse(UserCenterFragment.newInstance(null).isVisible());
	}

	@Test
	public void feedPagesByTimeAndNearby() {
		start();
		int other = otherUser();
		List<String> posted = new ArrayList<>();
		String hot = post(other, "热图", image("hot1"));
		for (int i = 0; i < 16; i++) {
			posted.add(0, post(other, "第" + i + "条", 39.9151 + i * 0.01, 116.4041));
		}
		MainActivity main = main();
		assertEquals(Arrays.asList(hot), hotIds());
		assertEquals(posted.subList(0, 15), feedIds());

		tapLoadMore(feed().listView);
		assertTrue(Host.until(() -> feedIds().size() == 17, 10000));
		assertEquals(hot, feedIds().get(16));

		String newer = post(other, "新的一条");
		pullDown(feed().listView);
		assertTrue(Host.until(() -> feedIds().size() == 15 && feedIds().get(0).equals(newer), 10000));

		// nearby: the post at the fix first, then farther ones
		main.findViewById(R.id.order_imageview).performClick();
		assertTrue(Host.until(() -> feed().progressBar.getVisibility() == View.GONE, 10000));
		List<String> nearby = feedIds();
		assertEquals(15, nearby.size());
		assertEquals(Arrays.asList(newer, posted.get(15), hot, posted.get(14)), nearby.subList(0, 4));
		assertEquals(1, feed().orderImageView.getTag());
	}

	@Test
	public void hotGalleryDingAndCaiUpdateItsCounts() {
		start();
		String hot = post(otherUser(), "热图", image("h1"), image("h2"));
		main();
		assertEquals(hot, feed().hotList.get(0).getId());
		View item = galleryItem(0);
		assertEquals("2图", text(item, R.id.hot_picnum));
		expectToast("赞成功", () -> item.findViewById(R.id.hot_ding).performClick());
		assertEquals("1", text(galleryItem(0), R.id.hot_ding_num));
		expectToast("已赞过", () -> item.findViewById(R.id.hot_ding).performClick());
		expectToast("踩成功", () -> item.findViewById(R.id.hot_cai).performClick());
		assertEquals("1", text(galleryItem(0), R.id.hot_cai_num));
		assertEquals(Arrays.asList(UserPrefs.getUserId()), serverPost(hot).get("praisedBy"));
		assertEquals(Arrays.asList(UserPrefs.getUserId()), serverPost(hot).get("stampedBy"));
	}

	@Test
	public void detailPraiseStampAndComment() {
		start();
		String id = post(otherUser(), "楼下新开了面馆", image("d1"));
		MainActivity main = main();
		DiscoverCommentActivity detail = openRow(main, 0);
		assertEquals("楼下新开了面馆", text(detail.detailHeaderView, R.id.discover_details_content));
		assertEquals("评论了0条", text(detail.detailHeaderView, R.id.discover_details_num));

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
		assertEquals("去过，味道不错", StringUtils.decodeBase64(((DiscoverCommentData) comments(detail).getItem(0)).getContent()));
		assertEquals("评论了1条", text(detail.detailHeaderView, R.id.discover_details_num));

		// back to the feed: the row takes the counts
		detail.findViewById(R.id.back_imageview).performClick();
		returnResult(detail, main);
		assertEquals("1", feed().discoverList.get(0).getPraisenumuber());
		assertEquals("1", feed().discoverList.get(0).getStampflag());
		assertEquals(id, feed().discoverList.get(0).getId());
	}

	@Test
	public void detailReportAnothersAndDeleteOwn() {
		start();
		String others = post(otherUser(), "别人的");
		String mine = post(UserPrefs.getUserId(), "我的");
		MainActivity main = main();
		assertEquals(Arrays.asList(mine, others), feedIds());

		DiscoverCommentActivity detail = openRow(main, 1);
		detail.findViewById(R.id.function_imageview).performClick();
		DiscoverReportActivity report = Host.next(detail, DiscoverReportActivity.class);
		expectToast("请选择举报的原因", () -> report.findViewById(R.id.function_textview).performClick());
		report.findViewById(R.id.report_num_two).performClick();
		expectToast("举报成功", () -> report.findViewById(R.id.function_textview).performClick());
		assertTrue(report.isFinishing());
		assertTrue(accused(others, "2"));

		DiscoverCommentActivity own = openRow(main, 0);
		own.findViewById(R.id.function_imageview).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		expectToast("删除成功！", () -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertTrue(own.isFinishing());
		assertEquals(Arrays.asList(others), feedIds());
		assertEquals(null, serverPost(mine));
	}

	/** Taps the feed's row (0 = first below the gallery) and waits for the detail. */
	private static DiscoverCommentActivity openRow(MainActivity main, int row) {
		feed().listView.performItemClick(null, row + 2, 0);
		DiscoverCommentActivity detail = Host.next(main, DiscoverCommentActivity.class);
		assertTrue(Host.until(() -> detail.detailHeaderView.getVisibility() == View.VISIBLE, 10000));
		return detail;
	}

	/** Delivers the finished activity's result to the one that started it. */
	private static void returnResult(Activity finished, Activity caller) {
		assertTrue(finished.isFinishing());
		org.robolectric.shadows.ShadowActivity shadow = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		Host.settle(100);
	}

	private static ListAdapter comments(DiscoverCommentActivity detail) {
		return ((HeaderViewListAdapter) detail.commentList.getAdapter()).getWrappedAdapter();
	}

	private static View galleryItem(int i) {
		MyGallery gallery = (MyGallery) feed().headerView.findViewById(R.id.addgallery);
		return gallery.getAdapter().getView(i, null, gallery);
	}

	@SuppressWarnings("unchecked")
	private static boolean accused(String id, String reason) {
		synchronized (STORE) {
			for (Object a : STORE.map("accusations").values()) {
				Map<String, Object> m = (Map<String, Object>) a;
				if (id.equals(m.get("dataId")) && "4".equals(m.get("category")) && reason.equals(m.get("content"))) return true;
			}
			return false;
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static List<String> hotIds() {
		List<String> ids = new ArrayList<>();
		for (com.jaldaren.feibao.bean.DiscoverHot h : feed().hotList) ids.add(h.getId());
		return ids;
	}
}
