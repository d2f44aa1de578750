/*
 * Runs the user-centre jobs from the app's start: profile header and unread badge, avatar and
 * profile edits through the album and crop screens, the message list, the share popup,
 * collections, invitation, feedback, contact details and nickname filtering. Each test creates a
 * user through MineSteps, seeds server data through UserRoutes or straight into STORE, opens the
 * mine tab and then checks both what the screens show and what the server store holds. Screens
 * that return results are built with Robolectric from the intent the caller started, and their
 * results are passed back to the caller with answer(), so every hop of a flow runs in order.
 */
package com.jaldaren.feibao.mine;

import static com.jaldaren.feibao.mine.MineSteps.*;
import static com.jaldaren.feibao.shop.ShopTestKit.seedShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.HeaderViewListAdapter;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverList;
import com.jaldaren.feibao.discover.CollectionFragment;
import com.jaldaren.feibao.discover.DiscoveryCollectionFragment;
import com.jaldaren.feibao.mactivity.CommentAtivity;
import com.jaldaren.feibao.mactivity.DiscoverCommentActivity;
import com.jaldaren.feibao.mactivity.EditProfileActivity;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mactivity.MessageListActivity;
import com.jaldaren.feibao.madapter.MessageAdapter;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.mactivity.RoleActivity;
import com.jaldaren.feibao.mine.activity.ContactUsActivity;
import com.jaldaren.feibao.mine.activity.FeedbackActivity;
import com.jaldaren.feibao.mine.activity.MyCollectionActivity;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;
import com.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.UserRoutes;

/** The user-centre jobs, each from the app's start the way a user goes. */
@RunWith(AppTestRunner.class)
public class MineJobsTest {

	@Test
	public void mineTabShowsUserAndUnreadBadge() {
		int userId = newUser();
		// The message is seeded before the tab opens, so the first load of the tab already counts
		// it as unread.
		UserRoutes.message(STORE, userId, "有人评论了你的发现");
		mineTab();
		View root = mine();
		assertTrue(Host.until(() -> root.findViewById(R.id.view_message_no_read).getVisibility() == View.VISIBLE, 10000));
		assertEquals(userValue(userId, "name"), text(root, R.id.view_user_name));
		assertEquals(userValue(userId, "code"), text(root, R.id.view_user_code));
		// The integral is a number on the server, so it is compared as its string form.
		assertEquals(String.valueOf(userValue(userId, "integral")), text(root, R.id.view_user_integer));
	}

	@Test
	public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
		int userId = newUser();
		// A 160×120 picture is placed in the album before the tab opens, so the album screen can
		// offer it.
		album(photoFile("me.png", 160, 120));
		MainActivity main = mineTab();
		View root = mine();
		root.findViewById(R.id.view_user_photo).performClick();
		// The album entry of the popup starts SelectPhotoActivity; the test builds that screen
		// from the started intent.
		tap(popup(R.id.photo_share));
		Intent pick = started(main, SelectPhotoActivity.class);
		SelectPhotoActivity album = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
		pickFromAlbum(album);
		// Passing the album's result back makes the mine screen start the crop screen next.
		answer(main, pick, album);

		Intent cropRequest = started(main, CropImageActivity.class);
		CropImageActivity crop = cropAndSave(cropRequest);
		// The crop result starts the upload, and the success toast is shown only once the user
		// record has been updated.
		expectToast("修改成功了哦", () -> answer(main, cropRequest, crop));
		String image = (String) userValue(userId, "image");
		String small = (String) userValue(userId, "imageUrl");
		assertTrue(image, image.startsWith(AppTestRunner.SERVER.host() + "/v2/view/feibao/"));
		// Two different images are stored: the full one and a smaller one.
		assertTrue(small, small.startsWith(AppTestRunner.SERVER.host() + "/v2/view/feibao/") && !small.equals(image));
		assertEquals(SystemApplication.screenWidth, ImageIO.read(new URL(image)).getWidth());
		// The full image is as wide as the screen and the small one is 150 pixels wide.
		assertEquals(150, ImageIO.read(new URL(small)).getWidth());
		ImageView photo = root.findViewById(R.id.view_user_photo);
		// The avatar is read only once its loading spinner is hidden, so the drawable is the
		// loaded bitmap.
		assertTrue(Host.until(() -> root.findViewById(R.id.loading_progress).getVisibility() == View.GONE, 10000));
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals(SystemApplication.screenWidth, shown.getWidth());
		// The avatar shown is square, at the full screen width.
		assertEquals(shown.getWidth(), shown.getHeight());
	}

	@Test
	public void editProfileSavesNameAndAvatar() throws Exception {
		int userId = newUser();
		album(photoFile("profile.png", 90, 120));
		MainActivity main = mineTab();
		mine().findViewById(R.id.relativeLayout).performClick();
		EditProfileActivity edit = Host.next(main, EditProfileActivity.class);
		EditText name = edit.findViewById(R.id.edit_nick_name);
		// The edit screen opens with the server's current name filled in.
		assertEquals(userValue(userId, "name"), name.getText().toString());

		edit.findViewById(R.id.view_photo).performClick();
		tap(popup(R.id.photo_share));
		Intent pick = started(edit, SelectPhotoActivity.class);
		SelectPhotoActivity album = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
		pickFromAlbum(album);
		answer(edit, pick, album);
		Intent cropRequest = started(edit, CropImageActivity.class);
		// The same album-then-crop flow as on the mine tab, with results returned to the edit
		// screen rather than to main.
		answer(edit, cropRequest, cropAndSave(cropRequest));

		name.setText("阿花");
		expectToast("修改成功了哦", () -> edit.findViewById(R.id.btn_submit).performClick());
		assertTrue(edit.isFinishing());
		// One submit saves both the new name and the cropped avatar.
		assertEquals("阿花", userValue(userId, "name"));
		String image = (String) userValue(userId, "image");
		assertEquals(SystemApplication.screenWidth, ImageIO.read(new URL(image)).getWidth());
		backToMain();
		// After returning to main, the mine tab shows the saved name.
		assertEquals("阿花", text(mine(), R.id.view_user_name));
	}

	@Test
	public void messagesListPageAndDeleteOne() {
		int userId = newUser();
		// 25 messages, numbered 1 to 25, so 消息25 is the newest.
		for (int i = 1; i <= 25; i++) UserRoutes.message(STORE, userId, "消息" + i);
		MainActivity main = mineTab();
		View root = mine();
		assertTrue(Host.until(() -> root.findViewById(R.id.view_message_no_read).getVisibility() == View.VISIBLE, 10000));
		root.findViewById(R.id.layout_message_center).performClick();
		// The badge is hidden at the moment of the tap, before the message list has loaded.
		assertEquals(View.GONE, root.findViewById(R.id.view_message_no_read).getVisibility());
		MessageListActivity list = Host.next(main, MessageListActivity.class);
		XListView listView = list.findViewById(R.id.message_listview);
		MessageAdapter adapter = (MessageAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		// The first page holds 20 messages, newest first.
		assertTrue(Host.until(() -> adapter.getCount() == 20, 10000));
		assertEquals("消息25", adapter.getItem(0).getContent());
		list.onLoadMore();
		// Load more adds the remaining 5, ending with 消息1 at index 24.
		assertTrue(Host.until(() -> adapter.getCount() == 25, 10000));
		assertEquals("消息1", adapter.getItem(24).getContent());

		// This toggles delete mode, which makes each row's delete button visible.
		list.findViewById(R.id.function_layout).performClick();
		// Position 1 is 消息24; after its delete, 消息23 moves up to that position.
		View row = adapter.getView(1, null, listView);
		assertEquals(View.VISIBLE, row.findViewById(R.id.view_delete).getVisibility());
		row.findViewById(R.id.view_delete).performClick();
		expectToast("删除成功", () -> tap(popup(R.id.confirm_view)));
		assertEquals(24, adapter.getCount());
		assertEquals("消息23", adapter.getItem(1).getContent());
		list.onRefresh();
		// A refresh reloads a page of 20 that still shows 消息23 at position 1, so the delete
		// happened on the server too.
		assertTrue(Host.until(() -> adapter.getCount() == 20 && "消息23".equals(adapter.getItem(1).getContent()), 10000));
	}

	@Test
	public void sharePopupSharesCollectsAndComments() {
		int userId = newUser();
		String id = post(otherUser(), "西单的猫");
		MainActivity main = main();
		feedRow(id).findViewById(R.id.discover_item_more).performClick();
		// The popup checks the collect state when it opens and shows nothing in reply, so the test
		// waits for it without expecting a toast.
		Host.settle(300); // the popup's own check of the collect state, whose reply shows nothing
		TextView collect = (TextView) popup(R.id.more_collect_text);
		assertEquals("收藏", collect.getText().toString());
		expectToast("已分享给了小伙伴", () -> popup(R.id.pop_wechat_share).performClick());
		// With no active network, a QQ share fails with the network-error toast and the popup
		// stays open.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		expectToast(main.getString(R.string.network_error), () -> popup(R.id.pop_qq_share).performClick());
		assertTrue(popup().isShowing());

		expectToast("已收藏", () -> popup(R.id.more_collect).performClick());
		assertEquals("已收藏", collect.getText().toString());
		// Discovery collections are stored under type "4".
		assertTrue(UserRoutes.collected(STORE, userId, "4", id));
		expectToast("已取消收藏", () -> popup(R.id.more_collect).performClick());
		assertEquals("收藏", collect.getText().toString());
		assertFalse(UserRoutes.collected(STORE, userId, "4", id));

		popup(R.id.more_comment).performClick();
		assertEquals(id, started(main, CommentAtivity.class).getStringExtra("id"));
		// Choosing comment starts the comment screen for the same post and closes the popup.
		assertFalse(popup().isShowing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void myCollectionListsDiscoveriesAndStores() {
		int userId = newUser();
		int other = otherUser();
		String older = post(other, "旧发现"), newer = post(other, "新发现");
		collect(userId, "4", newer);
		// The older post is collected second; the list below shows it as row 0.
		collect(userId, "4", older);
		String cafe = seedShop(other, "街角咖啡"), books = seedShop(other, "小书店");
		collect(userId, "2", cafe);
		collect(userId, "2", books);
		MainActivity main = mineTab();
		mine().findViewById(R.id.layout_center_collection).performClick();
		MyCollectionActivity collection = Host.next(main, MyCollectionActivity.class);

		XListView found = DiscoveryCollectionFragment.getInstance(null).getView().findViewById(R.id.mylistview);
		// Takes the collection list's row for the newer post.
		row(found, newer);
		ListAdapter foundRows = ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter();
		assertEquals(2, foundRows.getCount());
		assertEquals(older, ((DiscoverList) foundRows.getItem(0)).getId());
		assertEquals(newer, ((DiscoverList) foundRows.getItem(1)).getId());

		// someone praises the first row meanwhile: the count its detail shows comes back to the row
		synchronized (STORE) {
			((List<Object>) ((Map<?, ?>) STORE.map("discoveries").get(Integer.parseInt(older))).get("praisedBy")).add(other);
		}
		// Position 1 is the first item below the list's header, which is the older post.
		found.performItemClick(null, 1, 0);
		DiscoverCommentActivity detail = Host.next(collection, DiscoverCommentActivity.class);
		assertTrue(Host.until(() -> "1".equals(((TextView) detail.findViewById(R.id.discover_comment_dingnum)).getText().toString()), 10000));
		detail.findViewById(R.id.back_imageview).performClick();
		answer(collection, detail.getIntent(), detail);
		// The result from the detail carries back the praise count, and the list item is updated
		// in place without a reload.
		assertEquals("1", ((DiscoverList) foundRows.getItem(0)).getPraisenumuber());

		((RadioButton) collection.findViewById(R.id.center_mycollection_radio4)).setChecked(true);
		Host.settle(100);
		View stores = CollectionFragment.newInstance(null).getView();
		XListView storeList = stores.findViewById(R.id.mylistview);
		Button edit = collection.findViewById(R.id.center_mycollection_edit);
		ListAdapter storeRows = ((HeaderViewListAdapter) storeList.getAdapter()).getWrappedAdapter();
		assertTrue(Host.until(() -> storeRows.getCount() == 2, 10000));
		// Store collections use type "2"; 小书店, collected last, shows first at position 1.
		assertEquals("小书店", text(storeList.getAdapter().getView(1, null, storeList), R.id.view_store_name));
		storeList.performItemClick(null, 1, 0);
		assertEquals(books, started(collection, StoreDetailActivity.class).getStringExtra("storeId"));

		edit.performClick();
		// In edit mode the button reads "完成" and each row shows a delete control.
		assertEquals("完成", edit.getText().toString());
		View row = storeList.getAdapter().getView(1, null, storeList);
		row.findViewById(R.id.hl_listitem_delete).performClick();
		expectToast("取消成功", () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals(1, storeRows.getCount());
		assertEquals("街角咖啡", text(storeList.getAdapter().getView(1, null, storeList), R.id.view_store_name));
		// Confirming the dialog removes the row from the list and the collection from the server.
		assertFalse(UserRoutes.collected(STORE, userId, "2", books));
	}

	@Test
	public void inviteFriendsShowsCodeAndShares() {
		int userId = newUser();
		mineTab();
		mine().findViewById(R.id.view_user_invitation).performClick();
		// The popup shows the user's code with "FB" removed.
		assertEquals(((String) userValue(userId, "code")).replace("FB", ""), ((TextView) popup(R.id.view_inviting_code)).getText().toString());
		expectToast("已分享给了小伙伴", () -> popup(R.id.pop_wechat_share).performClick());
	}

	@Test
	public void feedbackIsSent() {
		int userId = newUser();
		MainActivity main = mineTab();
		mine().findViewById(R.id.layout_center_facebook).performClick();
		FeedbackActivity feedback = Host.next(main, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.center_feedback_input)).setText("  地图加载有点慢  ");
		expectToast("反馈成功了呢", () -> feedback.findViewById(R.id.center_feedback_submit).performClick());
		assertTrue(feedback.isFinishing());
		synchronized (STORE) {
			assertTrue(STORE.map("feedback").values().stream().anyMatch(f ->
					((Map<?, ?>) f).get("userId").equals(userId) && "地图加载有点慢".equals(((Map<?, ?>) f).get("content"))));
		}
	}

	@Test
	public void contactUsShowsBranchPhoneAndLicence() {
		newUser();
		MainActivity main = mineTab();
		mine().findViewById(R.id.layout_center_service).performClick();
		ContactUsActivity contact = Host.next(main, ContactUsActivity.class);
		String phone;
		synchronized (STORE) {
			// The branch phone is keyed by the current city's id as a string.
			phone = (String) STORE.map("branchPhones").get(String.valueOf(SystemApplication.currentCity.getCityId()));
		}
		TextView branch = contact.findViewById(R.id.center_contactus_branch);
		assertTrue(Host.until(() -> branch.getText().toString().equals("客服电话：" + phone), 10000));
		assertEquals(View.VISIBLE, branch.getVisibility());
		branch.performClick();
		// Tapping the branch line starts a call screen for that number.
		assertEquals("tel:" + phone, shadowOf(contact).getNextStartedActivity().getDataString());
		contact.findViewById(R.id.center_contactus_license).performClick();
		// The licence entry opens RoleActivity with type 1.
		assertEquals(1, started(contact, RoleActivity.class).getIntExtra("type", -1));
	}

	@Test
	public void nicknameIsFilteredAndSaved() {
		int userId = newUser();
		mineTab();
		View root = mine();
		root.findViewById(R.id.view_user_name).performClick();
		EditText edit = (EditText) popup(R.id.nick_edittext);
		assertEquals(userValue(userId, "name"), edit.getText().toString());
		edit.setText("小 明!2");
		// Spaces and "!" are filtered out as they are typed, so "小 明!2" becomes "小明2" before it is
		// saved.
		assertEquals("小明2", edit.getText().toString());
		expectToast("修改成功了哦", () -> tap(popup(R.id.confirm_view)));
		assertEquals("小明2", userValue(userId, "name"));
		assertEquals("小明2", text(root, R.id.view_user_name));
	}
}
