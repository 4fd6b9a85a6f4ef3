/*
 * Checks the PIN choosing screen with Robolectric. A left swipe with an empty field only warns. A
 * swipe after a PIN is typed stores it trimmed, marks the first run as done and opens the chat
 * list with pin extra "Nein".
 */
package ch.GALVARIX.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ch.ObmeZo.R;
import ch.GALVARIX.Screens;
import ch.GALVARIX.activitys.chat.ChatChooserActivity;

@RunWith(RobolectricTestRunner.class)
public class PINChooseTest {

	@Test
	public void aSwipeStoresThePinAndOpensTheChatListButAnEmptyPinOnlyWarns() {
		PINChoose activity = Robolectric.buildActivity(PINChoose.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// Swiping from x 200 to 100 on the root layout is the left swipe that submits; the field
		// is still empty here.
		Screens.swipe(activity.findViewById(R.id.rlPinChoose), 200, 100);
		assertEquals("You need to enter a PIN", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(prefs.contains("pin_value"));

		((EditText) activity.findViewById(R.id.etPinChoose)).setText(" 4711 ");
		Screens.swipe(activity.findViewById(R.id.rlPinChoose), 200, 100);
		// The field held " 4711 ", so the stored value shows that the spaces were trimmed.
		assertEquals("4711", prefs.getString("pin_value", null));
		assertTrue(activity.getSharedPreferences("hasRunBefore", 0).getBoolean("hasRun", false));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatChooserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Nein", next.getStringExtra("pin"));
		// Building the chat list from that exact intent checks that it can start with it without
		// throwing.
		Robolectric.buildActivity(ChatChooserActivity.class, next).setup();
	}
}
