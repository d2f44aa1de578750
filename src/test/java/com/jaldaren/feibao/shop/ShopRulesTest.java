/*
 * Drives the shop screens under Robolectric to pin down their input rules: phone number checks,
 * the order of the create-shop checks, the pattern-password steps for claiming and changing a
 * shop, and the length and decimal caps on text boxes. Each test begins with start(), seeds or
 * claims shops on the test server through ShopTestKit, and then reads toasts, headings and box
 * contents. The shop data lives on a shared server store, and claim(id) must run before the edit
 * screen is opened for that shop.
 */
package com.jaldaren.feibao.shop;

import static com.jaldaren.feibao.shop.ShopTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageActivity;
import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mview.LocusPassWordView;
import com.jaldaren.feibao.shopping.activity.FastCreateShopActivity;
import com.jaldaren.feibao.shopping.activity.ImportShopActivity;
import com.jaldaren.feibao.shopping.activity.ModifyStoreActivity;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;
import com.jaldaren.feibao.shopping.activity.ShoppingPublishActivity;
import com.jaldaren.feibao.shopping.util.PhoneValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the shop jobs rest on: the checks, their order, the password steps, the input caps. */
@RunWith(AppTestRunner.class)
public class ShopRulesTest {

	@Test
	public void phoneValidatorTakesMobilesAndFixedLines() {
		for (String ok : new String[] {"13812345678", " 19912345678 ", "010-88886666", "057188886666", "88886666"}) {
			// Each sample only has to pass one of the two checks. The entry with spaces around it
			// is expected to be accepted.
			assertTrue(ok, PhoneValidator.isMobileNumber(ok) || PhoneValidator.isPhoneNumber(ok));
		}
		for (String bad : new String[] {"12812345678", "1381234567", "138123456789", "010-08886666", "12345", "1381234567a", "", null}) {
			// The empty string and null must both come back false rather than throw.
			assertFalse(bad, PhoneValidator.isMobileNumber(bad) || PhoneValidator.isPhoneNumber(bad));
		}
		// isValid accepts only mobile numbers, so a fixed line that passed above is rejected here.
		assertFalse(PhoneValidator.isValid("010-88886666"));
		assertTrue(PhoneValidator.isValid("13812345678"));
	}

	@Test
	public void createShopChecksRunInOrder() {
		start();
		FastCreateShopActivity fast = Robolectric.buildActivity(FastCreateShopActivity.class).setup().get();
		// With nothing filled in, the first complaint is about the logo, so the logo is checked
		// before every other field.
		expect(fast, "传张图标示一下您的小店吧");
		fast.findViewById(R.id.fast_create_shop_logo).performClick();
		tap(popup(R.id.photo_share));
		shadowOf(fast).receiveResult(started(fast, SelectPhotoActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("data", photoFile("order.png")));
		// Cancelling the crop after a photo was picked must leave the logo unset, as the repeated
		// toast on the next line shows.
		shadowOf(fast).receiveResult(started(fast, CropImageActivity.class), Activity.RESULT_CANCELED, null);
		expect(fast, "传张图标示一下您的小店吧");
		pickAndCropLogo(fast, R.id.fast_create_shop_logo, photoFile("order.png"));
		expect(fast, "请输入小店的名称");
		((EditText) fast.findViewById(R.id.fast_create_shop_name)).setText("  ");
		// A name of only spaces is treated as empty.
		expect(fast, "请输入小店的名称");
		((EditText) fast.findViewById(R.id.fast_create_shop_name)).setText("小店");
		expect(fast, "请输入小店电话");
		((EditText) fast.findViewById(R.id.fast_create_shop_phone)).setText("12345");
		// The length is right for a phone check but the number is invalid, so a different toast
		// follows the empty-phone one.
		expect(fast, "这是来自星星的号码吧");
		((EditText) fast.findViewById(R.id.fast_create_shop_phone)).setText(newPhone());
		((EditText) fast.findViewById(R.id.fast_create_shop_desc)).setText(" ");
		// A description of only spaces fails the address check.
		expect(fast, "请补充一下小店地址吧");
		((EditText) fast.findViewById(R.id.fast_create_shop_desc)).setText("东城区");
		expect(fast, "请给小店加个密");
		draw(fast.findViewById(R.id.fast_create_shop_pwd), "012");
		// "012" touches three dots, and the pattern needs at least four.
		expect(fast, "密码不够4位哦");
	}

	@Test
	public void claimNeedsAPhoneTheServerKnows() {
		start();
		ImportShopActivity claim = Robolectric.buildActivity(ImportShopActivity.class).setup().get();
		// Drawing the pattern submits at once, and the phone is checked first even while the box
		// is empty.
		draw(claim.findViewById(R.id.shopping_import_pwd), "0124");
		assertEquals("这是来自星星的号码吧", ShadowToast.getTextOfLatestToast());
		((EditText) claim.findViewById(R.id.shopping_import_phone)).setText("138 0000 0000");
		draw(claim.findViewById(R.id.shopping_import_pwd), "0124");
		// A mobile number with spaces inside is rejected, even though surrounding spaces pass the
		// validator.
		assertEquals("这是来自星星的号码吧", ShadowToast.getTextOfLatestToast());
		((EditText) claim.findViewById(R.id.shopping_import_phone)).setText(newPhone());
		draw(claim.findViewById(R.id.shopping_import_pwd), "0124");
		// newPhone gives a well-formed number that no seeded shop has, so the check has to reach
		// the server. The test polls for up to 10000 until the mismatch toast appears.
		assertTrue(Host.until(() -> "店铺号码和密码不匹配".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A failed claim must not open any screen.
		assertEquals(null, shadowOf(claim).peekNextStartedActivity());
	}

	@Test
	public void passwordChangeChecksOldPatternLocallyThenOnServer() throws Exception {
		start();
		// The shop belongs to another user and has pattern "0124", so claim() can take it over by
		// phone and pattern.
		String id = seedShop(otherUser(), "锁店");
		claim(id);
		ModifyStoreActivity modify = open(new Intent(SystemApplication.getInstance(), ModifyStoreActivity.class)
				.putExtra("storeId", id), ModifyStoreActivity.class);
		modify.findViewById(R.id.shopping_editshop_main_radio3).performClick();
		LocusPassWordView pattern = modify.findViewById(R.id.shopping_editshop_password_pwd);
		View save = modify.findViewById(R.id.shopping_editshop_main_save);
		// Save stays hidden until the old pattern has been checked.
		assertEquals(View.INVISIBLE, save.getVisibility());

		// "0125" differs from the stored "0124". The heading stays on old-password check, so the
		// rejection happens locally.
		draw(pattern, "0125");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("原密码验证", text(modify, R.id.shopping_editshop_password_text1));
		draw(pattern, "0124");
		assertEquals("输入新密码", text(modify, R.id.shopping_editshop_password_text1));
		assertEquals(View.VISIBLE, save.getVisibility());
		draw(pattern, "012");
		assertEquals("密码不够4位哦", ShadowToast.getTextOfLatestToast());
		// The reset means the next assertion is satisfied only if save shows the toast itself.
		ShadowToast.reset();
		save.performClick();
		assertEquals("密码不够4位哦", ShadowToast.getTextOfLatestToast());

		// The server's password no longer matches the local "0124", which the app has already
		// accepted as the old pattern.
		put(id, "password", "8765"); // changed on another phone meanwhile
		draw(pattern, "3456");
		save.performClick();
		// The server rejects the change. The screen goes back to old-password check, and neither
		// copy of the password is overwritten.
		assertTrue(Host.until(() -> "老密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("原密码验证", text(modify, R.id.shopping_editshop_password_text1));
		assertEquals("8765", field(id, "password"));
		// get(0) reads the first locally stored Shop, which this test expects to be the claimed
		// one.
		assertEquals("0124", SystemApplication.getInstance().dbUtils.findAll(Shop.class).get(0).getPwd());
	}

	@Test
	public void pricesKeepTwoDecimalsAndDescriptionsStopAt75() {
		start();
		String id = seedShop(UserPrefs.getUserId(), "限长店");
		ShoppingPublishActivity publish = open(new Intent(SystemApplication.getInstance(), ShoppingPublishActivity.class)
				.putExtra("storeId", id).putExtra("pwd", "0124"), ShoppingPublishActivity.class);
		View row = ((LinearLayout) publish.findViewById(R.id.shopping_publish_product)).getChildAt(0);
		// "12.345" becomes "12.34", not "12.35", so extra decimals are cut off rather than
		// rounded.
		assertEquals("12.34", typed(row, R.id.shopping_product_item_price, "12.345"));
		assertEquals("12.3", typed(row, R.id.shopping_product_item_price, "12.3"));
		assertEquals("7", typed(row, R.id.shopping_product_item_price, "7"));

		String eighty = "好".repeat(80);
		// 80 characters are cut to 75, and the counter shows what is left: 75 − 75 = 0.
		assertEquals(75, typed(publish.findViewById(android.R.id.content), R.id.shopping_publish_desc, eighty).length());
		assertEquals("0/75字", text(publish, R.id.shopping_publish_dsize));
		typed(publish.findViewById(android.R.id.content), R.id.shopping_publish_desc, "好".repeat(60));
		// 75 − 60 = 15.
		assertEquals("15/75字", text(publish, R.id.shopping_publish_dsize));
		assertEquals(75, typed(row, R.id.shopping_product_item_desc, eighty).length());
		assertEquals("0/75字", ((TextView) row.findViewById(R.id.shopping_product_item_size)).getText().toString());

		claim(id);
		ModifyStoreActivity modify = open(new Intent(SystemApplication.getInstance(), ModifyStoreActivity.class)
				.putExtra("storeId", id), ModifyStoreActivity.class);
		assertEquals(75, typed(modify.findViewById(android.R.id.content), R.id.shopping_editshop_shop_desc, eighty).length());
		assertEquals("0/75字", text(modify, R.id.shopping_editshop_shop_dsize));
		modify.findViewById(R.id.shopping_editshop_main_radio2).performClick();
		modify.findViewById(R.id.shopping_editshop_goods_add).performClick();
		LinearLayout goods = modify.findViewById(R.id.shopping_editshop_goods_layout);
		View added = goods.getChildAt(goods.getChildCount() - 1);
		// A row added on the edit screen keeps the same two-decimal cap as the publish screen.
		assertEquals("1.23", typed(added, R.id.shopping_product_item_price, "1.234"));
		assertEquals(75, typed(added, R.id.shopping_product_item_desc, eighty).length());
	}

	/** Taps create and checks the toast it shows. */
	private static void expect(FastCreateShopActivity fast, String toast) {
		// After the reset, a tap that shows no toast leaves null and fails the comparison, so an
		// older toast cannot pass for this one.
		ShadowToast.reset();
		fast.findViewById(R.id.fast_create_shop_create).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Types the text into the box under root and returns what the box holds then. */
	private static String typed(View root, int id, String text) {
		EditText edit = root.findViewById(id);
		edit.setText(text);
		// This reads back the box after its input filters have run, so the caller sees the capped
		// or trimmed text.
		return edit.getText().toString();
	}
}
