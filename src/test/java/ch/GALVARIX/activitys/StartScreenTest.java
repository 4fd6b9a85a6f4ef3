/*
 * Starts the app the way the phone's launcher would and checks where the start screen leads. On a
 * first run it starts nothing by itself, a left swipe opens the tutorial and the Lock control
 * opens PIN choosing. Once the hasRun flag is set, launching goes straight to the chat list,
 * asking for the PIN.
 */
package ch.GALVARIX.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.ObmeZo.R;
import ch.ObmeZo.TutorialStep1;
import ch.GALVARIX.Screens;
import ch.GALVARIX.activitys.chat.ChatChooserActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Starts the activity that the manifest names MAIN/LAUNCHER, as the phone's launcher does. */
	private Activity launch() throws Exception {
		// Resolving the launch intent through the package manager also tests the manifest's
		// MAIN/LAUNCHER entry, instead of naming StartScreenActivity directly.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launcher).setup().get();
	}

	@Test
	public void launcherOpensStartScreenWhoseSwipeAndLockLeadOn() throws Exception {
		Activity start = launch();
		assertEquals(StartScreenActivity.class, start.getClass());
		assertNull(shadowOf(start).getNextStartedActivity());

		Screens.swipe(start.findViewById(R.id.rlStart), 200, 150);
		assertEquals(TutorialStep1.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		Screens.click(start, "Lock");
		assertEquals(PINChoose.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterTheFirstRunItOpensTheChatListAskingForThePin() throws Exception {
		// Writes the same flag that PIN choosing sets, in the same preferences file, before the
		// launch. commit is synchronous, so the value is there when the activity reads it.
		context.getSharedPreferences("hasRunBefore", 0).edit().putBoolean("hasRun", true).commit();

		Intent next = shadowOf(launch()).getNextStartedActivity();
		assertEquals(ChatChooserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Ja", next.getStringExtra("pin"));
	}
}
