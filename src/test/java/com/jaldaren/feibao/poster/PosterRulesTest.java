/*
 * Checks the exchange screen, the poster detail page and the poster list against the embedded test
 * server, one rule or status per step. Server state is changed directly through PosterSteps and
 * its store lock, and the UI is then driven until a toast or view shows the expected outcome.
 * Tests that change process-wide state, such as the exchange config map or the feibao.lat/lng
 * system properties, put it back in a finally block. That matters because SERVER is a static
 * shared by every test in the run.
 */
package com.jaldaren.feibao.poster;

import static com.jaldaren.feibao.poster.PosterSteps.SERVER;
import static com.jaldaren.feibao.poster.PosterSteps.expectToast;
import static com.jaldaren.feibao.poster.PosterSteps.newUser;
import static com.jaldaren.feibao.poster.PosterSteps.publish;
import static com.jaldaren.feibao.poster.PosterSteps.text;
import static com.jaldaren.feibao.poster.PosterSteps.userIntegral;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BussinessPoster;
import com.jaldaren.feibao.discover.PosterFragment;
import com.jaldaren.feibao.mactivity.PosterDetailsPicActivity;
import com.jaldaren.feibao.mactivity.PosterExchangeActivity;
import com.jaldaren.feibao.mactivity.PosterExchangeRemActivity;
import com.jaldaren.feibao.mview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The rules, branches and error paths the poster jobs rest on. */
@RunWith(AppTestRunner.class)
public class PosterRulesTest {

	@Test
	public void denominationPreselectedFromPoints() {
		int userId = newUser();
		// The pairs sit on both sides of two preselection boundaries: 65000 and 64999 split the
		// hundred and fifty buttons, and 15000 and 14999 split thirty and ten. 40000 and 2000 are
		// values away from any boundary.
		Object[][] cases = {{65000, R.id.pef_hundred}, {64999, R.id.pef_fifty}, {40000, R.id.pef_fifty},
				{15000, R.id.pef_thirty}, {14999, R.id.pef_ten}, {2000, R.id.pef_ten}};
		for (Object[] c : cases) {
			// The server count is set before each screen opens, because exchange() waits until the
			// screen shows this same number.
			PosterSteps.setIntegral(userId, (Integer) c[0]);
			PosterExchangeActivity exchange = exchange((Integer) c[0]);
			assertTrue(c[0] + " points", ((RadioButton) exchange.findViewById((Integer) c[1])).isChecked());
		}
	}

	@Test
	public void exchangeChecksAndServerStatuses() {
		int userId = newUser();
		PosterSteps.setIntegral(userId, 20000);
		PosterExchangeActivity exchange = exchange(20000);
		EditText phone = exchange.findViewById(R.id.text_phone);
		View submit = exchange.findViewById(R.id.pef_exchange_bt);

		// Records are opened before any exchange, so the empty view must appear once the load
		// finishes.
		exchange.findViewById(R.id.pef_exchange_rembt).performClick(); // no bills yet
		PosterExchangeRemActivity records = Host.next(exchange, PosterExchangeRemActivity.class);
		assertTrue(Host.until(() -> records.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE, 10000));

		// The checks are met one at a time: empty phone, then a malformed number, then too few
		// points for the chosen value. Each must be refused before anything reaches the server.
		phone.setText("");
		expectToast("兑换需要输入手机号哦", submit::performClick);
		phone.setText("12345678901");
		expectToast("这是来自星星的手机号吧", submit::performClick);
		phone.setText("13812345678");
		exchange.findViewById(R.id.pef_fifty).performClick(); // 30 yuan, more than 20000 points buy
		expectToast("积分不够啦，加把劲吧", submit::performClick);
		exchange.findViewById(R.id.pef_thirty).performClick();

		// The live server map is edited in place, so the copy taken under the lock is the only
		// restore point.
		Map<String, Object> config = SERVER.store.map("exchange");
		Map<String, Object> saved;
		synchronized (SERVER.store) {
			saved = new java.util.HashMap<>(config);
		}
		try {
			// With start and end both at 00:00, the server answers with the out-of-hours toast.
			setConfig(config, "start", "00:00", "end", "00:00");
			expectToast("不在兑换时间内哦！", submit::performClick);
			// The original hours come back while one stock key is zeroed, which draws the sold-out
			// toast for a single value. Zeroing three more keys then draws the broader sold-out
			// toast.
			setConfig(config, "start", saved.get("start"), "end", saved.get("end"), "stock:10", 0);
			expectToast("该面值已领完，试试其它的吧！", submit::performClick);
			setConfig(config, "stock:1", 0, "stock:30", 0, "stock:50", 0);
			expectToast("光喽，伺机下次！", submit::performClick);
		} finally {
			// Restoring under the lock in finally keeps a failed assertion from leaving later
			// tests with a broken exchange config.
			synchronized (SERVER.store) {
				config.putAll(saved);
			}
		}
		// Every refusal above left the balance untouched.
		assertEquals(20000, userIntegral(userId));

		PosterSteps.setIntegral(userId, 100); // spent on another device since the screen opened
		// The screen still shows 20000, so this click passes the local check. The server's
		// refusal, which ends in a full-width exclamation mark, comes back and the screen reloads
		// its count to 100.
		expectToast("积分不够啦，加把劲吧！", submit::performClick);
		assertTrue(Host.until(() -> "您有100积分".equals(text(exchange, R.id.pef_jifen)), 10000));
		// With 100 shown, the screen's own check refuses before any request is sent.
		expectToast("积分不够啦，加把劲吧", submit::performClick); // below 2000 not even 1 yuan

		PosterSteps.setIntegral(userId, 20000);
		PosterExchangeActivity again = exchange(20000);
		((EditText) again.findViewById(R.id.text_phone)).setText("13812345678");
		// The success costs 15000 points (20000 - 15000 = 5000 below). The second click the same
		// day is refused and adds no bill.
		expectToast("恭喜兑换成功，我们将尽快为您充值！", () -> again.findViewById(R.id.pef_exchange_bt).performClick());
		expectToast("今天已经兑过了哦！", () -> again.findViewById(R.id.pef_exchange_bt).performClick());
		assertEquals(5000, userIntegral(userId));
		assertEquals(1, PosterSteps.bills(userId).size());
	}

	@Test
	public void exposeStatuses() {
		int userId = newUser();
		// A type "2" poster worth 50 points with three copies, opened twice before either page
		// exposes it.
		String id = publish("2", "两处打开", 50, 10, 3, "https://www.example.com/a");
		View first = detail(id), second = detail(id);
		// The first page succeeds. The second, still showing the poster as available, gets the
		// already-exposed answer and no second credit, so the balance stays 50.
		expectToast("揭海报成功", () -> first.findViewById(R.id.takeoff_frame).performClick());
		expectToast("海报已揭过", () -> second.findViewById(R.id.takeoff_frame).performClick());
		assertEquals(50, userIntegral(userId));

		String last = publish("2", "最后一张", 50, 10, 1, "");
		View gone = detail(last);
		// The single-copy poster's takeoff_rela is invisible as soon as the page loads, before the
		// server count is changed.
		assertEquals(View.INVISIBLE, gone.findViewById(R.id.takeoff_rela).getVisibility());
		setPoster(last, "num", 0); // another user took the last one
		expectToast("海报已揭完", () -> gone.findViewById(R.id.takeoff_frame).performClick());

		String closing = publish("1", "活动结束", 50, 10, 5, "");
		View closed = detail(closing);
		// Closing a poster only on the server; the open page finds out only when it asks.
		setPoster(closing, "closed", true);
		expectToast("海报已关闭", () -> closed.findViewById(R.id.takeoff_frame).performClick());
		// The refused closed poster neither credits points nor uses up a copy.
		assertEquals(50, userIntegral(userId));
		assertEquals("5", PosterSteps.posterValue(closing, "num"));

		// a link that has its scheme keeps it
		PosterDetailsPicActivity activity = (PosterDetailsPicActivity) first.getContext();
		// The first page's poster carries an https link, which must reach the started intent
		// unchanged.
		first.findViewById(R.id.takeoff_rela).performClick();
		assertEquals("https://www.example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void posterListPagesToTheEnd() {
		// The app reads its location from these properties, so the old values are saved and
		// restored in finally.
		String lat = System.getProperty("feibao.lat"), lng = System.getProperty("feibao.lng");
		try {
			System.setProperty("feibao.lat", "29.6500");
			System.setProperty("feibao.lng", "91.1000");
			newUser();
			// 21 posters placed right beside the device.
			for (int i = 0; i < 21; i++) PosterSteps.publishAt(29.6501, 91.1001, "2", "拉萨" + i, 10, 5, 10, "");
			View root = PosterSteps.posterTab(PosterSteps.main().get());
			XListView list = root.findViewById(R.id.mylistview);
			ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// List rows hold two posters each, so the first page of 20 posters fills 10 rows.
			assertEquals(10, rows.getCount());
			PosterFragment.newInstance(null).onLoadMore();
			assertTrue(Host.until(() -> rows.getCount() == 11, 10000));
			// The eleventh row carries the 21st poster alone, so its second image slot is hidden.
			assertEquals(View.GONE, rows.getView(10, null, list).findViewById(R.id.poster_listitem_image2).getVisibility());
			String noMore = RuntimeEnvironment.getApplication().getString(R.string.toast_nodata);
			// Once all 21 are shown, one more load-more only toasts that there is no more data and
			// adds no row.
			expectToast(noMore, () -> PosterFragment.newInstance(null).onLoadMore());
			assertEquals(11, rows.getCount());
		} finally {
			restore("feibao.lat", lat);
			restore("feibao.lng", lng);
		}
	}

	@Test
	public void posterListEmptyWhereNoneArePublished() {
		String lat = System.getProperty("feibao.lat");
		try {
			// Only the latitude moves, which takes the device away from every point these tests
			// publish at.
			System.setProperty("feibao.lat", "45.0000");
			newUser();
			View root = PosterSteps.posterTab(PosterSteps.main().get());
			assertEquals(View.VISIBLE, root.findViewById(R.id.layout_empty_list).getVisibility());
		} finally {
			restore("feibao.lat", lat);
		}
	}

	private static PosterExchangeActivity exchange(int points) {
		// Waiting for the points label to read "您有<points>积分" is how callers know the screen's
		// server fetch has finished.
		PosterExchangeActivity exchange = Robolectric.buildActivity(PosterExchangeActivity.class).setup().get();
		assertTrue(Host.until(() -> ("您有" + points + "积分").equals(text(exchange, R.id.pef_jifen)), 10000));
		return exchange;
	}

	/** Opens the poster the way the list does and returns its detail page. */
	private static View detail(String id) {
		// Only id and type are set, unlike PosterSteps.expose, which also sets the image.
		BussinessPoster poster = new BussinessPoster();
		poster.setId(id);
		poster.setType(PosterSteps.posterValue(id, "type"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterDetailsPicActivity.class)
				.putExtra("poster", poster).putExtra("address", "");
		return PosterSteps.detailPage(Robolectric.buildActivity(PosterDetailsPicActivity.class, intent).setup().get(), id);
	}

	private static void setPoster(String id, String key, Object value) {
		// poster() returns the live store map, so the write must hold the same lock the server
		// uses.
		synchronized (SERVER.store) {
			PosterSteps.poster(id).put(key, value);
		}
	}

	/**
	 * pairs alternate key, value. An odd count throws ArrayIndexOutOfBoundsException after the
	 * earlier pairs are already written.
	 */
	private static void setConfig(Map<String, Object> config, Object... pairs) {
		synchronized (SERVER.store) {
			for (int i = 0; i < pairs.length; i += 2) config.put((String) pairs[i], pairs[i + 1]);
		}
	}

	private static void restore(String key, String value) {
		// A null saved value means the property was unset before the test, so it is cleared rather
		// than set.
		if (value == null) System.clearProperty(key);
		else System.setProperty(key, value);
	}
}
