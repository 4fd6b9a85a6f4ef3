package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's contacts app (authority com.android.contacts), which the host does
 * not have. Register it with Robolectric.setupContentProvider(ContactsProvider.class,
 * ContactsContract.AUTHORITY) and add a contact by inserting Phone.DISPLAY_NAME, Phone.NUMBER and,
 * where there is one, Contacts.Photo.PHOTO (image bytes). A second number under the same name
 * joins that contact. It answers the phone numbers (Phone.CONTENT_URI), the lookup of a number
 * (PhoneLookup.CONTENT_FILTER_URI/number) and a contact's photo (contacts/id/photo).
 */
public class ContactsProvider extends ContentProvider {

	private static final int PHONES = 1;
	private static final int LOOKUP = 2;
	private static final int PHOTO = 3;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
	}

	/** One row per number: the contact's id, name, number and photo. */
	private final List<Map<String, Object>> phones = new ArrayList<Map<String, Object>>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String name = values.getAsString(Phone.DISPLAY_NAME);
		long id = phones.size() + 1;
		for (Map<String, Object> row : phones) {
			if (name.equals(row.get(Phone.DISPLAY_NAME)))
				id = (Long) row.get(Phone.CONTACT_ID);
		}
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(Phone.CONTACT_ID, id);
		row.put(PhoneLookup._ID, id);
		row.put(Phone.DISPLAY_NAME, name);
		row.put(Phone.NUMBER, values.getAsString(Phone.NUMBER));
		row.put(Contacts.Photo.PHOTO, values.getAsByteArray(Contacts.Photo.PHOTO));
		phones.add(row);
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (projection == null)
			projection = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
		MatrixCursor cursor = new MatrixCursor(projection);
		int match = MATCHER.match(uri);
		for (Map<String, Object> row : phones) {
			boolean wanted;
			if (match == PHONES) {
				wanted = true;
			} else if (match == LOOKUP) {
				wanted = PhoneNumberUtils.compare(uri.getLastPathSegment(),
						(String) row.get(Phone.NUMBER));
			} else if (match == PHOTO) {
				wanted = row.get(Phone.CONTACT_ID).toString().equals(uri.getPathSegments().get(1))
						&& row.get(Contacts.Photo.PHOTO) != null;
			} else {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			if (!wanted)
				continue;
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = row.get(projection[i]);
			cursor.addRow(values);
			if (match == PHOTO)
				break;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
