/*
 * Checks the screen for choosing a phone contact to chat with. Four contacts are added, two of
 * them sharing a name, and the list must show each name once in alphabetical order. A tap stores
 * the name with its number for the chat list and opens the chat, while the back key returns to the
 * chat list without the PIN.
 */
package ch.GALVARIX.activitys.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.ObmeZo.R;
import ch.GALVARIX.Screens;
import ch.GALVARIX.database.DatabaseManager;
import ch.GALVARIX.helper.ContactGetSet;

@RunWith(RobolectricTestRunner.class)
public class ContactChooserListTest {

	@Before
	public void phoneContacts() {
		Screens.contactsApp();
		Screens.contact(RuntimeEnvironment.getApplication(), "Zoe", "0791111111", null);
		Screens.contact(RuntimeEnvironment.getApplication(), "Adam", "0792222222", null);
		// Same name as the contact above but with another number; only one of the two may be
		// listed.
		Screens.contact(RuntimeEnvironment.getApplication(), "Adam", "0793333333", null);
		Screens.contact(RuntimeEnvironment.getApplication(), "Bea", "0794444444", null);
	}

	@Test
	public void listsEachNameOnceSortedAndATapStoresTheContactAndOpensItsChat() {
		ContactChooserList activity = Robolectric.buildActivity(ContactChooserList.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listContact);

		assertEquals(3, list.getCount());
		String[] names = { "Adam", "Bea", "Zoe" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((ContactGetSet) list.getItemAtPosition(i)).getName());
		TextView number = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lvContactNumber);
		// Row 0 shows the number that was inserted first for the duplicated name, so that is the
		// contact kept.
		assertEquals("0792222222", number.getText().toString());

		shadowOf(list).performItemClick(0);

		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("0792222222", chat.getStringExtra("number"));
		assertEquals("Adam", chat.getStringExtra("name"));
		DatabaseManager db = new DatabaseManager(activity).open();
		// The tap also saves the name and number, so the chat list can map the name back to this
		// number.
		assertEquals("0792222222", db.getNumberfromName("Adam"));
		db.close();
	}

	@Test
	public void theBackKeyOpensTheChatListWithoutThePin() {
		ContactChooserList activity = Robolectric.buildActivity(ContactChooserList.class).setup().get();
		activity.onBackPressed();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatChooserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Nein", next.getStringExtra("pin"));
	}
}
