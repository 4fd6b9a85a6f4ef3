package ch.GALVARIX;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The phone's contacts, and touches and clicks on the screens as a finger would. */
public final class Screens {

	private Screens() {
	}

	/** Down at fromX, up at toX: a left swipe when toX is smaller. */
	public static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** The view that shows this text or content description. */
	public static View find(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		if (found.isEmpty())
			throw new AssertionError("no view shows " + text);
		return found.get(0);
	}

	public static void click(Activity activity, String text) {
		find(activity, text).performClick();
	}

	/** Puts the contacts stand-in in place of the phone's contacts app. */
	public static void contactsApp() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact to the phone's contacts; photo may be null. */
	public static void contact(Context context, String name, String number, byte[] photo) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		values.put(ContactsContract.Contacts.Photo.PHOTO, photo);
		context.getContentResolver().insert(Phone.CONTENT_URI, values);
	}
}
