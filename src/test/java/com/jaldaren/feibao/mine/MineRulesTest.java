/*
 * Tests drive the user-centre screens through Robolectric against the test server's store,
 * checking the rules those screens keep. The rules covered are the nickname popup's filters and
 * refusals, the collect popup's status branches when two popups race or a post disappears, the
 * crop screen's output size, the avatar picker's album and camera results, and that blank or zero
 * input sends nothing. Each test first calls MineSteps.newUser for a fresh registered user. After
 * the taps it reads the server's records under the STORE lock to prove what changed and what
 * stayed the same.
 */
package com.jaldaren.feibao.mine;

import static com.jaldaren.feibao.mine.MineSteps.*;
import static com.jaldaren.feibao.shop.ShopTestKit.seedShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.edmodo.cropper.CropImageActivity;
import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.mactivity.EditProfileActivity;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mine.activity.FeedbackActivity;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** The rules the user-centre jobs rest on: input filters, refusals, status branches, sizes. */
@RunWith(AppTestRunner.class)
public class MineRulesTest {

	@Test
	public void nicknameFilterEmptyAndRefusedNames() {
		// The user is created first so the name read next is the one the server assigned, which
		// every refused confirm below must leave untouched.
		int userId = newUser();
		String name = (String) userValue(userId, "name");
		mineTab();
		View root = mine();
		root.findViewById(R.id.view_user_name).performClick();
		EditText edit = (EditText) popup(R.id.nick_edittext);
		// Ten characters typed, eight kept: the nickname field's input filter caps the text at
		// eight characters.
		edit.setText("一二三四五六七八九十");
		assertEquals("一二三四五六七八", edit.getText().toString());

		// Whitespace-only text is stripped to empty by the same filter, so the confirm then takes
		// the empty-name branch and shows its toast.
		edit.setText("   ");
		assertEquals("", edit.getText().toString());
		expectToast("给自己起个拉轰的名字吧", () -> tap(popup(R.id.confirm_view)));
		// An unchanged server record proves the refused confirm sent no update.
		assertEquals(name, userValue(userId, "name"));

		// A name the app refuses gets its own toast; both the server record and the header text
		// keep the old name.
		edit.setText("官方小编");
		expectToast("哎呀，太敏感，换个呗！", () -> tap(popup(R.id.confirm_view)));
		assertEquals(name, userValue(userId, "name"));
		assertEquals(name, text(root, R.id.view_user_name));
	}

	@Test
	public void favouriteFlagBranches() {
		int userId = newUser();
		int other = otherUser();
		// Posts are made by another user so the current user can collect them; only seen is
		// collected before the screen opens.
		String seen = post(other, "收藏过的"), fresh = post(other, "两个窗口"), gone = post(other, "将被删除");
		// Type "4" is a discovery, as MineSteps.collect documents.
		collect(userId, "4", seen);
		MainActivity main = main();

		// the status query's info "1" marks an item collected earlier
		feedRow(seen).findViewById(R.id.discover_item_more).performClick();
		TextView seenText = (TextView) popup(R.id.more_collect_text);
		// The label is set only after the status query answers, hence the wait of up to ten
		// seconds.
		assertTrue(Host.until(() -> "已收藏".equals(seenText.getText().toString()), 10000));
		popup(R.id.fenxiang).performClick();

		// a second popup opened before the first collected: -611, and its flag follows the reply
		View row = feedRow(fresh);
		row.findViewById(R.id.discover_item_more).performClick();
		View first = popup(R.id.more_collect);
		// Opening the same row twice gives two popups, and popup(id) reads the latest one, so
		// first still holds the earlier popup's view.
		row.findViewById(R.id.discover_item_more).performClick();
		View second = popup(R.id.more_collect);
		TextView secondText = (TextView) popup(R.id.more_collect_text);
		// Settling lets both status queries answer before the taps, so both popups start as not
		// collected.
		Host.settle(300);
		expectToast("已收藏", first::performClick);
		expectToast("请勿重复收藏", second::performClick);
		// The second popup's label follows the server's reply even though its own tap was refused.
		assertEquals("已收藏", secondText.getText().toString());
		// cancelled in the first, cancelling again in the second fails
		expectToast("已取消收藏", first::performClick);
		expectToast("取消失败", second::performClick);
		assertEquals("收藏", secondText.getText().toString());

		// a post deleted meanwhile: -10 closes the popup
		feedRow(gone).findViewById(R.id.discover_item_more).performClick();
		// The post is removed under the STORE lock, as every read in these steps is, so the
		// popup's collect then finds it gone.
		synchronized (STORE) {
			STORE.map("discoveries").remove(Integer.parseInt(gone));
		}
		expectToast("原文已石沉大海，请刷新", () -> popup(R.id.more_collect).performClick());
		assertFalse(popup().isShowing());
	}

	@Test
	public void cropOutputSize() {
		newUser();
		// A 160×120 PNG gives a landscape source whose shorter side bounds the square frame.
		String photo = photoFile("crop.png", 160, 120);
		File out = new File(Environment.getExternalStorageDirectory(), "crop/out.jpg");
		Intent request = new Intent(main(), CropImageActivity.class).putExtra("input_image_path", photo)
				.putExtra("out_image_path", out.getPath()).putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("outputX", 200).putExtra("outputY", 200).putExtra("scale", false);
		// unscaled: the 1:1 frame over the 160×120 photo, as large as the photo allows
		CropImageActivity crop = cropAndSave(request);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(out.getPath(), shadowOf(crop).getResultIntent().getStringExtra("out_image_path"));
		Bitmap unscaled = BitmapFactory.decodeFile(out.getPath());
		// Worked: a 1:1 frame over 160×120 is capped by the shorter side, min(160, 120) = 120, so
		// the unscaled save is 120×120.
		assertEquals(120, unscaled.getWidth());
		assertEquals(120, unscaled.getHeight());

		// scaled (as every caller asks): outputX × outputY
		cropAndSave(request.putExtra("scale", true));
		Bitmap scaled = BitmapFactory.decodeFile(out.getPath());
		assertEquals(200, scaled.getWidth());
		assertEquals(200, scaled.getHeight());
	}

	@Test
	public void avatarPickResults() {
		newUser();
		MainActivity main = mineTab();
		View root = mine();
		// the album answers with an empty path
		root.findViewById(R.id.view_user_photo).performClick();
		tap(popup(R.id.photo_share));
		Intent pick = started(main, SelectPhotoActivity.class);
		// An OK result whose "data" path is empty shows the read-failure toast, and the next line
		// shows no crop screen was started.
		expectToast("读取图片失败了哦", () -> shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", "")));
		assertNull(shadowOf(main).getNextStartedActivity());

		// the camera writes its photo to the file the popup named; that file is cropped
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		album();
		root.findViewById(R.id.view_user_photo).performClick();
		tap(popup(R.id.camera_share));
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		String shot = Environment.getExternalStorageDirectory() + "/feibao/item_user_photo.jpg";
		// The result intent is null, so the crop input can only come from the fixed file the popup
		// named for the camera.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = started(main, CropImageActivity.class);
		assertEquals(shot, crop.getStringExtra("input_image_path"));
		// The crop request asks for an output as wide as the screen.
		assertEquals(SystemApplication.screenWidth, crop.getIntExtra("outputX", 0));
	}

	@Test
	public void emptyInputsAndZeroRatingSendNothing() {
		int userId = newUser();
		String name = (String) userValue(userId, "name");
		MainActivity main = mineTab();
		mine().findViewById(R.id.layout_center_facebook).performClick();
		FeedbackActivity feedback = Host.next(main, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.center_feedback_input)).setText("   ");
		feedback.findViewById(R.id.center_feedback_submit).performClick();
		// Whitespace-only feedback is refused with a toast, the loading view stays hidden and the
		// screen stays open, so no request went out.
		assertEquals(feedback.getString(R.string.toast_nofeedback), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, feedback.findViewById(R.id.loading_progress).getVisibility());
		assertFalse(feedback.isFinishing());

		mine().findViewById(R.id.relativeLayout).performClick();
		EditProfileActivity edit = Host.next(main, EditProfileActivity.class);
		((EditText) edit.findViewById(R.id.edit_nick_name)).setText(" ");
		edit.findViewById(R.id.btn_submit).performClick();
		// The profile editor refuses a single space with the same empty-name toast as the popup.
		assertEquals("给自己起个拉轰的名字吧", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		String shop = seedShop(otherUser(), "粥铺");
		Intent intent = new Intent(main, StoreDetailActivity.class).putExtra("storeId", shop).putExtra("title", "粥铺");
		StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		Host.settle(300);
		detail.findViewById(R.id.btn_ping).performClick();
		// Toasts are reset after the popup opens so the count checked below covers only the
		// zero-rating submit.
		ShadowToast.reset();
		((RatingBar) popup(R.id.pop_rating_bar)).setRating(0);
		popup(R.id.confirm_view).performClick();
		Host.settle(300);
		assertEquals(View.GONE, popup(R.id.loading_progress).getVisibility());
		// With a zero rating the popup stays open and its loading view stays hidden.
		assertTrue(popup().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		Host.settle(200);
		assertEquals(name, userValue(userId, "name"));
		// The store checks: the shop has no stars and no feedback entry belongs to this user,
		// while the name is unchanged.
		synchronized (STORE) {
			assertNull(((Map<?, ?>) STORE.map("shops").get(shop)).get("stars"));
			assertFalse(STORE.map("feedback").values().stream().anyMatch(f -> ((Map<?, ?>) f).get("userId").equals(userId)));
		}
	}
}
