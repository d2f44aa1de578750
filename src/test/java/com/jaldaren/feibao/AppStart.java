/*
 * A Robolectric test that walks through the first start of the app. Host.startApp brings up the
 * application. Each screen is then built or fetched with Host.next from the activity that launched
 * it, and its start button is clicked to move on. Assertions check the visible views and stored
 * preferences, and screen prints the progress to stdout.
 */
package com.jaldaren.feibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.susie.susielibrary.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android would on a first run, against the backend replacement, and prints each
 * screen it reaches: the application with its services, the guide, the second and third screens,
 * then the main screen. README: mvn -B -q test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	/**
	 * Adds a fixed prefix so these lines can be picked out of the test output.
	 */
	private static void screen(String text) {
		System.out.println("[feibao] " + text);
	}

	@Test
	public void firstRun() {
		screen("SystemApplication started, server " + ApiUrls.baseUrl);
		Host.startApp();
		// Depends on startApp having set addrStr and currentCity. A null currentCity would throw
		// here.
		screen("location: " + SystemApplication.addrStr + ", city " + SystemApplication.currentCity.getName());
		screen("registered user " + UserPrefs.getUserId() + " code " + UserPrefs.getUserCode());

		// setup() runs create, start and resume, so the views exist before the visibility checks.
		// On a first run the guide layout shows and the start image is gone.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(View.VISIBLE, start.findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.start_image).getVisibility());
		screen("StartActivity: guide \"" + text(start, R.id.view_big_text) + "\"");
		start.findViewById(R.id.btn_start).performClick();
		// The click must store firstlogin as false. The default of true makes a missing key fail
		// this assertion.
		assertFalse(PreferenceUtils.getBoolean("firstlogin", true));

		StartSecondActivity second = Host.next(start, StartSecondActivity.class);
		// The second screen must show the start_big_text2 string in the same view id used by the
		// first.
		assertEquals(second.getString(R.string.start_big_text2), text(second, R.id.view_big_text));
		screen("StartSecondActivity: \"" + text(second, R.id.view_big_text) + "\"");
		second.findViewById(R.id.btn_start).performClick();

		StartThirdActivity third = Host.next(second, StartThirdActivity.class);
		screen("StartThirdActivity: invite code screen");
		third.findViewById(R.id.btn_start2).performClick();

		MainActivity main = Host.next(third, MainActivity.class);
		assertNotNull(main.findViewById(R.id.fl_body));
		screen("MainActivity");
	}

	/**
	 * Casts the view to TextView. An id that is missing or belongs to another view type throws
	 * here.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
