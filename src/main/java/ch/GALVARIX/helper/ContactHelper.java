package ch.GALVARIX.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import ch.ObmeZo.R;
import ch.GALVARIX.database.DatabaseManager;

import java.io.InputStream;

/**
 * Looks up names, numbers and photos of the phone's contacts.
 */
public class ContactHelper {

	/**
	 * The display name of a number in the phone's contacts, "" when there is none.
	 */
	public static String getContactName(Context context, String number) {
		String name = "";
		Cursor c = lookup(context, number, PhoneLookup.DISPLAY_NAME);
		if (c == null)
			return name;
		if (c.moveToFirst())
			name = c.getString(0);
		c.close();
		return name;
	}

	/**
	 * The number stored for a name in the chat list.
	 */
	public static String getNumber(String name, Context context) {
		DatabaseManager db = new DatabaseManager(context);
		db.open();
		String number = db.getNumberfromName(name);
		db.close();
		return number;
	}

	/**
	 * The photo of the contact with this number, else the default picture.
	 */
	public static Bitmap getFacebookPhoto(Context context, String number) {
		ContentResolver cr = context.getContentResolver();
		Bitmap photo = null;
		Cursor c = lookup(context, number, PhoneLookup._ID);
		if (c != null) {
			if (c.moveToFirst()) {
				Uri contact = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, c.getLong(0));
				InputStream in = ContactsContract.Contacts
						.openContactPhotoInputStream(cr, contact);
				if (in != null)
					photo = BitmapFactory.decodeStream(in);
			}
			c.close();
		}
		if (photo == null)
			photo = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_profile_pic);
		return photo;
	}

	/**
	 * A copy of the bitmap with rounded corners of the given radius.
	 */
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rect, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	private static Cursor lookup(Context context, String number, String column) {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		return context.getContentResolver().query(uri, new String[] { column },
				null, null, null);
	}
}
