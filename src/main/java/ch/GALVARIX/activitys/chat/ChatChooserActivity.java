/*
 * Lists stored conversations behind a PIN. onCreate sorts the contact table and builds one map per
 * name with its time and unread value for ChatListAdapter. A tap opens ChatActivity and a long
 * press asks to delete the contact; refresh() rebuilds the same list. When started with pin "Ja",
 * or restarted without a dialog up, it asks for the PIN stored by PINChoose. The DatabaseManager
 * opened in onCreate stays open until onDestroy closes it.
 */
package ch.GALVARIX.activitys.chat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ObmeZo.R;
import ch.GALVARIX.adapters.ChatListAdapter;
import ch.GALVARIX.database.DatabaseManager;
import ch.GALVARIX.helper.ContactHelper;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class ChatChooserActivity extends ListActivity {

	/**
	 * True while the PIN dialog is showing, so onRestart does not stack a second dialog.
	 */
	boolean isshown = false;

	DatabaseManager db;
	ArrayList<String> names;

	/**
	 * Of these keys, only KEY_NAME, KEY_TIME and KEY_UNREAD are filled in this class.
	 */
	public static final String KEY_SONG = "song";

	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_NAME = "name";
	public static final String KEY_TIME = "time";
	public static final String KEY_THUMB_URL = "thumb_url";
	public static final String KEY_UNREAD = "unread";

	ChatListAdapter adapter;
	ListView list;

	/**
	 * Count of wrong PIN entries, starting at 0 and incremented by showDialog.
	 */
	int wrong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat__chooser);

		ActionBar action = getActionBar();
		action.hide();

		AdBuddiz.cacheAds(this);

		Random rand = new Random();
		// nextInt(3) returns 0, 1 or 2 and only 2 shows a cached ad, giving a one-in-three chance
		// per creation.
		int r = rand.nextInt(3);
		if (r == 2)
			AdBuddiz.showAd(this);

		Intent i = getIntent();
		// Callers pass "Ja" to ask for the PIN and "Nein" to skip it; the extra has to be present
		// for this comparison.
		if (i.getStringExtra("pin").equalsIgnoreCase("Ja"))
			showDialog();

		// Font
		String fontPath = "font/Champagne_Limousines.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		TextView tv = (TextView) findViewById(R.id.tvChatchoose);
		tv.setTypeface(tf);

		// Sort Database
		db = new DatabaseManager(this);
		db.open();
		db.sort();

		list = getListView();

		ArrayList<HashMap<String, String>> chatList = new ArrayList<HashMap<String, String>>();
		names = db.getName();

		for (int i1 = 0, size = names.size(); i1 < size; i1++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// getRecord(name) returns the row as strings: index 2 is shown as the time and index 5
			// as the unread value. The order of names follows the sort() just done.
			String[] records = db.getRecord(names.get(i1));

			String name = names.get(i1);

			map.put(KEY_NAME, name);
			map.put(KEY_TIME, records[2]);
			map.put(KEY_UNREAD, records[5]);

			// adding HashList to ArrayList
			chatList.add(map);
		}

		adapter = new ChatListAdapter(this, this,
				chatList);
		setListAdapter(adapter);

		// Set OnClick on ListItem
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The contact is found again by the name text in the tapped row. Index 1 is passed
				// as the number, and the name passed on comes from ContactHelper using that
				// number.
				String selected = ((TextView) arg1
						.findViewById(R.id.ContactName)).getText().toString();
				String[] items = db.getRecord(selected);

				Intent i = new Intent(ChatChooserActivity.this,
						ChatActivity.class);
				i.putExtra("number", items[1].toString());
				i.putExtra("name", ContactHelper.getContactName(ChatChooserActivity.this, items[1].toString()));
				startActivity(i);
			}
		});

		// Set OnLongClick on ListItem
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, final View arg1,
					int arg2, long arg3) {
				String selected = ((TextView) arg1
						.findViewById(R.id.ContactName)).getText().toString();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ChatChooserActivity.this);
				builder.setTitle("Delete");
				builder.setMessage("Do you want to delete " + selected + " ?");

				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Deletes by the displayed name, re-sorts, then refresh() replaces
								// the adapter with a freshly built list.
								String selected = ((TextView) arg1
										.findViewById(R.id.ContactName))
										.getText().toString();
								db.open();
								db.deleteRecord(selected);
								db.sort();
								refresh();
								adapter.notifyDataSetChanged();
							}
						});

				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				builder.show();

				return true;
			}
		});

	}

	// BackButton
	@Override
	public void onBackPressed() {
		// Goes to the home screen first, then lets the default back handling finish this activity.
		finishscreen();
		super.onBackPressed();
	}

	/**
	 * Builds rows the same way as onCreate, but sets a new adapter instead of updating the old
	 * one, so a later notifyDataSetChanged acts on the new adapter.
	 */
	public void refresh() {
		ArrayList<HashMap<String, String>> chatList = new ArrayList<HashMap<String, String>>();
		names = db.getName();

		for (int i = 0, size = names.size(); i < size; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String[] records = db.getRecord(names.get(i));

			String name = names.get(i);

			map.put(KEY_NAME, name);

			map.put(KEY_TIME, records[2]);
			map.put(KEY_UNREAD, records[5]);

			chatList.add(map);
		}

		adapter = new ChatListAdapter(this, this,
				chatList);
		setListAdapter(adapter);

	}

	public void add(View v) {
		Intent intent = new Intent(this, ContactChooserList.class);
		startActivity(intent);

	}

	public void settings(View v) {
		// Opened by an implicit action string; startActivity throws ActivityNotFoundException if
		// no activity declares it.
		Intent i = new Intent("com.example.des.PREFS");
		startActivity(i);
	}

	/**
	 * Compares the entry, ignoring case, with pin_value, which defaults to "0000". On a miss with
	 * wrong below 3 it toasts, counts and reopens itself. The check for 3 comes before the
	 * increment, so a fourth wrong entry in a row sends the user home. The dialog cannot be
	 * cancelled, so only its buttons close it.
	 */
	private void showDialog() {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View textEntryView = inflater.inflate(R.layout.pin_dialog, null);

		alert.setView(textEntryView);

		final EditText input = (EditText) textEntryView
				.findViewById(R.id.etPin);

		alert.setCancelable(false);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String value = input.getText().toString();

				String data = prefs.getString("pin_value", "0000");

				if (value.equalsIgnoreCase(data)) {
					dialog.cancel();
					isshown = false;
				} else if (wrong == 3) {
					Toast.makeText(ChatChooserActivity.this,
							"You have entered 3 times the wrong Pin",
							Toast.LENGTH_SHORT).show();
					isshown = false;
					finishscreen();

				} else {

					Toast.makeText(ChatChooserActivity.this,
							"You have entered a wrong Pin", Toast.LENGTH_SHORT)
							.show();
					dialog.cancel();
					wrong += 1;
					isshown = false;
					showDialog();
				}

			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						isshown = false;
						finishscreen();

					}
				});

		alert.show();
		isshown = true;
	}

	/**
	 * Starts the home screen in a new task; this activity is not finished and only moves to the
	 * background.
	 */
	private void finishscreen() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Coming back from another screen re-sorts the table and asks for the PIN unless the dialog is
	 * already showing.
	 */
	protected void onRestart() {
		super.onRestart();
		db.sort();

		if (!isshown)
			showDialog();
	}

	/**
	 * Closes the helper that has stayed open since onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

}
