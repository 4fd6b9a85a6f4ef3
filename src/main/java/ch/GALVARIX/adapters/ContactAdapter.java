/*
 * Builds the rows of a contact list from the ContactGetSet items handed to ArrayAdapter. Each
 * getView reuses or inflates the row layout given to the constructor, then fills in the name, the
 * number and a photo fetched from the phone's contacts by number.
 */
package ch.GALVARIX.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ObmeZo.R;
import ch.GALVARIX.helper.ContactGetSet;
import ch.GALVARIX.helper.ContactHelper;

import java.util.List;

/**
 * This class creates the rows of the contact list: photo, name and number.
 */
public class ContactAdapter extends ArrayAdapter<ContactGetSet> {

	private Activity activity;
	private int row;

	public ContactAdapter(Context context, Activity activity, int row,
			List<ContactGetSet> items) {
		super(context, row, items);
		this.activity = activity;
		this.row = row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = activity.getLayoutInflater().inflate(row, parent, false);

		// The photo is looked up again on every call, including when a recycled row is refilled.
		// getFacebookPhoto falls back to the default picture when the contact has none.
		ContactGetSet contact = getItem(position);
		((TextView) vi.findViewById(R.id.lvContactName)).setText(contact.getName());
		((TextView) vi.findViewById(R.id.lvContactNumber)).setText(contact.getPhoneNo());
		((ImageView) vi.findViewById(R.id.lvImg)).setImageBitmap(ContactHelper
				.getFacebookPhoto(activity, contact.getPhoneNo()));
		return vi;
	}
}
