package ch.GALVARIX.smsreciver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.SmsMessage;
import android.util.Log;

import ch.ObmeZo.R;
import ch.GALVARIX.activitys.chat.ChatChooserActivity;
import ch.GALVARIX.database.DatabaseManager;
import ch.GALVARIX.database.DatabaseMessage;
import ch.GALVARIX.helper.ContactHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <strong>SmsReceiver</strong> 
 * <p>Klasse empfängt die SMS, die verschlüsselt wurden. 
 * Anschliessend werden die Nachrichten in einer Datenbank verschoben. 
 * Ebenfalls wird ein Vibrator sowie eine kurze Statusanzeige in der Statusbar 
 * dargestellt.</p>
 * 
 */
public class SmsReceiver extends BroadcastReceiver {

	private ArrayList<String> names;
	private int numMessages = 0;
	private ArrayList<String> events = new ArrayList<String>();
	private int unread = 0;

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public void onReceive(final Context context, final Intent intent) {

		Map<String, String> msg = RetrieveMessages(intent);
		// holt die Einstellungen
		SharedPreferences getData = PreferenceManager
				.getDefaultSharedPreferences(context);
		// liest ob Benachrichtigung angefordert wird.
		boolean chk = getData.getBoolean("switchNotification", true);
		// Datenbankverbindung mit der Kontaktdatenbank
		DatabaseManager db = new DatabaseManager(context);
		db.open();
		names = db.getName();
		db.close();
		try {
			if (msg != null) {
				// Nummer und Inhalt der Nachricht
				String phoneNumber = "";
				String message = "";

				for (String sender : msg.keySet()) {
					// Trägt der Nummernkey den Sender-namen ein
					phoneNumber = sender;
					// Trägt zum Nummernkey den Body der Nachricht ein
					message = msg.get(sender);
				}
				// Frägt in den Handykontakten, den passenden Kontaktnamen
				// ab.
				String senderName = ContactHelper.getContactName(context,
						phoneNumber);
				// Falls kein Kontaktname vorhanden ist, wird nur die
				// Nummer eingetragen.
				if (senderName.equalsIgnoreCase("")) {
					senderName = phoneNumber;
				}

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String currentDateandTime = sdf.format(new Date());
				SimpleDateFormat sdf2 = new SimpleDateFormat("HHmm");
				int currentDateandTime2 = Integer.parseInt(sdf2
						.format(new Date()));

				DatabaseMessage dbM = new DatabaseMessage(context);
				dbM.open();
				DatabaseManager dbMa = new DatabaseManager(context);
				dbMa.open();
				// Nimmt den Datensatz zur Nummer auf.
				String[] recs = dbMa.getRecord(senderName);
				if (names.contains(senderName)) {
					unread = Integer.parseInt(recs[5].toString());
					dbMa.updateTime(senderName);
					dbM.insertRecord(phoneNumber, currentDateandTime,
							message, "false");

				} else {
					dbM.insertRecord(phoneNumber, currentDateandTime,
							message, "false");
					dbMa.insertRecord(phoneNumber, currentDateandTime,
							currentDateandTime2);
				}
				dbMa.updateUnread(senderName, "" + (unread + 1));

				dbM.close();
				dbMa.close();
				// Gespeichert wird immer, benachrichtigt nur wenn eingeschaltet.
				if (chk == false)
					return;

				Bitmap img = ContactHelper.getFacebookPhoto(context,
						phoneNumber);
				int newWidth = 200;
				int newHeight = 200;
				Bitmap bg = Bitmap.createScaledBitmap(img, newWidth,
						newHeight, true);

				// Neue NotificationBar wird erstellt
				Notification.Builder mBuilder = new Notification.Builder(
						context);
				mBuilder.setContentTitle(senderName);
				mBuilder.setContentText(message);
				mBuilder.setTicker("New encrypted Sms recived");
				mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification_small);
				// Setzt das Profilbild des Benutzers
				mBuilder.setLargeIcon(bg);
				// setzt die Anzahl Nachrichten
				int number = ++numMessages;
				mBuilder.setNumber(number);
				Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
				// Shiebt die aktuelle SMS unten ein
				events.add(message);
				for (int eventIndex = 0; eventIndex < events.size(); eventIndex++) {
					inboxStyle.addLine(events.get(eventIndex));
				}

				mBuilder.setStyle(inboxStyle);

				Intent inYes = new Intent(context,
						ChatChooserActivity.class);
				inYes.putExtra("number", phoneNumber);
				inYes.putExtra("name",
						ContactHelper.getContactName(context, phoneNumber));
				inYes.putExtra("pin", "Ja");
				inYes.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				// Eine HilfsActivity bereitstellen.
				TaskStackBuilder stackBuilder = TaskStackBuilder
						.create(context);
				// Zurück Navigation auf das Hauptprogramm
				stackBuilder.addParentStack(ChatChooserActivity.class);

				// Der neue Intent der aktuellen Activity hinzufügen,
				stackBuilder.addNextIntent(inYes);

				PendingIntent resultPendingIntent = stackBuilder
						.getPendingIntent(0,
								PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// Vibrator aktivieren
				Vibrator v = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrieren für 200 Millisekunden
				v.vibrate(200L);

				// build the notification and issues it with notification
				// manager
				notificationManager.notify(1234, mBuilder.build());
				return;

			}
		} catch (Exception e) {
			Log.e("SmsReceiver", "Exception smsReceiver" + e);
		}
	}

	/**
	 * empfängt die Sms Nachrichten.
	 * 
	 * @param intent
	 *            Intent
	 * @return msg Map<String, String>
	 */

	private static Map<String, String> RetrieveMessages(final Intent intent) {
		Map<String, String> msg = null;
		Bundle bundle = intent.getExtras();
		// "pdu" in einer Sms Nachricht, enhaltet Informationen zwischen
		// Mobiltelefon und GSM Modem
		if (bundle != null && bundle.containsKey("pdus")) {
			Object[] pdus = (Object[]) bundle.get("pdus");
			if (pdus != null) {
				int nbrOfpdus = pdus.length;
				msg = new HashMap<String, String>(nbrOfpdus);
				SmsMessage[] msgs = new SmsMessage[nbrOfpdus];

				for (int i = 0; i < nbrOfpdus; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

					String originatinAddress = msgs[i]
							.getOriginatingAddress();
					// gibt es zu dieser Nummer noch keine Nachricht,
					// wird ein neuer key angelegt
					if (!msg.containsKey(originatinAddress)) {
						msg.put(msgs[i].getOriginatingAddress(),
								msgs[i].getMessageBody());
						// sonst wird dieser Teil an die vorhandene
						// Nachricht angehängt
					} else {
						String previousparts = msg.get(originatinAddress);
						String msgString = previousparts
								+ msgs[i].getMessageBody();
						msg.put(originatinAddress, msgString);

					}

				}
				return msg;
			}
		}
		return msg;
	}

}
