/*
 * Drives the chat screen for one conversation with Robolectric, checking how messages are sent,
 * stored and shown. Each test starts with an SMS service registered, one phone contact and a
 * chat-list entry for its number. open() then starts the chat with the extras the chat list
 * passes. Sent parts are read back from Robolectric's SmsManager record, stored messages from
 * DatabaseMessage, and bubbles from the activity's list adapter.
 */
package ch.GALVARIX.activitys.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.internal.telephony.ISms;
import com.android.phone.SmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import ch.ObmeZo.R;
import ch.GALVARIX.Screens;
import ch.GALVARIX.database.DatabaseManager;
import ch.GALVARIX.database.DatabaseMessage;
import ch.GALVARIX.encoding.Decryption;
import ch.GALVARIX.encoding.Encryption;
import ch.GALVARIX.helper.MessageHelper;
import ch.GALVARIX.prefrence.SettingsTest;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private static final String NUMBER = "0791111111";
	private static final String TEXT = "Meet me at the station at nine";

	@Before
	public void conversationWithAnna() {
		// SmsManager.getDefault needs an "isms" binder service; registering SmsService provides
		// one in the test runtime.
		ShadowServiceManager.addBinderService("isms", ISms.class, new SmsService());
		// Both last-sent records are cleared so that the null checks in anEmptyFieldSendsNothing
		// can only see sends made by the current test.
		sms().clearLastSentTextMessageParams();
		sms().clearLastSentMultipartTextMessageParams();
		Screens.contactsApp();
		Screens.contact(RuntimeEnvironment.getApplication(), "Anna", NUMBER, null);
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
		// The chat-list entry for the number, with time 09:15; the favourite tests below read and
		// change its flag by contact name.
		db.insertRecord(NUMBER, "09:15", 915);
		db.close();
	}

	/** Opens the chat as the chat list and the contact chooser do. */
	private static ChatActivity open() {
		return Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("number", NUMBER).putExtra("name", "Anna")).setup().get();
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	private static ArrayList<MessageHelper> stored() {
		DatabaseMessage db = new DatabaseMessage(RuntimeEnvironment.getApplication()).open();
		ArrayList<MessageHelper> all = db.getAllMessages(NUMBER);
		db.close();
		return all;
	}

	private static void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.text)).setText(text);
	}

	private static String field(Activity chat) {
		return ((EditText) chat.findViewById(R.id.text)).getText().toString();
	}

	private static ChatMessage bubble(ChatActivity chat, int position) {
		return (ChatMessage) chat.getListAdapter().getItem(position);
	}

	private static int image(Activity chat, int id) {
		return shadowOf(((ImageView) chat.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sendEncryptsInBlocksAndSendsAMultipartSms() {
		ChatActivity chat = open();
		type(chat, TEXT);
		chat.findViewById(R.id.btnSend).performClick();

		// Even a short encrypted message goes out as a multipart SMS, so the parts are joined
		// before decrypting.
		ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
		assertEquals(NUMBER, sent.getDestinationAddress());
		String cipher = String.join("", sent.getParts());
		assertEquals(TEXT, new Decryption().GALVARIX(cipher));
		// With the default block setting the cipher splits into 2 pieces on "L"; the settings test
		// below expects 8 for a setting of "4".
		assertEquals(2, cipher.split("L").length);
		// The database keeps the cipher text, flagged as own, while the bubble shows the plain
		// text, and the input field is emptied after sending.
		assertEquals(cipher, stored().get(0).getMessage());
		assertTrue(stored().get(0).getBoolean());
		assertEquals(TEXT, bubble(chat, 0).getMessage());
		assertTrue(bubble(chat, 0).isMine());
		assertEquals("", field(chat));
	}

	@Test
	public void reopeningShowsEncryptedMessagesDecryptedAndPlainOnesAsTheyAre() {
		DatabaseMessage db = new DatabaseMessage(RuntimeEnvironment.getApplication()).open();
		// One own message is stored encrypted and one received message is stored as plain text,
		// with the own flag kept as the strings "true" and "false".
		db.insertRecord(NUMBER, "09:16", new Encryption().encrypt(null, TEXT, "16"), "true");
		db.insertRecord(NUMBER, "09:17", "ok, see you", "false");
		db.close();

		ChatActivity chat = open();
		// Reopening decrypts the own message for its bubble but shows the plain one unchanged, in
		// insertion order.
		assertEquals(TEXT, bubble(chat, 0).getMessage());
		assertTrue(bubble(chat, 0).isMine());
		assertEquals("ok, see you", bubble(chat, 1).getMessage());
		assertFalse(bubble(chat, 1).isMine());
	}

	@Test
	public void theBlockCountChosenInTheSettingsIsUsed() {
		((ListPreference) SettingsTest.openPrefs().findPreference("encryp_count")).setValue("4");
		ChatActivity chat = open();
		type(chat, TEXT);
		chat.findViewById(R.id.btnSend).performClick();

		String cipher = String.join("", sms().getLastSentMultipartTextMessageParams().getParts());
		assertEquals(8, cipher.split("L").length);
		assertEquals(TEXT, new Decryption().GALVARIX(cipher));
	}

	@Test
	public void theLockSwitchesToPlainSmsAndBack() {
		ChatActivity chat = open();
		// The first tap on the lock switches to plain sending, confirmed by a toast and the lock
		// icon.
		chat.findViewById(R.id.ivLock).performClick();
		assertEquals("Now you can send unencrypted messages", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.lock, image(chat, R.id.ivLock));
		// A text long enough to need two SMS parts: the plain path must still split it into
		// exactly two parts whose join is the original text.
		String longer = TEXT + ", bring the tickets, the map, the umbrella and something to eat for the train, "
				+ "because it takes more than two hours and there is no dining car on it";
		type(chat, longer);
		chat.findViewById(R.id.btnSend).performClick();
		List<String> parts = sms().getLastSentMultipartTextMessageParams().getParts();
		assertEquals(2, parts.size());
		assertEquals(longer, String.join("", parts));
		assertEquals(longer, stored().get(0).getMessage());

		// A second tap switches back, and the next message is sent encrypted again.
		chat.findViewById(R.id.ivLock).performClick();
		type(chat, "secret");
		chat.findViewById(R.id.btnSend).performClick();
		assertEquals("secret", new Decryption().GALVARIX(
				String.join("", sms().getLastSentMultipartTextMessageParams().getParts())));
	}

	@Test
	public void aLongPressAsksForSpeechOnAnEmptyFieldAndSendsPlainText() {
		ChatActivity chat = open();
		// A long press with an empty field starts speech recognition for a result instead of
		// sending.
		chat.findViewById(R.id.btnSend).performLongClick();
		Intent speech = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

		ArrayList<String> heard = new ArrayList<String>();
		heard.add("call me later");
		shadowOf(chat).receiveResult(speech, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("call me later", field(chat));

		// A long press with text sends it unencrypted as a single part, shows a toast, stores it
		// as plain text and clears the field.
		chat.findViewById(R.id.btnSend).performLongClick();
		assertEquals("[call me later]", sms().getLastSentMultipartTextMessageParams().getParts().toString());
		assertEquals(NUMBER, sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals("Unencrypted text sent", ShadowToast.getTextOfLatestToast());
		assertEquals("call me later", stored().get(0).getMessage());
		assertEquals("", field(chat));
	}

	private static Intent next(Activity chat) {
		return shadowOf(chat).getNextStartedActivity();
	}

	@Test
	public void onlyLeavingTheAppLocksTheChat() {
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("number", NUMBER).putExtra("name", "Anna")).setup();
		// Starts speech recognition, so the stop that follows comes from the app's own request and
		// must not lock the chat.
		chat.get().findViewById(R.id.btnSend).performLongClick();
		chat.pause().stop();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, next(chat.get()).getAction());
		assertNull(next(chat.get()));

		// A plain pause and stop, as when leaving the app, opens the chat list with pin extra
		// "Ja", so the PIN is asked for again.
		chat.restart().resume().pause().stop();
		Intent locked = next(chat.get());
		assertEquals(ChatChooserActivity.class.getName(), locked.getComponent().getClassName());
		assertEquals("Ja", locked.getStringExtra("pin"));
		assertNull(next(chat.get()));

		chat.restart().resume();
		// Leaving through the Back control starts the chat list with "Nein", and the stop after it
		// must add no locking intent.
		Screens.click(chat.get(), "Back");
		chat.pause().stop();
		assertEquals("Nein", next(chat.get()).getStringExtra("pin"));
		assertNull(next(chat.get()));

		chat.restart().resume();
		// The hardware back key behaves the same way, even when the activity is also destroyed.
		chat.get().onBackPressed();
		chat.pause().stop().destroy();
		assertEquals("Nein", next(chat.get()).getStringExtra("pin"));
		assertNull(next(chat.get()));
	}

	@Test
	public void anEmptyFieldSendsNothing() {
		ChatActivity chat = open();
		// Whitespace only counts as empty: nothing is sent in either form and nothing is stored.
		type(chat, "   ");
		chat.findViewById(R.id.btnSend).performClick();
		assertNull(sms().getLastSentMultipartTextMessageParams());
		assertNull(sms().getLastSentTextMessageParams());
		assertTrue(stored().isEmpty());
	}

	private static String favorite() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
		String fav = db.getFav("Anna");
		db.close();
		return fav;
	}

	@Test
	public void theStarKeepsTheConversation() {
		ChatActivity chat = open();
		// The star sets the entry's favourite value to "Ja" and shows the selected icon, which a
		// newly opened chat shows too; a second tap sets "Nein".
		chat.findViewById(R.id.ivFav).performClick();
		assertEquals("Ja", favorite());
		assertEquals(R.drawable.chat_fav_selected, image(chat, R.id.ivFav));
		assertEquals(R.drawable.chat_fav_selected, image(open(), R.id.ivFav));

		chat.findViewById(R.id.ivFav).performClick();
		assertEquals("Nein", favorite());
		assertEquals(R.drawable.chat_fav, image(chat, R.id.ivFav));
	}

	@Test
	public void backDeletesTheMessagesOfAConversationThatIsNoFavourite() {
		ChatActivity chat = open();
		type(chat, TEXT);
		chat.findViewById(R.id.btnSend).performClick();
		// Back on a conversation that is not a favourite deletes its stored messages before
		// opening the chat list.
		Screens.click(chat, "Back");
		assertTrue(stored().isEmpty());
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatChooserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Nein", next.getStringExtra("pin"));

		chat = open();
		// The conversation is starred first, so the back key must keep the one sent message.
		chat.findViewById(R.id.ivFav).performClick();
		type(chat, TEXT);
		chat.findViewById(R.id.btnSend).performClick();
		chat.onBackPressed();
		assertEquals(1, stored().size());
		next = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatChooserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Nein", next.getStringExtra("pin"));
	}
}
