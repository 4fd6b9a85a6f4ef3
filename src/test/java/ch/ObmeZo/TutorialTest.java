/*
 * Robolectric tests that a left swipe on each tutorial step starts the next step, and the last one
 * starts PIN choice. Short swipes and right swipes start nothing.
 */
package ch.ObmeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ch.GALVARIX.Screens;
import ch.GALVARIX.activitys.PINChoose;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/**
	 * The swipe runs on the step's root layout from x 200 to toX. The result is the name of the
	 * activity it started, or null.
	 */
	private static String swipeOn(Class<? extends Activity> step, int layout, float toX) {
		Activity activity = Robolectric.buildActivity(step).setup().get();
		Screens.swipe(activity.findViewById(layout), 200, toX);
		android.content.Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void leftSwipesGoThroughTheStepsToChoosingThePin() {
		// From 200 to 189 is 11 pixels left, the smallest move that counts.
		assertEquals(TutorialStep2.class.getName(), swipeOn(TutorialStep1.class, R.id.rlTutorialstep1, 189));
		assertEquals(TutorialStep3.class.getName(), swipeOn(TutorialStep2.class, R.id.rlTutorialstep2, 100));
		assertEquals(PINChoose.class.getName(), swipeOn(TutorialStep3.class, R.id.rlTutorialstep3, 100));
	}

	@Test
	public void aSwipeOfTenPixelsOrLessDoesNothing() {
		// 200 to 190 is exactly 10 pixels; 200 to 250 is a swipe to the right.
		assertNull(swipeOn(TutorialStep1.class, R.id.rlTutorialstep1, 190));
		assertNull(swipeOn(TutorialStep3.class, R.id.rlTutorialstep3, 250));
	}
}
