package com.jaldaren.feibao;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's clock stands still while the main looper runs, so a scroll that re-posts itself
 * until its time is up (a Gallery moving to the next picture) would never end. On a device time
 * passes between frames: here each read of the animation clock moves it on by one frame.
 */
@Implements(AnimationUtils.class)
public class AnimationClockShadow {

	private static long frames;

	@Implementation
	protected static long currentAnimationTimeMillis() {
		return SystemClock.uptimeMillis() + 16 * ++frames;
	}
}
