/*
 * Tests the app's start path under AppTestRunner: the first run through the guide screens, a later
 * run through the splash to MainActivity, the invite-code screen refusing an empty code, and the
 * application's own setup. Each test builds its activity with Robolectric and moves the main
 * looper itself, so timed steps such as the splash delay are checked against exact clock points.
 */
package com.jaldaren.feibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.db.DatabaseHelper;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.service.CityService;
import com.susie.susielibrary.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class StartTest {

	/** The first run, as the README's start command runs it. */
	@Test
	public void firstRunGuideSecondThirdThenMain() {
		new AppStart().firstRun();
	}

	@Test
	public void laterRunShowsSplashThenMain() {
		// With "firstlogin" false StartActivity takes the later-run path, which the next two lines
		// check: splash image shown, guide layout gone.
		PreferenceUtils.putBoolean("firstlogin", false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(View.VISIBLE, start.findViewById(R.id.start_image).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.layout).getVisibility());
		// The two idle steps bracket the splash delay: after 2900 ms nothing has been started,
		// after 3100 ms MainActivity has, so the delay lies between them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void emptyInviteCodeStays() {
		StartThirdActivity third = Robolectric.buildActivity(StartThirdActivity.class).setup().get();
		((EditText) third.findViewById(R.id.code_edittext)).setText("");
		third.findViewById(R.id.btn_start1).performClick();
		assertEquals("请输入推荐号，获取积分", ShadowToast.getTextOfLatestToast());
		// Staying means no activity was started after the toast.
		assertNull(shadowOf(third).getNextStartedActivity());
	}

	@Test
	public void applicationStartsWhole() throws Exception {
		// Statics survive between tests here, so the city is cleared to make the wait below see a
		// fix made in this test.
		SystemApplication.currentCity = null;
		SystemApplication app = SystemApplication.getInstance();
		assertTrue(new DatabaseHelper(app).isDatabaseExists());
		assertNotNull(app.bitmapUtils);
		City beijing = app.dbUtils.findFirst(com.lidroid.xutils.db.sqlite.Selector.from(City.class).where("name", "=", "北京市"));
		// The seeded city table gives Beijing the id 1.
		assertEquals(1, beijing.getCityId());
		// getNextStartedService takes the intent off the shadow's queue, and the service is not
		// run here; the test only checks which service the application asked for first.
		assertEquals(CityService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(Host.until(() -> SystemApplication.currentCity != null, 10000));
		assertEquals("北京市", SystemApplication.currentCity.getName());
	}
}
