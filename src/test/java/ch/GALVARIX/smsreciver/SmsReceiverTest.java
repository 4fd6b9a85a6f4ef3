package ch.GALVARIX.smsreciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ch.ObmeZo.R;
import ch.GALVARIX.Screens;
import ch.GALVARIX.activitys.chat.ChatActivity;
import ch.GALVARIX.activitys.chat.ChatChooserActivity;
import ch.GALVARIX.activitys.chat.ChatMessage;
import ch.GALVARIX.database.DatabaseManager;
import ch.GALVARIX.database.DatabaseMessage;
import ch.GALVARIX.encoding.Encryption;
import ch.GALVARIX.helper.MessageHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

	/**
	 * International form: pdu drops the plus sign and marks the address type as international.
	 */
	private static final String NUMBER = "+41791111111";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void annaInThePhonesContacts() {
		// The contact has no photo.
		Screens.contactsApp();
		Screens.contact(app, "Anna", NUMBER, null);
	}

	/** A GSM SMS-DELIVER PDU from an international number, its text in UTF-16. */
	private static byte[] pdu(String number, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// Address digits without the plus: 11 digits for this number.
		String digits = number.substring(1);
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes.
		pdu.write(digits.length());
		pdu.write(0x91);
		// Digits are packed two per byte with each pair swapped, and an odd count is padded with
		// F: "41" becomes 0x14 and the final "1F" becomes 0xF1.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2)
			pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		// Seven bytes fill the service-centre timestamp field.
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00 });
		// The length is a single byte counting UTF-16 bytes, so "Hello from Anna" gives 30 and
		// each part must stay short.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	/** Sends SMS_RECEIVED as the phone does, one PDU per part. */
	private void receive(String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++)
			pdus[i] = pdu(NUMBER, parts[i]);
		// All parts travel in one broadcast, just as one multipart message does.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
		// The receiver runs on the main looper, so idling it lets it finish before the test reads
		// the database.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens and closes the table on every call, so each read sees what the receiver has committed.
	 */
	private ArrayList<MessageHelper> stored() {
		DatabaseMessage db = new DatabaseMessage(app).open();
		ArrayList<MessageHelper> all = db.getAllMessages(NUMBER);
		db.close();
		return all;
	}

	/**
	 * Fields read by the tests: 1 is the number, 2 the last contact time, 5 the unread count.
	 */
	private String[] conversation() {
		DatabaseManager db = new DatabaseManager(app).open();
		String[] record = db.getRecord("Anna");
		db.close();
		return record;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aFirstSmsIsStoredCountedAndNotifiedAndTheNotificationAsksForThePin() {
		receive("Hello from Anna");

		assertEquals(1, stored().size());
		assertEquals("Hello from Anna", stored().get(0).getMessage());
		// A received message is stored with the flag false.
		assertFalse(stored().get(0).getBoolean());
		assertEquals(NUMBER, conversation()[1]);
		assertEquals("1", conversation()[5]);
		assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// The receiver posts the notification under id 1234.
		Notification note = shadowOf(notifications()).getNotification(1234);
		assertEquals("Anna", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Hello from Anna", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_stat_ic_notification_small, note.getSmallIcon().getResId());
		// The notification's pending intent may hold several intents; the last one is the chat
		// list.
		Intent[] opens = shadowOf(note.contentIntent).getSavedIntents();
		Intent chatList = opens[opens.length - 1];
		assertEquals(ChatChooserActivity.class.getName(), chatList.getComponent().getClassName());
		// Opening the chat list from the notification with pin "Ja" shows the PIN dialog.
		assertEquals("Ja", chatList.getStringExtra("pin"));
		Robolectric.buildActivity(ChatChooserActivity.class, chatList).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aSecondSmsRaisesTheUnreadCountAndTheLastContactTime() {
		// A record with unread "1" stands for an earlier message.
		DatabaseManager db = new DatabaseManager(app).open();
		db.insertRecord(NUMBER, "--:--", 0);
		db.updateUnread("Anna", "1");
		db.close();

		// Clock minutes are read before and after, so a rollover between them still passes.
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		String before = time.format(new Date());
		receive("Are you there?");
		String after = time.format(new Date());
		assertEquals("2", conversation()[5]);
		String last = conversation()[2];
		assertTrue(last, last.equals(before) || last.equals(after));
	}

	@Test
	public void partsOfOneSenderArriveAsOneMessageInOrder() {
		// Three parts from one sender are joined in the order sent.
		receive("first part, ", "second part, ", "third part");
		assertEquals(1, stored().size());
		assertEquals("first part, second part, third part", stored().get(0).getMessage());
	}

	@Test
	public void withNotificationsSwitchedOffTheSmsIsStoredButNotShown() {
		// The switch is off before anything is received, so the receiver sees it on the first
		// message.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("switchNotification", false).commit();
		receive("Hello from Anna");
		assertEquals("Hello from Anna", stored().get(0).getMessage());
		assertEquals("1", conversation()[5]);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void anEncryptedSmsOpensDecryptedInTheChat() {
		// Split at character 60 into two parts, so it only decrypts once the receiver joins them;
		// the cipher must be longer than 60 characters.
		String cipher = new Encryption().encrypt(null, "The key is under the mat", "16");
		receive(cipher.substring(0, 60), cipher.substring(60));

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("number", NUMBER).putExtra("name", "Anna")).setup().get();
		// The first bubble is the received message, shown decrypted and not as the user's own.
		ChatMessage bubble = (ChatMessage) chat.getListAdapter().getItem(0);
		assertEquals("The key is under the mat", bubble.getMessage());
		assertFalse(bubble.isMine());
	}
}
