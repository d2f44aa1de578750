/*
 * Drives the discover screens from a fresh app start against the in-process test server, and
 * checks how each reply is handled: ding and cai results, posts removed on the server after the
 * list loaded, feed and comment paging, an empty city, publish checks and a draft whose upload
 * fails. Each test seeds other users' posts straight into the server store through DiscoverSteps,
 * opens MainActivity, then acts on views and waits with Host.until for a toast or a view state.
 * The store and the place properties are static and shared by all tests, so the @After hook must
 * undo both after every test.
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
import android.view.View;
import android.widget.EditText;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.DiscoverCommentData;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.CommentAtivity;
import com.jaldaren.feibao.mactivity.DiscoverCommentActivity;
import com.jaldaren.feibao.mactivity.DiscoverMyselfActivity;
import com.jaldaren.feibao.mactivity.DiscoverReportActivity;
import com.jaldaren.feibao.mactivity.DiscoveryPublishActivity;
import com.jaldaren.feibao.mactivity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.DiscoverRoutes;
import oss.lenovows.com.AppConfig;

/** The rules the discover jobs rest on: the status codes each reply branches on, paging, drafts. */
@RunWith(AppTestRunner.class)
public class DiscoverRulesTest {

	@After
	public void cleanUpAfter() {
		// Runs even when the test fails, so the posts it added and any moved place never reach the
		// next test's feed or hot pictures.
		cleanUp();
	}

	@Test
	public void rowDingAndCaiBranchOnTheReplysStatus() {
		start();
		int other = otherUser();
		// "gone" is posted before "kept", so the newest-first feed puts kept at row 0 and gone at
		// row 1, as the final assertion checks.
		String gone = post(other, "稍后删掉");
		String kept = post(other, "留着");
		main();
		// The row view is built once from the adapter and reused for all four taps; the count is
		// read from a freshly built row.
		View keptRow = row(0);
		expectToast("赞成功", () -> keptRow.findViewById(R.id.discover_item_ding).performClick());
		// A successful ding updates the feed's own list item in place, without reloading the feed.
		assertEquals("1", feed().discoverList.get(0).getPraisenumuber());
		assertEquals("1", text(row(0), R.id.discover_item_dingnum));
		// A second ding on the same post gets the already-praised reply and must not raise the
		// count above 1.
		expectToast("已赞过", () -> keptRow.findViewById(R.id.discover_item_ding).performClick());
		expectToast("踩成功", () -> keptRow.findViewById(R.id.discover_item_cai).performClick());
		expectToast("已踩过", () -> keptRow.findViewById(R.id.discover_item_cai).performClick());
		assertEquals("1", feed().discoverList.get(0).getStampnumber());

		// Only the server loses the post; the feed still shows it, so the next taps reach a post
		// the server no longer holds.
		removeOnServer(gone);
		View goneRow = row(1);
		expectToast("原文已石沉大海，请刷新", () -> goneRow.findViewById(R.id.discover_item_ding).performClick());
		expectToast("原文已石沉大海，请刷新", () -> goneRow.findViewById(R.id.discover_item_cai).performClick());
		// A ding refused because the post has gone leaves the local count at "0" and the order of
		// the feed unchanged.
		assertEquals("0", feed().discoverList.get(1).getPraisenumuber());
		assertEquals(kept, feed().discoverList.get(0).getId());
	}

	@Test
	public void aPostGoneSinceTheListShowsAsDeleted() {
		start();
		int other = otherUser();
		String gone = post(other, "作者删了");
		String mine = post(UserPrefs.getUserId(), "我在别处删了");
		MainActivity main = main();

		// the author deletes it while the detail is open: ding, then a comment
		DiscoverCommentActivity detail = openRow(main, 1);
		// The post is removed after the detail has loaded, so the detail still shows it until a
		// reply says it has gone.
		removeOnServer(gone);
		detail.findViewById(R.id.discover_comment_ding).performClick();
		assertTrue(Host.until(() -> detail.findViewById(R.id.discover_comment_deleted).getVisibility() == View.VISIBLE, 10000));
		// With the deleted view shown, the bottom bar for ding, cai and comment is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.dicover_buttom).getVisibility());
		Intent write = new Intent(detail, CommentAtivity.class).putExtra("id", gone);
		// The comment screen is built directly with the post's id, since its opening button on the
		// detail is now hidden.
		CommentAtivity comment = org.robolectric.Robolectric.buildActivity(CommentAtivity.class, write).setup().get();
		((EditText) comment.findViewById(R.id.comment_edit)).setText("还在吗");
		expectToast("原文已石沉大海，请刷新", () -> comment.findViewById(R.id.function_layout).performClick());
		assertTrue(comment.isFinishing());
		Intent accuse = new Intent(detail, DiscoverReportActivity.class).putExtra("id", gone);
		DiscoverReportActivity report = org.robolectric.Robolectric.buildActivity(DiscoverReportActivity.class, accuse).setup().get();
		report.findViewById(R.id.report_num_one).performClick();
		expectToast("原文已石沉大海，请刷新", () -> report.findViewById(R.id.function_textview).performClick());
		assertTrue(report.isFinishing());
		// Even when the post has gone, the report screen closes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());

		// opened after it went
		DiscoverCommentActivity again = openDeleted(main, 1);
		// Opening a row whose post has already gone shows the deleted view with no bottom bar from
		// the start.
		assertEquals(View.GONE, again.findViewById(R.id.dicover_buttom).getVisibility());

		// my own, deleted from another device: this delete fails
		DiscoverCommentActivity own = openRow(main, 0);
		removeOnServer(mine);
		own.findViewById(R.id.function_imageview).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		expectToast("删除失败！", () -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		// A failed delete of my own post keeps the detail open instead of closing it.
		assertFalse(own.isFinishing());
	}

	@Test
	public void loadMoreKeepsTheFirstPagesSnapshotUntilTheEnd() {
		// Guangzhou is chosen so the feed holds only the posts made there during this test.
		startAt("广州市", 23.1353, 113.2708);
		int other = otherUser();
		List<String> posted = new ArrayList<>();
		// Each id is put at the front, so `posted` ends newest first: the last of the 16 posts
		// comes first.
		for (int i = 0; i < 16; i++) posted.add(0, post(other, "第" + i + "条"));
		main();
		// The first page holds 15 posts, so only the oldest post is left out of it.
		assertEquals(posted.subList(0, 15), feedIds());
		// This post arrives after the first page was loaded; load more must not insert it.
		String later = post(other, "翻页时新发的");
		tapLoadMore(feed().listView);
		assertTrue(Host.until(() -> feedIds().size() == 16, 10000));
		// Load more returns only the one older post, so the feed keeps the first page's snapshot:
		// 16 ids, with "later" absent.
		assertEquals(posted, feedIds());

		// A further load more finds nothing, shows the no-data toast and leaves the 16 rows
		// unchanged.
		expectToast(feed().getString(R.string.toast_nodata), () -> tapLoadMore(feed().listView));
		assertEquals(16, feedIds().size());
		assertEquals(View.GONE, feed().listView.findViewById(R.id.xlistview_footer_content).getVisibility());

		pullDown(feed().listView);
		// Pulling down drops the snapshot and reloads a first page of 15, now topped by the newer
		// post.
		assertTrue(Host.until(() -> feedIds().size() == 15 && feedIds().get(0).equals(later), 10000));
	}

	@Test
	public void aCityWithoutPostsShowsTheEmptyViews() {
		// Shenzhen has no posts, since cleanUp removes the ones earlier tests made.
		startAt("深圳市", 22.5500, 114.0645);
		main();
		assertTrue(feedIds().isEmpty());
		assertEquals(View.VISIBLE, feed().emptyLayout.getVisibility());
		assertEquals(View.VISIBLE, feed().hotBackground.getVisibility());
		// With no posts, the empty view and the hot background show and the header is hidden.
		assertEquals(View.GONE, feed().headerView.getVisibility());
	}

	@Test
	public void commentsPageNewestFirstAndANewOneLeadsTheReload() {
		start();
		int other = otherUser();
		String id = post(other, "十七条评论");
		// The comments go straight to the server, so the detail sees all 17 on its first load.
		for (int i = 0; i < 17; i++) DiscoverRoutes.comment(AppTestRunner.SERVER, other, id, "评论" + i);
		MainActivity main = main();
		DiscoverCommentActivity detail = openRow(main, 0);
		assertTrue(Host.until(() -> comments(detail).getCount() == 15, 10000));
		assertEquals("评论16", comment(detail, 0));
		// The first page is 15 comments, newest first: 评论16 down to 评论2 (16 minus 14).
		assertEquals("评论2", comment(detail, 14));
		tapLoadMore(detail.findViewById(R.id.discover_comment_list));
		assertTrue(Host.until(() -> comments(detail).getCount() == 17, 10000));
		// Load more adds the last two, so 评论0, the oldest, ends at index 16.
		assertEquals("评论0", comment(detail, 16));

		detail.findViewById(R.id.discover_comment_comment).performClick();
		CommentAtivity write = Host.next(detail, CommentAtivity.class);
		((EditText) write.findViewById(R.id.comment_edit)).setText("我的评论");
		expectToast("发送成功", () -> write.findViewById(R.id.function_layout).performClick());
		returnResult(write, detail);
		// The result from the comment screen reloads the first page of 15 with the new comment
		// first.
		assertTrue(Host.until(() -> comments(detail).getCount() == 15 && "我的评论".equals(comment(detail, 0)), 10000));
		// The header count is 17 seeded plus 1 written, giving 18.
		assertEquals("评论了18条", text(header(detail), R.id.discover_details_num));
	}

	@Test
	public void publishNeedsTextOrAPhotoAndAKnownCity() {
		start();
		MainActivity main = main();
		String city = System.getProperty("feibao.city");
		// A city outside the cities the app's database holds, so the publish screen shows an
		// address but has no known city.
		System.setProperty("feibao.city", "拉萨市");
		DiscoveryPublishActivity publish;
		try {
			main.findViewById(R.id.layout_discovery).performClick();
			publish = Host.next(main, DiscoveryPublishActivity.class);
			assertTrue(Host.until(() -> text(publish, R.id.view_address).length() > 0, 10000));
		} finally {
			// The property is restored as soon as the publish screen has read its address, so a
			// failing assertion later cannot leave it changed.
			if (city == null) System.clearProperty("feibao.city");
			else System.setProperty("feibao.city", city);
		}
		// Neither text nor photo: publish is refused before the city is checked.
		expectToast("请选择图片或输入内容", () -> publish.findViewById(R.id.function_layout).performClick());
		((EditText) publish.findViewById(R.id.content_edit)).setText("只有字");
		// Text alone passes the content check but not the city check; the screen stays open.
		expectToast("请选择您的位置", () -> publish.findViewById(R.id.function_layout).performClick());
		assertFalse(publish.isFinishing());
		// No draft is written when publish is refused.
		assertTrue(drafts().isEmpty());
	}

	@Test
	public void myDiscoveriesEmptyThenADraftWhoseObjectsFailedIsOnlySaved() throws Exception {
		start();
		MainActivity main = main();
		main.findViewById(R.id.layout_mine).performClick();
		// Lets the tab switch finish before its "my discoveries" entry is tapped.
		Host.settle(100);
		main.findViewById(R.id.layout_my_discovery).performClick();
		DiscoverMyselfActivity mine = Host.next(main, DiscoverMyselfActivity.class);
		assertTrue(Host.until(() -> mine.findViewById(R.id.layout_empty_list).getVisibility() == View.VISIBLE, 10000));
		assertEquals("还未发布发现哦", text(mine, R.id.view_empty_title));
		// Closes the empty list so a later publish opens a new instance of it.
		mine.finish();

		// the image store can't make the objects: the draft goes back to saved (0), not failed (3)
		main.findViewById(R.id.layout_discovery).performClick();
		Host.settle(100);
		String cos = AppConfig.cosHost;
		// Port 9 on the local host has nothing listening, so every call to the image store fails;
		// the old host is put back in finally.
		AppConfig.cosHost = "http://127.0.0.1:9";
		try {
			// Publishing with one photo opens the "my discoveries" screen next, which is the
			// screen this test watches.
			DiscoverMyselfActivity after = Host.next(publish(main, "没建成对象", photo("x", Color.GRAY)), DiscoverMyselfActivity.class);
			// Runs the upload service that the publish started, which then tries to reach the
			// image store.
			Host.runStartedServices();
			assertTrue(Host.until(() -> drafts().size() == 1 && drafts().get(0).getStatus() == 0, 20000));
			assertTrue(Host.until(() -> myRows(after).size() == 1 && myRows(after).get(0).getStatus() == 0, 10000));
			// A row whose draft is back in the saved state offers "重新上传" in place of a time.
			assertEquals("重新上传", text(myRow(after, 0), R.id.discover_item_time_text));
		} finally {
			AppConfig.cosHost = cos;
		}
	}

	private static View row(int i) {
		// Adapter positions 0 and 1 are above the first post, so row i is at position i + 2; each
		// call builds a new view.
		return feed().listView.getAdapter().getView(i + 2, null, feed().listView);
	}

	private static String comment(Activity detail, int i) {
		// Comment content comes from the server in Base64 and is decoded before it is compared.
		return StringUtils.decodeBase64(((DiscoverCommentData) comments(detail).getItem(i)).getContent());
	}

	/** Opens the row whose post has gone and waits for the "deleted" view. */
	private static DiscoverCommentActivity openDeleted(MainActivity main, int row) {
		// The same offset of 2 as row(): position row + 2 is that post's row.
		feed().listView.performItemClick(null, row + 2, 0);
		DiscoverCommentActivity detail = Host.next(main, DiscoverCommentActivity.class);
		assertTrue(Host.until(() -> detail.findViewById(R.id.discover_comment_deleted).getVisibility() == View.VISIBLE, 10000));
		return detail;
	}

	/** The post's author deletes it (another device). */
	private static void removeOnServer(String id) {
		synchronized (STORE) {
			// The store's posts map is keyed by Integer, so the String id is parsed before
			// removal.
			STORE.map("discoveries").remove(Integer.parseInt(id));
		}
	}
}
