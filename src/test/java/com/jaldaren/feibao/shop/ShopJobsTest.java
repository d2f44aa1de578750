/*
 * Drives the shop screens end to end, with one test per job: browsing all stores, a store's
 * detail, creating, publishing, claiming, running and editing one's own shop, rating, collecting,
 * reporting, searching and picking photos. Each test calls start() first, seeds the embedded
 * server with shops owned by other users, opens screens through the app's own navigation or an
 * intent, and waits on Host.until for the server round trip. Results are checked on screen, in the
 * server store through field() or STORE, and in the local Shop table. The private helpers at the
 * end encode the list layouts: the header rows ahead of the data and the footer after it.
 */
package com.jaldaren.feibao.shop;

import static com.jaldaren.feibao.shop.ShopTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.DeviceAlbum;
import com.jaldaren.feibao.DeviceContacts;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.MyCollectionInfoBean;
import com.jaldaren.feibao.bean.PosterSearch;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.discover.CollectionFragment;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mactivity.PosterDetailsPicActivity;
import com.jaldaren.feibao.mactivity.StoreMapActivity;
import com.jaldaren.feibao.mine.activity.MyCollectionActivity;
import com.jaldaren.feibao.mview.LocusPassWordView;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.shopping.activity.AllStoreActivity;
import com.jaldaren.feibao.shopping.activity.FastCreateShopActivity;
import com.jaldaren.feibao.shopping.activity.ImportShopActivity;
import com.jaldaren.feibao.shopping.activity.ModifyStoreActivity;
import com.jaldaren.feibao.shopping.activity.MyShopActivity;
import com.jaldaren.feibao.shopping.activity.NewShopActivity;
import com.jaldaren.feibao.shopping.activity.ProductDetailActivity;
import com.jaldaren.feibao.shopping.activity.ReportActivity;
import com.jaldaren.feibao.shopping.activity.SearchActivity;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;
import com.jaldaren.feibao.shopping.activity.ShoppingPublishActivity;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.jaldaren.feibao.shopping.bean.SearchShopInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.PosterRoutes;

/** One test per shop job, each from the app's start. */
@RunWith(AppTestRunner.class)
public class ShopJobsTest {
	@Test
	public void allStoresFillStripsAndListThenRefreshAndLoadMore() {
		start();
		int other = otherUser();
		// The "recommend" flag and a 4.5 rating should put these two shops into the recommended
		// and popular strips.
		String recommended = seedShop(other, "推荐小店", "咖啡");
		put(recommended, "recommend", true);
		String popular = seedShop(other, "人气小店");
		rate(popular, other, 4.5);
		// With these 21 the test seeds 24 shops, more than one page of 20.
		for (int i = 0; i < 21; i++) seedShop(other, "小店" + i);
		// Seeded last, this shop is expected at the head of the list.
		String newest = seedShop(other, "最新小店", "面包", "");

		AllStoreActivity all = openAllStores();
		XListView list = all.findViewById(R.id.product_listview);
		assertTrue(Host.until(() -> rows(list) > 0, 10000));
		assertTrue(ids(all.findViewById(R.id.recommend_listview)).contains(recommended));
		assertTrue(ids(all.findViewById(R.id.hotter_listview)).contains(popular));
		// rows() subtracts the refresh header, the strip header and the footer, so 20 is exactly
		// one page.
		assertEquals(20, rows(list));
		ImportShopInfoBean first = row(list, 0);
		assertEquals(newest, first.getId());
		// Adapter position 2 is the first data row, after the refresh header at 0 and the strip
		// header at 1.
		android.view.View view = list.getAdapter().getView(2, null, list);
		assertEquals("最新小店", ((TextView) view.findViewById(R.id.view_store_name)).getText().toString());
		// Distance is shown in whole metres with an "m" suffix.
		assertEquals("111m", ((TextView) view.findViewById(R.id.view_store_distance)).getText().toString());
		android.widget.LinearLayout tags = view.findViewById(R.id.layout_tags);
		// Only one tag view appears, holding the non-empty value.
		assertEquals(1, tags.getChildCount());
		assertEquals("面包", ((TextView) tags.getChildAt(0)).getText().toString());

		list.findViewById(R.id.xlistview_footer_content).performClick(); // load more
		assertTrue(Host.until(() -> rows(list) > 20, 10000));
		Set<String> seen = new HashSet<>();
		// HashSet.add returns false on a repeat, so a shop showing on both pages fails here.
		for (int i = 0; i < rows(list); i++) assertTrue(seen.add(row(list, i).getId()));

		// Refresh drops the loaded second page and goes back to exactly one page.
		all.onRefresh();
		assertTrue(Host.until(() -> rows(list) == 20, 10000));

		list.performItemClick(null, 1, list.getAdapter().getItemId(1)); // the list's own header opens nothing
		assertNull(shadowOf(all).getNextStartedActivity());
		// Position 2 is the data row for the newest shop, and its id travels as the storeId extra.
		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		Intent detail = shadowOf(all).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest, detail.getStringExtra("storeId"));
	}

	@Test
	public void storeDetailShowsStoreGoodsMapDialAndProductPictures() {
		start();
		int other = otherUser();
		String id = seedShop(other, "面馆", "面");
		put(id, "content", "手工面");
		// Two goods, each given as name, price and content; the second has empty content.
		addGoods(id, "牛肉面", "18.50", "大碗", "炸酱面", "15", "");
		String far = seedShop(other, "无图店");
		// Clearing lat and phone on the server exercises the missing-location and missing-phone
		// branches.
		put(far, "lat", null);
		put(far, "phone", null);

		StoreDetailActivity detail = openDetail(id, "面馆");
		XListView list = detail.findViewById(R.id.product_listview);
		// 2 + 2 + 1 counts the two header rows, the two goods and the footer. Waiting for item 2
		// as well makes sure the first good is bound, not just counted.
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 2 + 2 + 1
				&& list.getAdapter().getItem(2) != null, 10000));
		assertEquals("手工面", ((TextView) list.findViewById(R.id.view_store_intro)).getText().toString());
		// On this page the view with id view_store_name holds the shop's phone.
		assertEquals(phoneOf(id), ((TextView) list.findViewById(R.id.view_store_name)).getText().toString());

		detail.findViewById(R.id.view_store_distance).performClick();
		assertEquals(StoreMapActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.tel_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dialling goes through ACTION_DIAL with a tel: URI, so no call is placed without the
		// user.
		assertEquals("tel:" + phoneOf(id), dial.getDataString());

		list.performItemClick(null, 1, 0); // the store's own header row opens no product
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Position 3 is the second good, after the two header rows and the first good, so the
		// product page opens on it.
		list.performItemClick(null, 3, 1);
		ProductDetailActivity product = Host.next(detail, ProductDetailActivity.class);
		assertEquals("炸酱面", text(product, R.id.hl_photo_title));
		// Price "15" is shown with the ￥ prefix and no decimals added.
		assertEquals("￥15", text(product, R.id.view_product_price));
		((android.support.v4.view.ViewPager) product.findViewById(R.id.hl_photo_viewpager)).setCurrentItem(0);
		assertEquals("牛肉面", text(product, R.id.hl_photo_title));
		assertEquals("大碗", text(product, R.id.hl_photo_content));

		StoreDetailActivity noPoint = openDetail(far, "无图店");
		// The visible distance view marks the page as loaded even though the shop has no
		// coordinates.
		assertTrue(Host.until(() -> noPoint.findViewById(R.id.view_store_distance).getVisibility() == android.view.View.VISIBLE, 10000));
		noPoint.findViewById(R.id.product_listview).findViewById(R.id.tel_phone).performClick();
		assertEquals("无电话信息", ShadowToast.getTextOfLatestToast());
		noPoint.findViewById(R.id.view_store_distance).performClick();
		assertEquals("暂无地图位置哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createShopFromMyStoreOpensPublish() throws Exception {
		start();
		AllStoreActivity all = openAllStores();
		all.findViewById(R.id.layout_my_store).performClick();
		NewShopActivity newShop = Host.next(all, NewShopActivity.class);
		newShop.findViewById(R.id.shopping_new_create_shop).performClick();
		FastCreateShopActivity fast = Host.next(newShop, FastCreateShopActivity.class);

		// The logo is picked and cropped before submission, so the request carries an uploaded
		// image.
		pickAndCropLogo(fast, R.id.fast_create_shop_logo, photoFile("logo.png"));
		((EditText) fast.findViewById(R.id.fast_create_shop_name)).setText("我的面馆");
		// Reusing the phone of another user's shop drives the server's duplicate-phone refusal.
		String taken = phoneOf(seedShop(otherUser(), "别人的店"));
		((EditText) fast.findViewById(R.id.fast_create_shop_phone)).setText(taken);
		pickPlace(fast, R.id.fast_create_shop_locate);
		// pickPlace fills the location text that is later stored as address_baidu.
		assertEquals("北京市东城区", text(fast, R.id.fast_create_shop_location));
		((EditText) fast.findViewById(R.id.fast_create_shop_desc)).setText("东城区2号");
		draw(fast.findViewById(R.id.fast_create_shop_pwd), "0124");
		// The first submission uses the taken phone and must only toast.
		fast.findViewById(R.id.fast_create_shop_create).performClick();
		assertTrue(Host.until(() -> "该号码已经开店了，换一个吧".equals(ShadowToast.getTextOfLatestToast()), 10000));

		String phone = newPhone();
		((EditText) fast.findViewById(R.id.fast_create_shop_phone)).setText(phone);
		fast.findViewById(R.id.fast_create_shop_create).performClick();
		// peek waits without consuming, so started() below can still take the intent.
		assertTrue(Host.until(() -> shadowOf(fast).peekNextStartedActivity() != null, 10000));
		Intent publish = started(fast, ShoppingPublishActivity.class);
		String id = idByPhone(phone);
		assertEquals(id, publish.getStringExtra("storeId"));
		// The drawn pattern is handed on to the publish screen as "pwd".
		assertEquals("0124", publish.getStringExtra("pwd"));
		assertEquals("我的面馆", field(id, "name"));
		assertEquals("东城区2号", field(id, "address"));
		assertEquals("北京市东城区", field(id, "address_baidu"));
		assertEquals(UserPrefs.getUserId(), ((Number) field(id, "userId")).intValue());
		// The logo URL must point at the test server, showing the upload went through it.
		assertTrue(((String) field(id, "image")).startsWith(AppTestRunner.SERVER.host()));
		List<Shop> local = SystemApplication.getInstance().dbUtils.findAll(Shop.class);
		// Creation also stores exactly one Shop row locally, with the id and pattern.
		assertEquals(1, local.size());
		assertEquals(id, local.get(0).getStoreid());
		assertEquals("0124", local.get(0).getPwd());
		// The chooser screen is finished so Back does not return to it.
		assertTrue(newShop.isFinishing());
	}

	@Test
	public void publishDescriptionTagsAndGoodsOpensMyShop() {
		start();
		String id = seedShop(UserPrefs.getUserId(), "我的店");
		// "animition" off and the storeId/pwd extras are what creating a shop passes on.
		ShoppingPublishActivity publish = open(new Intent(SystemApplication.getInstance(), ShoppingPublishActivity.class)
				.putExtra("storeId", id).putExtra("pwd", "0124").putExtra("animition", false), ShoppingPublishActivity.class);
		((EditText) publish.findViewById(R.id.shopping_publish_desc)).setText("手工拉面");
		addTag(publish.findViewById(R.id.shopping_publish_tags), "拉面");
		// A whitespace-only tag must be dropped; the saved tag list below holds only "拉面".
		addTag(publish.findViewById(R.id.shopping_publish_tags), "   ");
		LinearLayout rows = publish.findViewById(R.id.shopping_publish_product);
		View row = rows.getChildAt(0);
		row.findViewById(R.id.shopping_product_item_pic).performClick();
		tap(popup(R.id.photo_share));
		// Feeding the picker's result back by hand stands for the user choosing a photo.
		shadowOf(publish).receiveResult(started(publish, SelectPhotoActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("data", photoFile("noodle.png")));
		// The picture view's tag is set once the upload answers, and it later equals the saved
		// image URL.
		assertTrue(Host.until(() -> row.findViewById(R.id.shopping_product_item_pic).getTag() != null, 10000));
		((EditText) row.findViewById(R.id.shopping_product_item_name)).setText("牛肉面");
		((EditText) row.findViewById(R.id.shopping_product_item_price)).setText("18.5");
		((EditText) row.findViewById(R.id.shopping_product_item_desc)).setText("大碗");

		publish.findViewById(R.id.shopping_publish_add_product).performClick();
		View unnamed = rows.getChildAt(1);
		((EditText) unnamed.findViewById(R.id.shopping_product_item_price)).setText("3");
		publish.findViewById(R.id.shopping_publish_save).performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		unnamed.findViewById(R.id.shopping_product_item_delete).performClick();
		// Idling the main looper lets the delayed row removal run before the rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, rows.getChildCount());

		publish.findViewById(R.id.shopping_publish_save).performClick();
		assertTrue(Host.until(() -> shadowOf(publish).peekNextStartedActivity() != null, 10000));
		// A successful save opens the shop page under the "shopid" extra.
		assertEquals(id, started(publish, MyShopActivity.class).getStringExtra("shopid"));
		assertEquals("手工拉面", field(id, "content"));
		assertEquals(Arrays.asList("拉面"), field(id, "tag"));
		Map<?, ?> goods = (Map<?, ?>) ((List<?>) field(id, "goods")).get(0);
		assertEquals("牛肉面", goods.get("name"));
		assertEquals("18.5", goods.get("price"));
		assertEquals("大碗", goods.get("content"));
		assertEquals(row.findViewById(R.id.shopping_product_item_pic).getTag(), goods.get("image"));
	}

	@Test
	public void claimShopByPhoneAndPatternOpensMyShop() throws Exception {
		start();
		String id = seedShop(otherUser(), "老店");
		AllStoreActivity all = openAllStores();
		all.findViewById(R.id.layout_my_store).performClick();
		NewShopActivity newShop = Host.next(all, NewShopActivity.class);
		newShop.findViewById(R.id.shopping_new_import_shop).performClick();
		ImportShopActivity claim = Host.next(newShop, ImportShopActivity.class);
		// the shop's phone from a contact; a contact without a number leaves the field empty
		DeviceContacts.install(new String[] {"5", "店主", phoneOf(id)}, new String[] {"6", "朋友"});
		claim.findViewById(R.id.shopping_import_phone_btn).performClick();
		DeviceContacts.pick(claim, "5");
		assertEquals(phoneOf(id), text(claim, R.id.shopping_import_phone));
		claim.findViewById(R.id.shopping_import_phone_btn).performClick();
		DeviceContacts.pick(claim, "6");
		assertEquals("", text(claim, R.id.shopping_import_phone));
		((EditText) claim.findViewById(R.id.shopping_import_phone)).setText(phoneOf(id));
		draw(claim.findViewById(R.id.shopping_import_pwd), "0125");
		// A wrong pattern is refused by the server, and the claim screen stays open.
		assertTrue(Host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		draw(claim.findViewById(R.id.shopping_import_pwd), "0124");
		assertTrue(Host.until(() -> shadowOf(claim).peekNextStartedActivity() != null, 10000));
		assertEquals(id, started(claim, MyShopActivity.class).getStringExtra("shopid"));
		// Claiming moves the server record to the current user and stores the shop locally.
		assertEquals(UserPrefs.getUserId(), ((Number) field(id, "userId")).intValue());
		assertEquals(id, SystemApplication.getInstance().dbUtils.findAll(Shop.class).get(0).getStoreid());

		// With a local shop saved, 我的店 now goes straight to the shop page instead of the chooser.
		all.findViewById(R.id.layout_my_store).performClick();
		assertEquals(id, started(all, MyShopActivity.class).getStringExtra("shopid"));
	}

	@Test
	public void myShopShowsGoodsOpensClosesReclaimsAndUnclaims() throws Exception {
		start();
		int other = otherUser();
		String id = seedShop(other, "小卖部", "烟酒");
		addGoods(id, "可乐", "3", "冰镇");
		// claim() seeds the local shop and returns the open shop page.
		MyShopActivity myShop = claim(id);
		assertTrue(Host.until(() -> ((LinearLayout) myShop.findViewById(R.id.shopping_myshop_goods_layout)).getChildCount() == 1, 10000));
		assertEquals("小卖部", text(myShop, R.id.shopping_myshop_name));
		assertEquals("烟酒", text(myShop, R.id.shopping_myshop_tag1));
		assertEquals("￥3", ((TextView) myShop.findViewById(R.id.view_pro_price)).getText().toString());

		// Each click flips the server status; the first gives "2", the second "1" again.
		for (String status : new String[] {"2", "1"}) { // close, then open again
			ShadowToast.reset();
			myShop.findViewById(R.id.shopping_myshop_status).performClick();
			assertTrue(Host.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertEquals(status, field(id, "status"));
		}

		// The server now says another user owns the shop while this page still believes it is
		// ours.
		put(id, "userId", other); // claimed on another phone meanwhile
		myShop.findViewById(R.id.shopping_myshop_status).performClick();
		// The status button then asks for the pattern instead of toggling.
		assertTrue(Host.until(() -> popupShowing(R.id.shopping_pwd_pwd), 10000));
		draw((LocusPassWordView) popup(R.id.shopping_pwd_pwd), "0124");
		assertTrue(Host.until(() -> ((Number) field(id, "userId")).intValue() == UserPrefs.getUserId(), 10000));
		assertTrue(Host.until(() -> !popupShowing(R.id.shopping_pwd_pwd), 10000));
		// The reclaim left status at "1", so the click that opened the pattern did not also toggle
		// it.
		assertEquals("1", field(id, "status"));

		myShop.findViewById(R.id.shopping_myshop_unlock).performClick();
		// Confirming the dialog gives up the shop; the chooser opens and the local Shop table is
		// emptied.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		started(myShop, NewShopActivity.class);
		assertTrue(SystemApplication.getInstance().dbUtils.findAll(Shop.class).isEmpty());
	}

	@Test
	public void editShopInfoGoodsAndPassword() throws Exception {
		start();
		String id = seedShop(otherUser(), "杂货铺", "日用");
		addGoods(id, "牙刷", "5", "软毛");
		MyShopActivity myShop = claim(id);
		assertTrue(Host.until(() -> ((LinearLayout) myShop.findViewById(R.id.shopping_myshop_goods_layout)).getChildCount() == 1, 10000));
		myShop.findViewById(R.id.function_imageview).performClick();
		ModifyStoreActivity modify = Host.next(myShop, ModifyStoreActivity.class);

		EditText address = modify.findViewById(R.id.shopping_editshop_shop_locdesc);
		EditText phone = modify.findViewById(R.id.shopping_editshop_shop_phone);
		assertEquals(phoneOf(id), phone.getText().toString());
		// A space alone counts as no address.
		address.setText(" ");
		modify.findViewById(R.id.shopping_editshop_main_save).performClick();
		assertEquals("请输入地址描述", ShadowToast.getTextOfLatestToast());
		address.setText("西城区3号");
		// A five-digit number fails the phone check before any request is sent.
		phone.setText("12345");
		modify.findViewById(R.id.shopping_editshop_main_save).performClick();
		assertEquals("这是来自星星的号码吧", ShadowToast.getTextOfLatestToast());
		String newPhone = newPhone();
		phone.setText(newPhone);
		((EditText) modify.findViewById(R.id.shopping_editshop_shop_name)).setText("百货铺");
		addTag(modify.findViewById(R.id.shopping_editshop_shop_tags), "文具");
		modify.findViewById(R.id.shopping_editshop_main_save).performClick();
		assertTrue(Host.until(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("百货铺", field(id, "name"));
		assertEquals(newPhone, field(id, "phone"));
		assertEquals("西城区3号", field(id, "address"));
		// An added tag is appended after the existing ones rather than replacing them.
		assertEquals(Arrays.asList("日用", "文具"), field(id, "tag"));

		// radio2 switches to the goods tab, which lists the one good seeded for the shop.
		modify.findViewById(R.id.shopping_editshop_main_radio2).performClick();
		LinearLayout goods = modify.findViewById(R.id.shopping_editshop_goods_layout);
		assertEquals(1, goods.getChildCount());
		modify.findViewById(R.id.shopping_editshop_goods_add).performClick();
		View added = goods.getChildAt(1);
		((EditText) added.findViewById(R.id.shopping_product_item_name)).setText("毛巾");
		((EditText) added.findViewById(R.id.shopping_product_item_price)).setText("12");
		// The original good is deleted and the new one kept, so the saved list must hold only the
		// new one.
		goods.getChildAt(0).findViewById(R.id.shopping_product_item_delete).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, goods.getChildCount());
		// The reset keeps the earlier success toast from passing the next wait.
		ShadowToast.reset();
		modify.findViewById(R.id.shopping_editshop_main_save).performClick();
		assertTrue(Host.until(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(1, ((List<?>) field(id, "goods")).size());
		assertEquals("毛巾", ((Map<?, ?>) ((List<?>) field(id, "goods")).get(0)).get("name"));

		// radio3 is the password tab. The old pattern must be drawn first, and the prompt text
		// then changes to ask for the new one.
		modify.findViewById(R.id.shopping_editshop_main_radio3).performClick();
		LocusPassWordView pattern = modify.findViewById(R.id.shopping_editshop_password_pwd);
		draw(pattern, "0124");
		assertEquals("输入新密码", text(modify, R.id.shopping_editshop_password_text1));
		draw(pattern, "3456");
		modify.findViewById(R.id.shopping_editshop_main_save).performClick();
		assertTrue(Host.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("3456", field(id, "password"));
		// A changed pattern is written both to the server and to the local Shop row.
		assertEquals("3456", SystemApplication.getInstance().dbUtils.findAll(Shop.class).get(0).getPwd());
	}

	@Test
	public void rateStoreOnceFromStoreDetail() {
		start();
		String id = seedShop(otherUser(), "评分店");
		StoreDetailActivity detail = openLoadedDetail(id);
		View header = detail.findViewById(R.id.product_listview);
		header.findViewById(R.id.btn_ping).performClick();
		((RatingBar) popup(R.id.pop_rating_bar)).setRating(4);
		popup(R.id.confirm_view).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), Host.until(() -> ShadowToast.showedToast("评星成功"), 10000));
		// After success the page's own rating bar shows the new value without reopening.
		assertTrue(Host.until(() -> ((RatingBar) header.findViewById(R.id.store_rating_bar)).getRating() == 4f, 10000));
		header.findViewById(R.id.btn_ping).performClick();
		// The second attempt is refused on the page itself, with no server round trip.
		assertEquals("您已评过喽", ShadowToast.getTextOfLatestToast());

		StoreDetailActivity again = openLoadedDetail(id); // isStar comes back from the server
		again.findViewById(R.id.product_listview).findViewById(R.id.btn_ping).performClick();
		assertEquals("您已评过喽", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectAndCancelFromMoreOptions() {
		start();
		String id = seedShop(otherUser(), "收藏店");
		StoreDetailActivity detail = openLoadedDetail(id);
		MainActivity main = main();
		detail.findViewById(R.id.function_imageview).performClick();
		tap(popup(R.id.option_collect));
		// collectStatus is a static on StoreDetailActivity, and it is read here as the page's
		// collected flag.
		assertTrue(Host.until(() -> "1".equals(StoreDetailActivity.collectStatus), 10000));
		// Collecting from the page must also show in the Mine tab's store collection.
		assertTrue(collectedStores(main).contains(id));

		detail.findViewById(R.id.function_imageview).performClick();
		tap(popup(R.id.option_collect));
		assertTrue(Host.until(() -> "0".equals(StoreDetailActivity.collectStatus), 10000));
		assertFalse(collectedStores(main).contains(id));

		// collected again on another phone of the same user, while this page still shows "not collected"
		assertEquals(1, postForm("Collect/add", "userId", "" + UserPrefs.getUserId(), "id", id, "type", "2").get("status"));
		detail.findViewById(R.id.function_imageview).performClick();
		tap(popup(R.id.option_collect));
		// The stale page asks again; the server refuses the duplicate and the page corrects its
		// flag to "1".
		assertTrue(Host.until(() -> ShadowToast.showedToast("请勿重复收藏"), 10000));
		assertEquals("1", StoreDetailActivity.collectStatus);
	}

	/** Mine tab → 我的收藏 → the stores tab (radio4): the ids (tid) it lists. */
	private static Set<String> collectedStores(MainActivity main) {
		main.findViewById(R.id.layout_mine).performClick();
		Host.settle(100);
		main.findViewById(R.id.layout_center_collection).performClick();
		// The started intent is turned into a real activity so its list loads.
		ActivityController<MyCollectionActivity> screen = Robolectric.buildActivity(MyCollectionActivity.class,
				started(main, MyCollectionActivity.class)).setup();
		Activity collection = screen.get();
		collection.findViewById(R.id.center_mycollection_radio4).performClick();
		Host.settle(100);
		View body = CollectionFragment.newInstance(null).getView(); // the stores tab's list
		XListView list = body.findViewById(R.id.mylistview);
		// A count above 2 means at least one data row; the empty view means the load finished with
		// none.
		assertTrue(Host.until(() -> list.getAdapter().getCount() > 2 // rows besides the refresh header and footer
				|| body.findViewById(R.id.layout_empty_list).getVisibility() == View.VISIBLE, 10000));
		Set<String> ids = new HashSet<>();
		// The adapter is re-read on each pass and a null adapter ends the loop. Header and footer
		// items are skipped by the type check.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MyCollectionInfoBean) ids.add(((MyCollectionInfoBean) item).getTid());
		}
		// Tearing the screen down lets the next call build a fresh one.
		screen.pause().stop().destroy();
		return ids;
	}

	private static StoreDetailActivity openLoadedDetail(String id) {
		StoreDetailActivity detail = openDetail(id, "");
		// A visible distance view is taken as the sign that the detail load has finished.
		assertTrue(Host.until(() -> detail.findViewById(R.id.view_store_distance).getVisibility() == View.VISIBLE, 10000));
		return detail;
	}

	@Test
	public void reportStoreFromMoreOptions() {
		start();
		String other = seedShop(otherUser(), "假货店");
		String mine = seedShop(UserPrefs.getUserId(), "我的店");

		ReportActivity report = openReport(other);
		report.findViewById(R.id.center_report_submit).performClick();
		// An empty report is refused on the screen.
		assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.center_report_input)).setText("卖假货");
		report.findViewById(R.id.center_report_submit).performClick();
		// A successful report finishes the screen. The toast is then checked in the history, since
		// later toasts may replace the latest one.
		assertTrue(Host.until(report::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("举报成功")); // the store page's own replies may toast later
		// The server must hold the report, under category "2", from the current user, against that
		// store.
		assertTrue(accused(other, "卖假货"));

		ReportActivity own = openReport(mine);
		((EditText) own.findViewById(R.id.center_report_input)).setText("试试");
		own.findViewById(R.id.center_report_submit).performClick();
		// Reporting one's own shop is refused by the server, and the screen stays open.
		assertTrue(Host.until(() -> ShadowToast.showedToast("不能举报自己"), 10000));
		assertFalse(own.isFinishing());
	}

	@Test
	public void searchPostersFromPosterTabAndStoresFromAllStores() {
		start();
		// One poster with a single colour, at the point these shop tests seed around.
		String poster = PosterRoutes.publish(AppTestRunner.SERVER, "2", "搜索海报甲", "新品上市", "", 10, 5, 10,
				39.915, 116.404, new Color(0x336699));
		String store = seedShop(otherUser(), "搜索小店乙");

		MainActivity main = main();
		main.findViewById(R.id.layout_poster).performClick();
		Host.settle(100);
		// The poster tab's view is taken from the fragment placed in fl_body.
		View posterTab = main.getSupportFragmentManager().findFragmentById(R.id.fl_body).getView();
		assertTrue(Host.until(() -> posterTab.findViewById(R.id.loading_progress).getVisibility() == View.GONE, 10000));
		posterTab.findViewById(R.id.function_imageview).performClick();
		SearchActivity posters = Host.next(main, SearchActivity.class);
		posters.findViewById(R.id.poster_search_search).performClick();
		// Searching with an empty box only toasts.
		assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
		XListView grid = search(posters, "海报甲");
		// Position 1 is the one result row, after the refresh header.
		View row = grid.getAdapter().getView(1, null, grid);
		row.findViewById(R.id.poster_listitem_image1).performClick();
		Intent detail = started(posters, PosterDetailsPicActivity.class);
		// The poster reaches the detail page as a PosterSearch under "search", not as a
		// BussinessPoster.
		assertEquals(poster, ((PosterSearch) detail.getSerializableExtra("search")).getId());

		AllStoreActivity all = openAllStores(main);
		all.findViewById(R.id.function_layout).performClick();
		SearchActivity stores = Host.next(all, SearchActivity.class);
		XListView list = search(stores, "小店乙");
		// Store search results show the store name in the same row layout as the store list.
		assertEquals("搜索小店乙", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.view_store_name)).getText().toString());
		list.performItemClick(null, 1, 0);
		assertEquals(store, started(stores, StoreDetailActivity.class).getStringExtra("storeId"));
		String second = seedShop(otherUser(), "搜索小店丙");
		// Searching again in the same screen replaces the results: search() checks there are still
		// 3 entries, and the single row is the new shop.
		search(stores, "小店丙");
		assertEquals(second, ((SearchShopInfoBean) list.getAdapter().getItem(1)).getId());
	}

	@Test
	public void photoPickerListsAlbumsAndReturnsOneOrSeveralPaths() {
		start();
		String a = photoFile("p1.png"), b = photoFile("p2.png"), c = photoFile("p3.png");
		// Each entry gives an id, a file path and an album name: three photos under Camera and one
		// under Screenshots.
		DeviceAlbum.install(new Object[][] {{1, a, "Camera"}, {2, b, "Camera"}, {3, c, "Camera"}, {4, photoFile("s1.png"), "Screenshots"}});

		FastCreateShopActivity fast = Robolectric.buildActivity(FastCreateShopActivity.class).setup().get();
		fast.findViewById(R.id.fast_create_shop_logo).performClick();
		tap(popup(R.id.photo_share));
		SelectPhotoActivity one = Host.next(fast, SelectPhotoActivity.class);
		GridView albums = one.findViewById(R.id.gridview);
		// Two album entries, one per album name, with Camera first and its photo count in
		// brackets.
		assertTrue(Host.until(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2, 10000));
		assertEquals("Camera(3)", ((TextView) albums.getAdapter().getView(0, null, albums).findViewById(R.id.textView)).getText().toString());
		openAlbum(albums, 0);
		GridView photos = photosGrid(one);
		// In single-pick mode, one tap returns that photo's path at once.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
		assertEquals(b, shadowOf(one).getResultIntent().getStringExtra("data"));

		SelectPhotoActivity several = open(new Intent(SystemApplication.getInstance(), SelectPhotoActivity.class)
				.putExtra("dan", true).putExtra("number", 2), SelectPhotoActivity.class);
		GridView albums2 = several.findViewById(R.id.gridview);
		assertTrue(Host.until(() -> albums2.getAdapter() != null && albums2.getAdapter().getCount() == 2, 10000));
		openAlbum(albums2, 0);
		GridView grid = photosGrid(several);
		for (int i = 0; i < 3; i++) grid.performItemClick(grid.getChildAt(i), i, i);
		// The third tap is refused with the limit toast, and the selection stays at two.
		assertEquals("最多选择2张图片！", ShadowToast.getTextOfLatestToast());
		assertEquals("已选择2张", text(several, R.id.title));
		several.findViewById(R.id.btnright).performClick();
		// The chosen paths come back joined by ";" in tap order.
		assertEquals(a + ";" + b, shadowOf(several).getResultIntent().getStringExtra("data"));
	}

	private static void openAlbum(GridView albums, int position) {
		albums.performItemClick(null, position, position);
		// Idling lets the album's photo fragment be added and laid out before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The photo grid the album opened (the second fragment's). */
	private static GridView photosGrid(SelectPhotoActivity activity) {
		List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		// The album's photos live in the last fragment added, which also has a view with id
		// gridview.
		return fragments.get(fragments.size() - 1).getView().findViewById(R.id.gridview);
	}

	/** Types the keyword, taps search and waits for the one result row. */
	private static XListView search(SearchActivity activity, String keyword) {
		EditText input = activity.findViewById(R.id.poster_search_input);
		input.requestFocus(); // the user taps the box to type
		// Both the request and the shadow setting are needed for the screen to read the input as
		// focused.
		shadowOf(activity).setCurrentFocus(input); // Robolectric answers getCurrentFocus() from this
		input.setText(keyword);
		activity.findViewById(R.id.poster_search_search).performClick();
		XListView list = activity.findViewById(R.id.poster_search_list);
		View spinner = activity.findViewById(R.id.poster_search_progress);
		// The spinner going away marks the search reply as handled.
		assertTrue(Host.until(() -> spinner.getVisibility() == View.GONE, 10000));
		assertEquals(3, list.getAdapter().getCount()); // refresh header, row, footer
		return list;
	}

	/** Store detail → more options (function_imageview) → 举报. */
	private static ReportActivity openReport(String id) {
		StoreDetailActivity detail = openLoadedDetail(id);
		detail.findViewById(R.id.function_imageview).performClick();
		tap(popup(R.id.option_report));
		ReportActivity report = Host.next(detail, ReportActivity.class);
		return report;
	}

	private static boolean accused(String storeId, String content) {
		// The store is read under its own lock, as the server thread also writes to it.
		synchronized (STORE) {
			for (Object a : STORE.map("accusations").values()) {
				Map<?, ?> m = (Map<?, ?>) a;
				// Each of the four fields must match; an accusation by another user or of another
				// category does not count.
				if (storeId.equals(m.get("dataId")) && "2".equals(m.get("category")) && content.equals(m.get("content"))
						&& Integer.valueOf(UserPrefs.getUserId()).equals(m.get("userId"))) return true;
			}
			return false;
		}
	}

	/** The tag row's add button (its last child) → TagInputPopup. */
	private static void addTag(LinearLayout tags, String tag) {
		// The tag row's last child is the add button; the rest are the tags already shown.
		tags.getChildAt(tags.getChildCount() - 1).performClick();
		((EditText) popup(R.id.input_tag_text)).setText(tag);
		tap(popup(R.id.input_tag_ok));
	}

	private static int rows(XListView list) {
		ListAdapter a = list.getAdapter();
		// Three non-data entries: the refresh header, the strips header and the footer. A missing
		// adapter counts as no rows.
		return a == null ? 0 : a.getCount() - 3; // refresh header, strips header, footer
	}

	private static ImportShopInfoBean row(XListView list, int i) {
		// Adding 2 skips the refresh header and the strips header to reach data row i.
		return (ImportShopInfoBean) list.getAdapter().getItem(i + 2);
	}
}
