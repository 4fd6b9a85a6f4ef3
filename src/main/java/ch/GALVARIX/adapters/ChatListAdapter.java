/*
 * Draws each chat summary map as a row showing the contact name, the last-contact time, an unread
 * badge and a rounded photo. Each map must hold the keys name, time and unread. getView looks up
 * the number for the name through ContactHelper and loads the photo by that number.
 */
package ch.GALVARIX.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ObmeZo.R;
import ch.GALVARIX.database.DatabaseManager;
import ch.GALVARIX.helper.ContactHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class creates the rows of the chat list
 */
public class ChatListAdapter extends BaseAdapter {

	private Activity activity;
	private Context context;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * The inflater is static and replaced by each new adapter, so all instances share the one from
	 * the latest Activity.
	 */
	private static LayoutInflater inflater = null;

	public ChatListAdapter(Context c, Activity a,
			ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		context = c;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the map, so getItem callers receive an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused when one is passed in; only a new row is inflated.
		if (convertView == null)
			vi = inflater.inflate(R.layout.chat_chooser_list, null);

		TextView contactname = (TextView) vi.findViewById(R.id.ContactName);
		TextView lastcontact = (TextView) vi.findViewById(R.id.LastContact);
		TextView unread = (TextView) vi.findViewById(R.id.tvUnread);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image); // thumb
																				// image

		HashMap<String, String> chat = data.get(position);

		String name = chat.get("name");
		// The database is opened and closed around the number lookup each time a row is drawn.
		DatabaseManager db = new DatabaseManager(context);
		db.open();
		String number = ContactHelper.getNumber(name, context);
		db.close();
		Bitmap img = ContactHelper.getFacebookPhoto(context, number);

		String fontPath = "font/Champagne_Limousines.ttf";
		Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);

		contactname.setText(name);
		contactname.setTypeface(tf);
		lastcontact.setText(chat.get("time"));
		lastcontact.setTypeface(tf);

		String unre = chat.get("unread");
		// An unread value of "0" clears both the text and the background; this matters because a
		// recycled row may still show the previous row's badge. Any other value, such as "3", is
		// shown on the unread drawable, and a missing key throws here.
		if (unre.equalsIgnoreCase("0")) {
			unread.setText("");
			unread.setBackgroundResource(0);
		} else {
			unread.setText(unre);
			unread.setTypeface(tf);
			unread.setBackgroundResource(R.drawable.unread);
		}

		thumb_image.setImageBitmap(ContactHelper
				.getRoundedRectBitmap(img, 18));
		return vi;
	}
}
