/*
 * Shows one SMS conversation and sends new messages. onCreate reads the contact's row and stored
 * messages through the two database helpers, turns every message matching the encrypted format
 * back into plain text, and binds the list to ChatAdapter. Sending goes through SmsManager, the
 * local message table and the system sent box. A TextWatcher swaps the send button's long-press
 * action between speech input when the field is empty and unencrypted sending. Leaving the chat
 * deletes stored messages unless the contact is a favourite, and pausing without in-app navigation
 * returns to the chat list with a PIN prompt.
 */
package ch.GALVARIX.activitys.chat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ObmeZo.R;
import ch.GALVARIX.adapters.ChatAdapter;
import ch.GALVARIX.database.DatabaseManager;
import ch.GALVARIX.database.DatabaseMessage;
import ch.GALVARIX.encoding.Decryption;
import ch.GALVARIX.encoding.Encryption;
import ch.GALVARIX.helper.MessageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class ChatActivity extends ListActivity {

	/**
	 * Static flag, true once the chat is created or restarted and false once it is paused or
	 * stopped; it is readable without an instance.
	 */
	public static boolean activity;

	boolean isshown = false;
	/**
	 * When true, sendMessage sends the plain text instead of the encrypted form; lock() toggles
	 * it.
	 */
	boolean encrypt = false;
	// true while the chat opens a screen of its own (speech input, the chat list): no leave, no PIN
	boolean navigate = false;
	/**
	 * Backing list shared with ChatAdapter; addNewMessage appends to it and then notifies the
	 * adapter.
	 */
	ArrayList<ChatMessage> messages;
	EditText text;

	public static ListView lv;
	String contactname;
	String phonenumber;

	int wrong;

	DatabaseManager dbM;
	DatabaseMessage dbMsg;
	public static ChatAdapter adapter;
	String fav;

	static String sender;

	static Random rand = new Random();

	MessageHelper msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);

		ActionBar action = getActionBar();
		action.hide();

		activity = true;

		Intent i = getIntent();
		phonenumber = i.getStringExtra("number");
		contactname = i.getStringExtra("name");

		lv = getListView();

		// Set onClick Listener Bubble
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping any bubble hides the soft keyboard, using the window token of the
				// currently focused view.
				InputMethodManager inputManager = (InputMethodManager) ChatActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(ChatActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		// Set Font
		String fontPath = "font/Champagne_Limousines.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		final Button btn = (Button) findViewById(R.id.btnSend);
		btn.setTypeface(tf);

		// Set OnLongClickListener to Speak
		btn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						"en-US");
				try {
					// Request code 1 is the one onActivityResult reads the spoken text for.
					// navigate is set only after the recognizer started, so a device without one
					// keeps the pause-to-PIN behaviour.
					startActivityForResult(intent, 1);
					navigate = true;
				} catch (ActivityNotFoundException a) {
					Toast t = Toast
							.makeText(
									getApplicationContext(),
									"Ops! Dein Gerät unterstützt keine Voice Recignition",
									Toast.LENGTH_SHORT);
					t.show();
				}
				return false;
			}
		});

		// Get Fav from the contact
		dbM = new DatabaseManager(ChatActivity.this);
		dbM.open();
		// The contact row is looked up by name, and index 4 of the returned strings is read as the
		// favourite flag, compared with "Ja" and "Nein" below.
		String[] recs = dbM.getRecord(contactname);
		dbM.updateClearUnread(contactname);
		dbM.close();
		fav = recs[4].toString();

		// Set Fav according to the fav in the DB
		if (fav.equalsIgnoreCase("Ja")) {
			ImageView iv = (ImageView) findViewById(R.id.ivFav);
			iv.setImageResource(R.drawable.chat_fav_selected);
		}

		// Read all Messages from the Phonenumber
		dbMsg = new DatabaseMessage(ChatActivity.this);
		dbMsg.open();
		// Messages are looked up by phone number, whereas the contact row above is looked up by
		// name.
		ArrayList<MessageHelper> all = dbMsg
				.getAllMessages(phonenumber);
		dbMsg.close();

		
		text = (EditText) findViewById(R.id.text);

		// Set Header Text and Font
		TextView tv = (TextView) findViewById(R.id.tvChatPerson);
		tv.setText(contactname);
		tv.setTypeface(tf);

		// Set EditText Font
		final EditText et = (EditText) findViewById(R.id.text);
		et.setTypeface(tf);

		// EditText Watcher
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Set OnLongClickListener to Send unencrypted
				btn.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {

						DatabaseMessage db = new DatabaseMessage(ChatActivity.this);
						db.open();

						// get Time
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						String currentDateandTime = sdf.format(new Date());

						// Set the Time to the contact in the DB
						DatabaseManager dbM = new DatabaseManager(ChatActivity.this);
						dbM.open();
						// The contact's time is updated even when the trimmed text turns out empty
						// and nothing is sent.
						dbM.updateTime(contactname);

						// Send Message
						String newMessage = text.getText().toString().trim();
						if (newMessage.length() > 0) {
							addNewMessage(new ChatMessage(newMessage, true));

							// SMS General
							
							SmsManager sms = SmsManager.getDefault();
							// divideMessage splits text longer than one SMS into parts sent as one
							// multipart message. The same text is stored with "true", matching the
							// true given to ChatMessage for outgoing bubbles, and copied into the
							// system sent box.
							ArrayList<String> parts = sms.divideMessage(newMessage);
							sms.sendMultipartTextMessage(phonenumber, null, parts,
									null, null);

							db.insertRecord(phonenumber, currentDateandTime,
									newMessage, "true");

							ContentValues values = new ContentValues();
							values.put("address", phonenumber);
							values.put("body", newMessage);
							getContentResolver().insert(
									Uri.parse("content://sms/sent"), values);

							text.setText("");
						}
						db.close();
						dbM.close();

						// This toast appears after any long-press with this handler, including one
						// where a blank field meant nothing was sent.
						Toast.makeText(ChatActivity.this, "Unencrypted text sent",
								Toast.LENGTH_SHORT).show();

						return false;
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit switches the label to Send; afterTextChanged switches it back to Speak
				// if the result is blank.
				btn.setText("Send");
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (et.getText().toString().trim().equalsIgnoreCase("")) {
					btn.setText("Speak");

					// Set OnLongClickListener to Speak
					btn.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							Intent intent = new Intent(
									RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
							intent.putExtra(
									RecognizerIntent.EXTRA_LANGUAGE_MODEL,
									"en-US");
							try {
								startActivityForResult(intent, 1);
								navigate = true;
							} catch (ActivityNotFoundException a) {
								Toast t = Toast
										.makeText(
												getApplicationContext(),
												"Ops! Dein Gerät unterstützt keine Voice Recignition",
												Toast.LENGTH_SHORT);
								t.show();
							}
							return false;
						}
					});
				}
			}
		});

		messages = new ArrayList<ChatMessage>();

		// Decryption
		Decryption decryption = new Decryption();

		msg = null;
		for (int index = 0; index < all.size(); index++) {
			msg = all.get(index);
			String message = msg.getMessage();

			// Check if it is encrypted
			if (message.matches("(\\d+S\\d+I\\p{XDigit}{16}F\\p{XDigit}{16}D\\d+A\\d+L)+")) {
				message = decryption.GALVARIX(msg.getMessage());
			}

			// Add message to List
			messages.add(new ChatMessage(message, msg.getBoolean()));
		}

		// Set Adapter to the Listview
		adapter = new ChatAdapter(this, messages);
		setListAdapter(adapter);

	}

	// Contact Fav
	public void pin(View v) {

		DatabaseManager db = new DatabaseManager(ChatActivity.this);
		db.open();

		if (fav.equalsIgnoreCase("Nein")) {
			db.updateFav(contactname, "Ja");
			fav = "Ja";
			ImageView iv = (ImageView) findViewById(R.id.ivFav);
			iv.setImageResource(R.drawable.chat_fav_selected);
		} else if (fav.equalsIgnoreCase("Ja")) {
			db.updateFav(contactname, "Nein");
			fav = "Nein";
			ImageView iv = (ImageView) findViewById(R.id.ivFav);
			iv.setImageResource(R.drawable.chat_fav);
		}

	}

	// Encryption on and off
	public void lock(View v) {
		ImageView iv = (ImageView) findViewById(R.id.ivLock);

		if (encrypt) {
			iv.setImageResource(R.drawable.lock_selector);
			encrypt = false;
		} else if (!encrypt) {
			Toast.makeText(this, "Now you can send unencrypted messages",
					Toast.LENGTH_SHORT).show();
			iv.setImageResource(R.drawable.lock);
			encrypt = true;
		}
	}

	// Back Button
	public void back(View v) {

		delete();
		Intent i = new Intent(this, ChatChooserActivity.class);
		i.putExtra("pin", "Nein");
		startActivity(i);
		navigate = true;

	}

	// OnBack Press
	public void onBackPressed() {
		super.onBackPressed();
		delete();
		Intent i = new Intent(this, ChatChooserActivity.class);
		i.putExtra("pin", "Nein");
		startActivity(i);

	}

	// Delete all Messages if the contact is not Fav
	private void delete() {

		if (fav.equalsIgnoreCase("Ja")) {

		} else if (fav.equalsIgnoreCase("Nein")) {
			DatabaseMessage dbM = new DatabaseMessage(this);
			dbM.open();
			dbM.deleteRecord(phonenumber);
			dbM.close();
		}

	}

	// Speech to Text
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1: {
			// Only the first recognition result goes into the field, replacing typed text, and
			// that edit passes through the TextWatcher like typing.
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> text = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				EditText et = (EditText) findViewById(R.id.text);
				et.setText(text.get(0).toString());
			}
			break;
		}
		}
	}

	/**
	 * Click handler for sending. With encrypt false, the field's untrimmed text and the
	 * "encryp_count" preference (default "16") go to Encryption, and the result is what is sent,
	 * stored and put in the sent box. The bubble shown at once still holds the plain text. With
	 * encrypt true, the trimmed text is sent as is.
	 */
	public void sendMessage(View v) {
		DatabaseMessage db = new DatabaseMessage(ChatActivity.this);
		db.open();

		// Get Time
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String currentDateandTime = sdf.format(new Date());

		// Set Time in DB to the Contact
		DatabaseManager dbM = new DatabaseManager(ChatActivity.this);
		dbM.open();
		dbM.updateTime(contactname);

		// Send Message
		String newMessage = text.getText().toString().trim();
		if (newMessage.length() > 0) {
			addNewMessage(new ChatMessage(newMessage, true));

			// Send encrypted unless encryption was switched off
			if (!encrypt) {

				SharedPreferences getData = PreferenceManager
						.getDefaultSharedPreferences(ChatActivity.this);
				String count = getData.getString("encryp_count", "16");

				Encryption encryption = new Encryption();
				String galvarix = encryption.encrypt(ChatActivity.this, text
						.getText().toString(), count);

				SmsManager sms = SmsManager.getDefault();
				ArrayList<String> parts = sms.divideMessage(galvarix);
				sms.sendMultipartTextMessage(phonenumber, null, parts, null,
						null);

				db.insertRecord(phonenumber, currentDateandTime, galvarix,
						"true");

				ContentValues values = new ContentValues();
				values.put("address", phonenumber);
				values.put("body", galvarix);
				getContentResolver().insert(Uri.parse("content://sms/sent"),
						values);

			} else if (encrypt) {
				SmsManager sms = SmsManager.getDefault();
				ArrayList<String> parts = sms.divideMessage(newMessage);
				sms.sendMultipartTextMessage(phonenumber, null, parts, null, null);

				db.insertRecord(phonenumber, currentDateandTime, newMessage,
						"true");

				ContentValues values = new ContentValues();
				values.put("address", phonenumber);
				values.put("body", newMessage);
				getContentResolver().insert(Uri.parse("content://sms/sent"),
						values);
			}
			text.setText("");
		}
		db.close();
		dbM.close();
	}

	// Add Message to the adapter
	void addNewMessage(ChatMessage m) {
		// Scrolls to the newest bubble at index size-1; onCreate sets adapter before any send can
		// happen.
		messages.add(m);
		adapter.notifyDataSetChanged();
		getListView().setSelection(messages.size() - 1);
	}

	/**
	 * Pausing for anything other than in-app navigation or finishing opens the chat list with
	 * "Ja", so it asks for the PIN on return. Setting navigate first stops onStop from starting it
	 * a second time.
	 */
	protected void onPause() {
		super.onPause();
		activity = false;
		if (navigate || isFinishing())
			return;
		navigate = true;
		Intent i = new Intent(this, ChatChooserActivity.class);
		i.putExtra("pin", "Ja");
		startActivity(i);
	}

	protected void onStop() {
		super.onStop();
		activity = false;
		if (navigate || isFinishing())
			return;
		navigate = true;
		Intent i = new Intent(this, ChatChooserActivity.class);
		i.putExtra("pin", "Ja");
		startActivity(i);
	}

	protected void onRestart() {
		super.onRestart();
		activity = true;
	}

	/**
	 * Clearing navigate on return re-arms the jump to the PIN-protected list for the next pause.
	 */
	protected void onResume() {
		super.onResume();
		navigate = false;
	}

}
