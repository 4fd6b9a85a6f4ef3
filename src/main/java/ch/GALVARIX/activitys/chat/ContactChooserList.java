/*
 * Lists the phone's contacts, one row per display name and sorted by name, and opens a chat for
 * the contact the user taps. onCreate reads every phone data row from the contacts provider into
 * list and gives it to ContactAdapter. onItemClick stores the chosen number and the current time
 * through DatabaseManager, then starts ChatActivity. When the activity comes back from the
 * background, onRestart shows a PIN dialog. isshown stops a second dialog from stacking, and wrong
 * counts failed attempts; repeated failures or Cancel send the user to the home screen.
 */
package ch.GALVARIX.activitys.chat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ObmeZo.R;
import ch.GALVARIX.adapters.ContactAdapter;
import ch.GALVARIX.database.DatabaseManager;
import ch.GALVARIX.helper.ContactGetSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This activity displays all contacts. Here you select your contact to chat.
 */
@SuppressLint("SimpleDateFormat")
public class ContactChooserList extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Holds one ContactGetSet per distinct display name; onCreate fills it and the adapter reads
	 * it.
	 */
	private List<ContactGetSet> list = new ArrayList<ContactGetSet>();
	private ListView listView;
	/**
	 * Counts failed PIN attempts; it starts at 0 and is only incremented, never reset, so it adds
	 * up across every dialog shown by this activity instance.
	 */
	int wrong;
	
	/**
	 * True while a PIN dialog is showing, so onRestart does not open a second one on top of it.
	 */
	boolean isshown = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_chooser_list);
		final ActionBar action = getActionBar();
		action.hide();
		
		String fontPath = "font/Champagne_Limousines.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		TextView tv = (TextView) findViewById(R.id.tvContactChoose);
		tv.setTypeface(tf);
		
		listView = (ListView) findViewById(R.id.listContact);	
		listView.setOnItemClickListener(this);
		
		List<String> names = new ArrayList<String>();

		// Returns one row per phone number, so a contact with several numbers appears several
		// times until the name check below collapses them.
		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null); 
		while (phones.moveToNext()) 
		{
			String name=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 

			ContactGetSet objContact = new ContactGetSet();
			objContact.setName(name);
			objContact.setPhoneNo(phoneNumber);
			// only the first entry of each contact name is listed
			boolean chk = names.contains(name);
			if(!chk){
			names.add(name);
			
			list.add(objContact);
			}
		}
		phones.close(); 
		
		ContactAdapter objAdapter = new ContactAdapter(this, this, R.layout.contact_list_row, list);
		listView.setAdapter(objAdapter);
		
		// Sorts with case-sensitive String.compareTo, so uppercase initials come first: "Zoe"
		// sorts before "adam".
		if(list!=null && list.size()!=0){
			Collections.sort(list, new Comparator<ContactGetSet>() 
			{
						@Override
							public int compare(ContactGetSet lhs, ContactGetSet rhs) 
							{
									return lhs.getName().compareTo(rhs.getName());
							} 	
				});     
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onItemClick(final AdapterView<?> listview, View v, int position,
			long id) {

		ContactGetSet bean = (ContactGetSet) listview.getItemAtPosition(position);
		String name = bean.getName();
		String phone = bean.getPhoneNo();

		// The time is formatted twice, once as display text and once as an integer; at 09:07 these
		// are "09:07" and 907, because parseInt drops the leading zero.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String currentDateandTime = sdf.format(new Date());

		SimpleDateFormat sdf2 = new SimpleDateFormat("HHmm");
		int currentDateandTime2 = Integer.parseInt(sdf2.format(new Date()));
	
		// Each tap inserts a new row for this number, and insertRecord also fills in the contact
		// name with Favorite set to Nein and Unread set to 0.
		DatabaseManager db = new DatabaseManager(this);
		db.open();
		db.insertRecord(phone, currentDateandTime, currentDateandTime2);
		db.close();
		
		Intent i = new Intent(ContactChooserList.this, ChatActivity.class);
		i.putExtra("number", phone);
		i.putExtra("name", name);
		i.putExtra("pin", "no");
		startActivity(i);

	}
	
	private void showDialog(){
		final SharedPreferences getD = PreferenceManager.getDefaultSharedPreferences(this);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);    
		View textEntryView = this.getLayoutInflater().inflate(R.layout.pin_dialog, null);
		alert.setView(textEntryView);

		final EditText input = (EditText) textEntryView.findViewById(R.id.etPin);

		alert.setCancelable(false);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				// The entry is compared case-insensitively with the stored pin_value preference.
				String data = getD.getString("pin_value", "0000");
				
				   if(value.equalsIgnoreCase(data)){
				    dialog.cancel();
					isshown = false;
				   
				   }else{
					   // wrong counts earlier failures: the first three wrong entries reopen the
					   // dialog, and the fourth, seen while wrong is 3, sends the user home.
					   if(wrong == 3){
						   Toast.makeText(ContactChooserList.this, "You have entered 3 times the wrong Pin", Toast.LENGTH_SHORT).show();
						   isshown = false;
						   // This goes to the home screen without finishing this activity, so
						   // returning to it runs onRestart and shows the PIN dialog again.
						   finishscreen();
					   }else{
						   Toast.makeText(ContactChooserList.this, "You have entered a wrong Pin", Toast.LENGTH_SHORT).show();
						   dialog.cancel();
						   wrong++;
						   isshown = false;
						   showDialog();
					   }
				   }
			}

		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				isshown = false;
				finishscreen();
			}
		});

		alert.show();
		
		// isshown is set only after show(); both button handlers set it back to false.
		isshown = true;
	}
	
	private void finishscreen(){

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// Back opens ChatChooserActivity with pin set to Nein, and then the default handling
		// finishes this activity.
		Intent i = new Intent(ContactChooserList.this, ChatChooserActivity.class);
		i.putExtra("pin", "Nein");
		startActivity(i);
		super.onBackPressed();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if(isshown==false){
			showDialog();
		}

		
	}
}
