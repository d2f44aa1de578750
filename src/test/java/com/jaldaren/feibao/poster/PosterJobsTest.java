/*
 * Tests drive the poster features from the main screen the way a user would, against the test
 * server through PosterSteps. They cover the poster tab's list, paging, refresh and carousel, and
 * a poster's detail page with its link, expose and share-for-points. They also cover the user's
 * own poster list with opening and deleting, the phone-credit exchange with suggestions, contact
 * picking and records, the rules screens and the store map. Each test seeds the server first
 * (publish, setIntegral, expose, bill) and only then opens screens. Checks compare the views with
 * the server's records and the user's prefs. shown turns the poster list into ids, and asset reads
 * rule texts for comparison.
 */
package com.jaldaren.feibao.poster;

import static com.jaldaren.feibao.poster.PosterSteps.SERVER;
import static com.jaldaren.feibao.poster.PosterSteps.newUser;
import static com.jaldaren.feibao.poster.PosterSteps.publish;
import static com.jaldaren.feibao.poster.PosterSteps.text;
import static com.jaldaren.feibao.poster.PosterSteps.expectToast;
import static com.jaldaren.feibao.poster.PosterSteps.userIntegral;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.DeviceContacts;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BussinessPoster;
import com.jaldaren.feibao.bean.MyPosterInfoBean;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.discover.PosterFragment;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mactivity.MyPosterActivity;
import com.jaldaren.feibao.mactivity.PosterDetailsPicActivity;
import com.jaldaren.feibao.mactivity.PosterExchangeActivity;
import com.jaldaren.feibao.mactivity.PosterExchangeRemActivity;
import com.jaldaren.feibao.mactivity.RoleActivity;
import com.jaldaren.feibao.mactivity.StoreMapActivity;
import com.jaldaren.feibao.mview.XListView;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The poster jobs, each driven from the app's start the way a user goes. */
@RunWith(AppTestRunner.class)
public class PosterJobsTest {

	@Test
	public void posterTabListsRefreshesAndPages() {
		int userId = newUser();
		PosterSteps.setIntegral(userId, 3200);
		List<String> mine = new ArrayList<>();
		// Adding at index 0 keeps the expected list newest first; the 25 type "2" posters are more
		// than one page of 20.
		for (int i = 0; i < 25; i++) mine.add(0, publish("2", "店铺海报" + i, 10, 5, 10, ""));
		// A type "1" poster, kept out of mine, is the one the carousel is expected to open.
		String pub = publish("1", "公益海报", 10, 5, 10, "");

		MainActivity main = PosterSteps.main().get();
		View root = PosterSteps.posterTab(main);
		assertEquals("3200", text(root, R.id.view_poster_totle));
		XListView list = root.findViewById(R.id.mylistview);
		// The first page shows the 20 newest type "2" posters; the public poster is not among the
		// list's ids.
		assertEquals(mine.subList(0, 20), shown(list));
		// at rest nothing of the pull header shows above the carousel
		View pull = list.findViewById(R.id.xlistview_header_content);
		assertTrue(pull == null || pull.getHeight() == 0);

		// onLoadMore is called on the tab's singleton fragment, which appends the next page, so
		// all 25 end up listed.
		PosterFragment.newInstance(null).onLoadMore();
		assertTrue(Host.until(() -> shown(list).size() > 20, 10000));
		assertEquals(mine, shown(list).subList(0, 25));

		String newest = publish("2", "新店开张", 10, 5, 10, "");
		// A refresh reloads from the first page: the new poster comes first and the list shrinks
		// back to 20.
		PosterFragment.newInstance(null).onRefresh();
		assertTrue(Host.until(() -> shown(list).get(0).equals(newest), 10000));
		assertEquals(20, shown(list).size());

		// the carousel opens the newest public poster
		com.jaldaren.feibao.mview.PosterGallery gallery = root.findViewById(R.id.adgallery);
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The carousel's started intent carries the poster object under "curIndex".
		assertEquals(pub, ((BussinessPoster) opened.getSerializableExtra("curIndex")).getId());
	}

	@Test
	public void detailExposeLinkAndShare() {
		int userId = newUser();
		// The asserts below show 120 as the expose reward and 5 as the poster count; the share
		// later adds 30 points.
		String id = publish("2", "王府井书店", 120, 30, 5, "www.example.com/books");
		ActivityController<MainActivity> controller = PosterSteps.main();
		MainActivity main = controller.get();
		View root = PosterSteps.posterTab(main);
		XListView list = root.findViewById(R.id.mylistview);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(0, null, list);
		assertEquals(id, ((BussinessPoster) row.findViewById(R.id.poster_listitem_image1).getTag()).getId());
		row.findViewById(R.id.poster_listitem_image1).performClick();

		PosterDetailsPicActivity detail = Host.next(main, PosterDetailsPicActivity.class);
		View page = PosterSteps.detailPage(detail, id);
		// The detail's first fragment gets the poster's first image as its "position" argument.
		assertEquals(PosterSteps.image(id, 0), detail.getSupportFragmentManager().getFragments().get(0).getArguments().getString("position"));
		assertEquals("王府井书店", text(page, R.id.pdc_title));
		assertEquals("王府井书店：详情见店内。", text(page, R.id.takeoff_poster_content));
		assertEquals("(120积分)", text(page, R.id.takeoff_integral));
		assertEquals("5/5", text(page, R.id.takeoff_poster_num));
		assertEquals("www.example.com/books", text(page, R.id.takeoff_poster_http));

		// link
		page.findViewById(R.id.takeoff_rela).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/books", web.getDataString());

		// expose
		expectToast("揭海报成功", () -> page.findViewById(R.id.takeoff_frame).performClick());
		// Exposing takes one from the count, 5 to 4, and credits 120 points on the server and in
		// the prefs.
		assertEquals("4/5", text(page, R.id.takeoff_poster_num));
		assertEquals(View.VISIBLE, page.findViewById(R.id.share_frame).getVisibility());
		assertEquals(120, userIntegral(userId));
		assertEquals("120", UserPrefs.getUserIntegral());
		assertEquals("4", PosterSteps.posterValue(id, "num"));
		// The list row's new badge is hidden once the poster is exposed.
		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.poster_image_new1).getVisibility());
		// A pause and resume makes the tab reread the integral header.
		controller.pause().resume();
		assertEquals("120", text(root, R.id.view_poster_totle));

		// share for points, once
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The first share pays 30, 120 + 30 = 150, and the server marks it under
		// "userId:posterId".
		expectToast("恭喜您，分享成功并获得30积分。", () -> popup.getContentView().findViewById(R.id.pop_wechat_share).performClick());
		assertEquals(150, userIntegral(userId));
		assertEquals("150", UserPrefs.getUserIntegral());
		synchronized (SERVER.store) {
			assertEquals("2", SERVER.store.map("posterShared").get(userId + ":" + id));
		}
		// A second share on another channel gets the plain success toast and no points; the total
		// stays 150.
		expectToast("恭喜您，分享成功。", () -> popup.getContentView().findViewById(R.id.pop_qq_share).performClick());
		assertEquals(150, userIntegral(userId));
	}

	@Test
	public void myPostersOpenAndDelete() {
		int userId = newUser();
		String first = publish("2", "第一张", 10, 5, 10, "");
		String second = publish("1", "第二张", 20, 5, 10, "");
		// Both posters are exposed by this user, so both appear in their own poster list.
		PosterSteps.expose(first);
		PosterSteps.expose(second);

		MainActivity main = PosterSteps.main().get();
		main.findViewById(R.id.layout_mine).performClick();
		Host.settle(200);
		main.findViewById(R.id.layout_center_poster).performClick();
		MyPosterActivity mine = Host.next(main, MyPosterActivity.class);
		ListView grid = mine.findViewById(R.id.center_myposter_listview);
		ListAdapter posters = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		// Two posters share one row (image1 and image2), so two posters mean one row, the newest
		// in the first slot.
		assertTrue(Host.until(() -> posters.getCount() == 1, 10000));
		View row = posters.getView(0, null, grid);
		assertEquals(second, ((MyPosterInfoBean) row.findViewById(R.id.poster_listitem_image1).getTag()).getPid());
		assertEquals(first, ((MyPosterInfoBean) row.findViewById(R.id.poster_listitem_image2).getTag()).getPid());

		// a poster opens its detail
		row.findViewById(R.id.poster_listitem_image2).performClick();
		PosterDetailsPicActivity detail = Host.next(mine, PosterDetailsPicActivity.class);
		View page = PosterSteps.detailPage(detail, first);
		assertEquals("第一张", text(page, R.id.pdc_title));
		assertEquals(View.VISIBLE, page.findViewById(R.id.share_frame).getVisibility());

		// edit mode deletes one
		mine.findViewById(R.id.function_imageview).performClick();
		row = posters.getView(0, null, grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.poster_image_new1).getVisibility());
		row.findViewById(R.id.poster_image_new1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		expectToast("删除成功", () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// After the delete the server keeps one poster for the user; the row's second slot is
		// hidden.
		assertEquals(1, PosterSteps.myPosters(userId).size());
		row = posters.getView(0, null, grid);
		assertEquals(first, ((MyPosterInfoBean) row.findViewById(R.id.poster_listitem_image1).getTag()).getPid());
		assertEquals(View.GONE, row.findViewById(R.id.poster_listitem_image2).getVisibility());
	}

	@Test
	public void exchangeThenRecords() {
		int userId = newUser();
		// Exposing one 20000-point poster sets the balance; the bill seeds an earlier record dated
		// a day back (86400 seconds).
		PosterSteps.expose(publish("2", "大奖海报", 20000, 0, 1, ""));
		PosterSteps.bill(userId, "13900001111", "1", System.currentTimeMillis() / 1000 - 86400);

		MainActivity main = PosterSteps.main().get();
		View root = PosterSteps.posterTab(main);
		root.findViewById(R.id.btn_exchange).performClick();
		PosterExchangeActivity exchange = Host.next(main, PosterExchangeActivity.class);
		assertTrue(Host.until(() -> "您有20000积分".equals(text(exchange, R.id.pef_jifen)), 10000));
		assertTrue(((RadioButton) exchange.findViewById(R.id.pef_thirty)).isChecked());

		((EditText) exchange.findViewById(R.id.text_phone)).setText("13812345678");
		// Worked: the default option costs 15000, so 20000 − 15000 = 5000 is left, and the bill is
		// recorded as 10.
		expectToast("恭喜兑换成功，我们将尽快为您充值！", () -> exchange.findViewById(R.id.pef_exchange_bt).performClick());
		assertTrue(Host.until(() -> "您有5000积分".equals(text(exchange, R.id.pef_jifen)), 10000));
		assertEquals(5000, userIntegral(userId));
		assertEquals("10", PosterSteps.bills(userId).get(0).get("money"));

		// numbers used before are suggested
		((EditText) exchange.findViewById(R.id.text_phone)).setText("138");
		ListView phones = exchange.findViewById(R.id.phone_listview);
		assertEquals(View.VISIBLE, phones.getVisibility());
		assertEquals("13812345678", text(phones.getAdapter().getView(0, null, phones), -1));

		// a contact's number fills the field; one without a number leaves it as it was
		DeviceContacts.install(new String[] {"7", "小王"}, new String[] {"8", "小李", "13700007777"});
		exchange.findViewById(R.id.view_person).performClick();
		DeviceContacts.pick(exchange, "7");
		assertEquals("138", text(exchange, R.id.text_phone));
		exchange.findViewById(R.id.view_person).performClick();
		DeviceContacts.pick(exchange, "8");
		assertEquals("13700007777", text(exchange, R.id.text_phone));

		// records, newest first
		exchange.findViewById(R.id.pef_exchange_rembt).performClick();
		PosterExchangeRemActivity records = Host.next(exchange, PosterExchangeRemActivity.class);
		XListView list = records.findViewById(R.id.rem_listview);
		ListAdapter bills = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two records, the new one first; the phone is masked to its first three and last three
		// digits.
		assertTrue(Host.until(() -> bills.getCount() == 2, 10000));
		assertEquals("消耗了15000积分为138*****678的手机号兑换了10元话费",
				text(bills.getView(0, null, list), R.id.view_message));
		assertEquals("正在充值", text(bills.getView(0, null, list), R.id.text_view_state));
		assertEquals("消耗了2000积分为139*****111的手机号兑换了1元话费", text(bills.getView(1, null, list), R.id.view_message));

		// rules (type 0) from the exchange screen
		exchange.findViewById(R.id.pef_exchange_rule).performClick();
		RoleActivity rules = Host.next(exchange, RoleActivity.class);
		assertEquals("积分兑换规则", text(rules, R.id.title_textview));
		assertEquals(asset("integer_role"), text(rules, R.id.view_role_content));
	}

	@Test
	public void rulesShowTheirTexts() {
		// Each entry is the type extra, the expected title and the asset file holding the body
		// text.
		String[][] types = {{"1", "用户协议", "user_role"}, {"2", "举报流程说明", "report_declare"}};
		for (String[] t : types) {
			RoleActivity rules = Robolectric.buildActivity(RoleActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), RoleActivity.class).putExtra("type", Integer.parseInt(t[0])))
					.setup().get();
			assertEquals(t[1], text(rules, R.id.title_textview));
			assertEquals(asset(t[2]), text(rules, R.id.view_role_content));
		}
	}

	@Test
	public void storeOnMap() throws Exception {
		String image = PosterSteps.posterValue(publish("2", "门店", 10, 5, 10, ""), "image");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreMapActivity.class)
				.putExtra("address", "北京市东城区王府井大街1号").putExtra("image", image)
				.putExtra("lat", 39.9143).putExtra("lng", 116.4105).putExtra("title", "王府井书店");
		StoreMapActivity map = Robolectric.buildActivity(StoreMapActivity.class, intent).setup().get();
		assertEquals("王府井书店", text(map, R.id.myself_title));
		assertEquals("北京市东城区王府井大街1号", text(map, R.id.view_address));
		MapView mapView = (MapView) ((android.view.ViewGroup) map.findViewById(R.id.layout_map))
				.getChildAt(((android.view.ViewGroup) map.findViewById(R.id.layout_map)).getChildCount() - 1);
		// The map's centre pixel maps back to the given coordinates in E6 units: 39.9143 × 1e6 =
		// 39914300, within 1.
		GeoPoint centre = mapView.getProjection().fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
		assertEquals(39914300, centre.getLatitudeE6(), 1);
		assertEquals(116410500, centre.getLongitudeE6(), 1);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		// The overlay's private items list is read by reflection to wait until exactly one store
		// marker is added.
		java.lang.reflect.Field items = ItemizedOverlay.class.getDeclaredField("items");
		items.setAccessible(true);
		assertTrue(Host.until(() -> {
			try {
				return ((List<?>) items.get(markers)).size() == 1;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}, 10000));
	}

	/**
	 * Each row holds two poster slots; only visible ones are read, in row order, giving a flat
	 * list of poster ids.
	 */
	private static List<String> shown(XListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> ids = new ArrayList<>();
		for (int row = 0; row < adapter.getCount(); row++) {
			View v = adapter.getView(row, null, list);
			for (int id : new int[]{R.id.poster_listitem_image1, R.id.poster_listitem_image2}) {
				View image = v.findViewById(id);
				if (image.getVisibility() == View.VISIBLE) ids.add(((BussinessPoster) image.getTag()).getId());
			}
		}
		return ids;
	}

	/**
	 * The asset is read as UTF-8 so it compares equal to the text the rules screen shows.
	 */
	private static String asset(String name) {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
