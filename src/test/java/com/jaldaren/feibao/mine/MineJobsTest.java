package com.jaldaren.feibao.mine;

import static com.jaldaren.feibao.mine.MineSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.mactivity.EditProfileActivity;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;
import com.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.URL;

import javax.imageio.ImageIO;

import backend.UserRoutes;

/** The user-centre jobs, each from the app's start the way a user goes. */
@RunWith(AppTestRunner.class)
public class MineJobsTest {

	@Test
	public void mineTabShowsUserAndUnreadBadge() {
		int userId = newUser();
		UserRoutes.message(STORE, userId, "有人评论了你的发现");
		mineTab();
		View root = mine();
		assertTrue(Host.until(() -> root.findViewById(R.id.view_message_no_read).getVisibility() == View.VISIBLE, 10000));
		assertEquals(userValue(userId, "name"), text(root, R.id.view_user_name));
		assertEquals(userValue(userId, "code"), text(root, R.id.view_user_code));
		assertEquals(String.valueOf(userValue(userId, "integral")), text(root, R.id.view_user_integer));
	}

	@Test
	public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
		int userId = newUser();
		album(photoFile("me.png", 160, 120));
		MainActivity main = mineTab();
		View root = mine();
		root.findViewById(R.id.view_user_photo).performClick();
		tap(popup(R.id.photo_share));
		Intent pick = started(main, SelectPhotoActivity.class);
		SelectPhotoActivity album = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
		pickFromAlbum(album);
		answer(main, pick, album);

		Intent cropRequest = started(main, CropImageActivity.class);
		CropImageActivity crop = cropAndSave(cropRequest);
		expectToast("修改成功了哦", () -> answer(main, cropRequest, crop));
		String image = (String) userValue(userId, "image");
		String small = (String) userValue(userId, "imageUrl");
		assertTrue(image, image.startsWith(AppTestRunner.SERVER.host() + "/v2/view/feibao/"));
		assertTrue(small, small.startsWith(AppTestRunner.SERVER.host() + "/v2/view/feibao/") && !small.equals(image));
		assertEquals(SystemApplication.screenWidth, ImageIO.read(new URL(image)).getWidth());
		assertEquals(150, ImageIO.read(new URL(small)).getWidth());
		ImageView photo = root.findViewById(R.id.view_user_photo);
		assertTrue(Host.until(() -> root.findViewById(R.id.loading_progress).getVisibility() == View.GONE, 10000));
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());
	}

	@Test
	public void editProfileSavesNameAndAvatar() {
		int userId = newUser();
		album(photoFile("profile.png", 90, 120));
		MainActivity main = mineTab();
		mine().findViewById(R.id.relativeLayout).performClick();
		EditProfileActivity edit = Host.next(main, EditProfileActivity.class);
		EditText name = edit.findViewById(R.id.edit_nick_name);
		assertEquals(userValue(userId, "name"), name.getText().toString());

		edit.findViewById(R.id.view_photo).performClick();
		tap(popup(R.id.photo_share));
		Intent pick = started(edit, SelectPhotoActivity.class);
		SelectPhotoActivity album = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
		pickFromAlbum(album);
		answer(edit, pick, album);
		Intent cropRequest = started(edit, CropImageActivity.class);
		answer(edit, cropRequest, cropAndSave(cropRequest));

		name.setText("阿花");
		expectToast("修改成功了哦", () -> edit.findViewById(R.id.btn_submit).performClick());
		assertTrue(edit.isFinishing());
		assertEquals("阿花", userValue(userId, "name"));
		String image = (String) userValue(userId, "image");
		assertTrue(image, image.startsWith(AppTestRunner.SERVER.host() + "/v2/"));
		mineTab();
		assertEquals("阿花", text(mine(), R.id.view_user_name));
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
		assertEquals("小明2", edit.getText().toString());
		expectToast("修改成功了哦", () -> tap(popup(R.id.confirm_view)));
		assertEquals("小明2", userValue(userId, "name"));
		assertEquals("小明2", text(root, R.id.view_user_name));
	}
}
