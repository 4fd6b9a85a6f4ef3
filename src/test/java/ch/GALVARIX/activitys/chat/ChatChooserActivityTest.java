/*
 * Checks the chat list screen with two conversations whose numbers match two phone contacts, one
 * with a photo and one without. Rows are built straight from the list's adapter to read the name,
 * time, unread badge and photo. Tapping a row opens the chat, and a long press asks before
 * deleting. Native graphics mode is used so that bitmap pixels can be read back.
 */
package ch.GALVARIX.activitys.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ch.ObmeZo.R;
import ch.GALVARIX.Screens;
import ch.GALVARIX.database.DatabaseManager;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatChooserActivityTest {

	private ChatChooserActivity activity;
	private ListView list;

	@Before
	public void twoConversations() {
		// A plain red 60x60 picture, stored as the PNG photo of the first contact, so that its row
		// can be recognised by colour.
		Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);

		Screens.contactsApp();
		Screens.contact(RuntimeEnvironment.getApplication(), "Anna", "0791111111", png.toByteArray());
		Screens.contact(RuntimeEnvironment.getApplication(), "Ben", "0792222222", null);
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
		db.insertRecord("0791111111", "09:15", 915);
		db.insertRecord("0792222222", "10:30", 1030);
		// Two unread messages for the first conversation only, so the second row shows an empty
		// badge.
		db.updateUnread("Anna", "2");
		db.close();

		activity = Robolectric.buildActivity(ChatChooserActivity.class,
				new Intent().putExtra("pin", "Nein")).setup().get();
		list = activity.getListView();
	}

	/**
	 * Asks the adapter for a new row with no recycled view, independent of what the list has laid
	 * out.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int photoCentre(View row) {
		Bitmap photo = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getBitmap();
		// Reads only the centre pixel of the shown picture, so the check depends on its colour and
		// not on its size.
		return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
	}

	@Test
	public void eachConversationShowsNameTimeBadgeAndPhoto() {
		assertEquals(2, list.getCount());
		View anna = row(0);
		assertEquals("Anna", text(anna, R.id.ContactName));
		assertEquals("09:15", text(anna, R.id.LastContact));
		assertEquals("2", text(anna, R.id.tvUnread));
		assertEquals(Color.RED, photoCentre(anna));

		View ben = row(1);
		assertEquals("Ben", text(ben, R.id.ContactName));
		assertEquals("", text(ben, R.id.tvUnread));
		// With no unread messages, the badge has neither text nor background.
		assertNull(ben.findViewById(R.id.tvUnread).getBackground());
		// The contact without a photo gets the default profile picture, recognised by its centre
		// colour.
		assertEquals(Color.rgb(96, 125, 139), photoCentre(ben));
	}

	@Test
	public void aTapOpensTheChatWithNumberAndName() {
		// Calls the click listener directly with position 1, which must map to the second
		// conversation's number and name.
		list.getOnItemClickListener().onItemClick(list, row(1), 1, 1);

		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("0792222222", chat.getStringExtra("number"));
		assertEquals("Ben", chat.getStringExtra("name"));
	}

	/** Holds a finger on the row until the long press fires, then lifts it. */
	private AlertDialog longPress(int position) {
		// A real touch sequence on the laid-out list: a press on the middle of the row, then the
		// main looper runs for twice the long-press timeout so the long-press callback fires
		// before the finger lifts.
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press must not also count as a tap, so no chat is opened.
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to delete Anna ?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void aLongPressAsksAndYesDeletesTheConversation() {
		// The negative button keeps both conversations; the positive one removes the row and its
		// database record.
		longPress(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.getListView().getCount());

		longPress(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list view is read from the activity again before the rows are counted after the
		// deletion.
		list = activity.getListView();
		assertEquals(1, list.getCount());
		assertEquals("Ben", text(row(0), R.id.ContactName));
		DatabaseManager db = new DatabaseManager(activity).open();
		assertNull(db.getRecord("Anna")[0]);
		db.close();
	}

	@Test
	public void addOpensTheContactChooser() {
		Screens.click(activity, "Add");
		assertEquals(ContactChooserList.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
