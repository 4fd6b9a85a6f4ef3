/*
 * Robolectric tests for the settings screen and the PIN change it leads to. openPrefs follows the
 * chat list's Settings button through the implicit PREFS intent to Prefs. The PIN test seeds a
 * stored PIN and opens the change form from the preference list. It then submits the form with
 * empty, wrong and mismatched values, and finally with valid ones. Last, it checks that the new
 * PIN is saved and unlocks the chat list.
 */
package ch.GALVARIX.prefrence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ch.ObmeZo.R;
import ch.GALVARIX.Screens;
import ch.GALVARIX.activitys.chat.ChatChooserActivity;
import ch.GALVARIX.activitys.chat.PinDialogTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens Prefs as the settings button of the chat list does. */
	public static Prefs openPrefs() {
		// The chat list is started with pin "Nein", the same extra the PIN change later hands back
		// to it.
		ChatChooserActivity chats = Robolectric.buildActivity(ChatChooserActivity.class,
				new Intent().putExtra("pin", "Nein")).setup().get();
		// The click starts no real activity, so the intent it sends is read from the shadow's
		// queue.
		Screens.click(chats, "Settings");
		Intent settings = shadowOf(chats).getNextStartedActivity();
		// The settings intent carries only an action, so it is resolved through the package
		// manager to prove the manifest maps it to Prefs.
		assertEquals("com.example.des.PREFS", settings.getAction());
		String target = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(settings, 0).activityInfo.name;
		assertEquals(Prefs.class.getName(), target);
		// Prefs is built from the same intent, so anything it reads from the intent matches the
		// real path.
		return Robolectric.buildActivity(Prefs.class, settings).setup().get();
	}

	@Test
	public void theSettingsButtonOpensPrefsWithTheSettings() {
		Prefs prefs = openPrefs();
		assertEquals("Settings", prefs.getActionBar().getTitle().toString());
		// Defaults as the screen first shows them: notifications on and 16 blocks, chosen from 4,
		// 8, 12 and 16.
		assertTrue(((SwitchPreference) prefs.findPreference("switchNotification")).isChecked());
		ListPreference blocks = (ListPreference) prefs.findPreference("encryp_count");
		assertEquals("16", blocks.getValue());
		assertArrayEquals(new CharSequence[] { "4", "8", "12", "16" }, blocks.getEntryValues());
	}

	private static String error(ForgotPassword activity, int field) {
		CharSequence error = ((EditText) activity.findViewById(field)).getError();
		// Null means the field shows no error.
		return error == null ? null : error.toString();
	}

	/**
	 * Each call replaces all three fields before submitting, so earlier attempts leave no text
	 * behind.
	 */
	private static void fill(ForgotPassword activity, String current, String fresh, String again) {
		((EditText) activity.findViewById(R.id.etCurrentPass)).setText(current);
		((EditText) activity.findViewById(R.id.etNewPass)).setText(fresh);
		((EditText) activity.findViewById(R.id.etVerfiPass)).setText(again);
		Screens.click(activity, "Submit");
	}

	@Test
	public void changePinChecksTheCurrentPinAndTheRepeatAndSavesTheNewOne() {
		// A known current PIN is stored before the screen opens, so the form has a value to check
		// against.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pin_value", "1234").commit();
		Prefs prefs = openPrefs();
		PreferenceScreen screen = prefs.getPreferenceScreen();
		// Finds the "Change PIN" row by its title and clicks it at its adapter position, as a tap
		// would.
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			if ("Change PIN".equals(((Preference) screen.getRootAdapter().getItem(i)).getTitle()))
				screen.onItemClick(prefs.getListView(), null, i, i);
		}
		Intent change = shadowOf(prefs).getNextStartedActivity();
		assertEquals(ForgotPassword.class.getName(), change.getComponent().getClassName());
		ForgotPassword activity = Robolectric.buildActivity(ForgotPassword.class, change).setup().get();

		// With all fields empty, each field gets its own error.
		fill(activity, "", "", "");
		assertEquals("Please enter your current password", error(activity, R.id.etCurrentPass));
		assertEquals("Please enter your new password", error(activity, R.id.etNewPass));
		assertEquals("Please verify your new password", error(activity, R.id.etVerfiPass));

		fill(activity, "9999", "5678", "5678");
		assertEquals("Your Password is incorrect", error(activity, R.id.etCurrentPass));
		// A repeat that differs puts the error on the new PIN field, not on the repeat field.
		fill(activity, "1234", "5678", "5679");
		assertEquals("Please verify your new password", error(activity, R.id.etNewPass));
		// None of the failed submits may leave the form.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A valid change shows a toast, saves the new PIN and returns to the chat list with pin
		// "Nein".
		fill(activity, "1234", "5678", "5678");
		assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("5678", PreferenceManager.getDefaultSharedPreferences(activity).getString("pin_value", null));
		Intent chatList = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatChooserActivity.class.getName(), chatList.getComponent().getClassName());
		assertEquals("Nein", chatList.getStringExtra("pin"));

		// Going through pause, stop and restart brings the chat list back as if reopened, so it
		// asks for the PIN again.
		ChatChooserActivity chats = Robolectric.buildActivity(ChatChooserActivity.class, chatList)
				.setup().pause().stop().restart().get();
		// The new PIN closes the dialog, and nothing else is started.
		assertFalse(PinDialogTest.enter("5678").isShowing());
		assertNull(shadowOf(chats).getNextStartedActivity());
	}
}
