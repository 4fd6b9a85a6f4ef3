/*
 * Runs one PIN-dialog script against two screens: the chat list when started with pin "Ja", and
 * the contact chooser after it is stopped and restarted. The stored PIN is set to 1234 before each
 * test. Every step reads the latest dialog Robolectric recorded and presses its buttons, idling
 * the main looper so the click handlers finish.
 */
package ch.GALVARIX.activitys.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ch.ObmeZo.R;
import ch.GALVARIX.Screens;

import java.util.function.Supplier;

/** The PIN dialog of the chat list (opened with pin "Ja") and of the contact chooser (on restart). */
@RunWith(RobolectricTestRunner.class)
public class PinDialogTest {

	@Before
	public void pin() {
		Screens.contactsApp();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pin_value", "1234").commit();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the PIN into the latest PIN dialog and presses Ok. */
	public static AlertDialog enter(String pin) {
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.etPin)).setText(pin);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	private static void assertHome(Activity activity) {
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * The right PIN closes the dialog and starts nothing. Three wrong PINs each show a toast and a
	 * new dialog, the next wrong one sends the user to the home screen, and cancelling also goes
	 * home.
	 */
	private static void check(Supplier<Activity> open) {
		Activity activity = open.get();
		AlertDialog first = enter("1234");
		// No new dialog was created after the right PIN, and the one that took it is dismissed.
		assertSame(first, dialog());
		assertFalse(first.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity = open.get();
		for (int i = 0; i < 3; i++) {
			AlertDialog wrong = enter("0000");
			assertEquals("You have entered a wrong Pin", ShadowToast.getTextOfLatestToast());
			// Each wrong entry replaces the dialog with a new one that is showing.
			assertNotSame(wrong, dialog());
			assertTrue(dialog().isShowing());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		// After three wrong entries, the next one gives the final toast and leaves for the home
		// screen.
		enter("0000");
		assertEquals("You have entered 3 times the wrong Pin", ShadowToast.getTextOfLatestToast());
		assertHome(activity);

		activity = open.get();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertHome(activity);
	}

	@Test
	public void chatListOpenedWithPin() {
		check(() -> Robolectric.buildActivity(ChatChooserActivity.class,
				new Intent().putExtra("pin", "Ja")).setup().get());
	}

	@Test
	public void contactChooserOnRestart() {
		// The contact chooser shows the dialog on restart, so each run goes through pause, stop
		// and restart.
		check(() -> Robolectric.buildActivity(ContactChooserList.class).setup().pause().stop()
				.restart().get());

		ActivityController<ContactChooserList> chooser = Robolectric.buildActivity(ContactChooserList.class)
				.setup().pause().stop().restart();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		// Cancelling once does not turn the check off: the next restart shows the dialog again.
		chooser.pause().stop().restart();
		assertTrue(dialog().isShowing());
	}
}
