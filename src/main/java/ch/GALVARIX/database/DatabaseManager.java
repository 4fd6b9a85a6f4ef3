package ch.GALVARIX.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ch.GALVARIX.helper.ContactHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This is like a class which creates the location of the database, set all
 * things for the sql code and have some access on the code.
 */

@SuppressLint("SimpleDateFormat")
public class DatabaseManager {

	// Sql Code to run
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS GALVARIX "
			+ "(id integer primary key autoincrement, "
			+ "Nummer VARCHAR not null, Name VARCHAR, LastContact VARCHAR, LastContactInteger INTEGER, "
			+ "Favorite VARCHAR, Unread VARCHAR);";

	// Settings of the Database
	public static final String KEY_ROWID = "id";
	public static final String KEY_NUMMER = "Nummer";
	public static final String KEY_NAME = "Name";
	public static final String KEY_LASTCONTACT = "LastContact";
	public static final String KEY_LASTCONINTGER = "LastContactInteger";
	public static final String KEY_FAVORITE = "Favorite";
	public static final String KEY_UNREAD = "Unread";
	private static final String DATABASE_NAME = "GALVARIX.db";
	private static final String DATABASE_TABLE = "GALVARIX";
	/**
	 * Raising this version runs onUpgrade, which drops the table and all its rows.
	 */
	private static final int DATABASE_VERSION = 6;
	private static final String TAG = "DatabaseManager";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private final Context context;

	/**
	 * Creates the table on the first open of GALVARIX.db and rebuilds it on a version change.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
				// A failed CREATE is only printed, and later queries then fail on the missing
				// table.
				e.printStackTrace();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS GALVARIX");
			onCreate(db);
		}
	}

	/**
	 * This is like the constructor
	 * 
	 * @param ctx
	 *            is the context of the DB
	 */
	public DatabaseManager(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * This opens the DB
	 * 
	 * @return this manager
	 * @throws SQLException
	 */
	public DatabaseManager open() throws SQLException {
		// The first call after a DATABASE_VERSION change runs onCreate or onUpgrade. Every other
		// method needs this to have been called.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * This closes the DB
	 */
	public void close() {
		// Closes the helper's database. open must be called again before any further query.
		DBHelper.close();
	}

	/**
	 * This function inserts a record into the DB.
	 * Values are bound as parameters; String.valueOf keeps null values as the
	 * text "null".
	 * 
	 * @param nr
	 *            is the number of the Person which it will save
	 * @param lastcontact
	 *            is the time of the last contact
	 * @param lastcontactint
	 *            this is also the time of the last contact but int based
	 */
	public void insertRecord(String nr, String lastcontact, int lastcontactint) {
		// New rows start as not a favorite ('Nein') with '0' unread. Name is looked up from the
		// number at insert time.
		String sql = "INSERT INTO " + DATABASE_TABLE
				+ " (Nummer, Name , LastContact, LastContactInteger, Favorite, Unread)"
				+ " VALUES (?, ?, ?, ?, 'Nein', '0');";
		// lastcontactint is bound as text. The INTEGER affinity of LastContactInteger stores "905"
		// as the number 905.
		db.execSQL(sql, new Object[] { String.valueOf(nr),
				String.valueOf(ContactHelper.getContactName(context, nr)),
				String.valueOf(lastcontact), String.valueOf(lastcontactint) });

	}
	public void sort(){
		 db.rawQuery("SELECT LastContactInteger FROM " + DATABASE_TABLE + " ORDER BY LastContactInteger COLLATE NOCASE;", null).close();
 	}
	
	/**
	 * This function updates the unread row
	 * 
	 * @param name is the name of the Unread field which will be updated
	 * @param unread is the Unread number
	 */
	public void updateUnread(String name, String unread) {
		// Names are not unique, so this updates every row with that name.
		String sql = "UPDATE " + DATABASE_TABLE + " set " + KEY_UNREAD
				+ " = ? WHERE " + KEY_NAME + " = ?;";
		db.execSQL(sql, new Object[] { String.valueOf(unread), String.valueOf(name) });

	}
	
	/**
	 * This function sets the unread field to "0"
	 * @param name is the name of the Unread field which will be updated
	 */
	public void updateClearUnread(String name) {
		String sql = "UPDATE " + DATABASE_TABLE + " set " + KEY_UNREAD
				+ " = '0' WHERE " + KEY_NAME + " = ?;";
		db.execSQL(sql, new Object[] { String.valueOf(name) });
	}

	/**
	 * This function updates the row Time
	 * 
	 * @param name is the name from the row to update
	 */
	public void updateTime(String name) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String currentDateandTime = sdf.format(new Date());

		// Only the HH:mm text changes. LastContactInteger keeps the time from the insert.
		String sql = "UPDATE " + DATABASE_TABLE + " set " + KEY_LASTCONTACT
				+ " = ? WHERE " + KEY_NAME + " = ?;";
		db.execSQL(sql, new Object[] { currentDateandTime, String.valueOf(name) });
	}

	/**
	 * This function updates the fav row
	 * 
	 * @param name
	 *            is the name from the contact
	 * @param bool
	 *            is the new favorite value, "Nein" when the contact is not a
	 *            fav
	 */
	public void updateFav(String name, String bool) {
		String sql = "UPDATE " + DATABASE_TABLE + " set " + KEY_FAVORITE
				+ " = ? WHERE " + KEY_NAME + " = ?;";
		db.execSQL(sql, new Object[] { String.valueOf(bool), String.valueOf(name) });
	}

	/**
	 * This function gets all names in a arraylist
	 * 
	 * @return the arraylist names
	 */
	public ArrayList<String> getName() {
		// There is one entry per row, so a name stored twice appears twice. Null names are
		// included.
		String[] columns = new String[] { KEY_NAME };
		Cursor c = db.query(DATABASE_TABLE, columns, null, null, null, null,
				null);
		ArrayList<String> names = new ArrayList<String>();

		int iName = c.getColumnIndex(KEY_NAME);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			String result = c.getString(iName);
			names.add(result);
		}
		c.close();
		return names;
	}

	/**
	 * This function returns the record of a name as an array
	 * 
	 * @param name
	 * @return the array result
	 * @throws SQLException
	 */
	public String[] getRecord(String name) throws SQLException {
		String[] columns = new String[] { KEY_ROWID, KEY_NUMMER, KEY_NAME,
				KEY_LASTCONTACT, KEY_FAVORITE, KEY_UNREAD };
		Cursor c = db.query(DATABASE_TABLE, columns, KEY_NAME + "=?",
				new String[] { String.valueOf(name) }, null, null, null);

		// The order is id, number, last contact, name, favorite, unread, so indices 2 and 3 do not
		// follow the column list. If no row matches, all six stay null. If several match, the last
		// one wins.
		String[] result = new String[6];

		int iRow = c.getColumnIndex(KEY_ROWID);
		int iNummer = c.getColumnIndex(KEY_NUMMER);
		int iName = c.getColumnIndex(KEY_NAME);

		int iLastContact = c.getColumnIndex(KEY_LASTCONTACT);
		int iFav = c.getColumnIndex(KEY_FAVORITE);
		int iUnread = c.getColumnIndex(KEY_UNREAD);

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

			result[0] = c.getString(iRow);
			result[1] = c.getString(iNummer);
			result[2] = c.getString(iLastContact);
			result[3] = c.getString(iName);
			result[4] = c.getString(iFav);
			result[5] = c.getString(iUnread);
		}
		c.close();
		return result;
	}

	/**
	 * This function gets the name based on the number
	 * 
	 * @param number
	 *            where the name to get
	 * @return result
	 * @throws SQLException
	 */
	public String getNamefromNumber(String number) throws SQLException {
		String[] columns = new String[] { KEY_NAME };
		Cursor c = db.query(DATABASE_TABLE, columns, KEY_NUMMER + "=?",
				new String[] { String.valueOf(number) }, null, null, null);

		// Stays empty when no row has this number. With several matches the last one is returned.
		String result = "";

		int iName = c.getColumnIndex(KEY_NAME);

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			result = c.getString(iName);
		}
		c.close();
		return result;
	}

	/**
	 * This function gets a number based on the name
	 * @param name of the person to get the number
	 * @return result
	 * @throws SQLException
	 */
	public String getNumberfromName(String name) throws SQLException {
		String[] columns = new String[] { KEY_NUMMER };
		Cursor c = db.query(DATABASE_TABLE, columns, KEY_NAME + "=?",
				new String[] { String.valueOf(name) }, null, null, null);

		// Empty when the name is unknown. With duplicate names the number of the last matching row
		// is returned.
		String result = "";
		int iNummer = c.getColumnIndex(KEY_NUMMER);

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			result = c.getString(iNummer);
		}
		c.close();
		return result;
	}

	/**
	 * This function return the value in the fav row
	 * @param name of the person which to check
	 * @return result Favorite
	 * @throws SQLException
	 */
	public String getFav(String name) throws SQLException {
		String[] columns = new String[] { KEY_FAVORITE };
		Cursor c = db.query(DATABASE_TABLE, columns, KEY_NAME + "=?",
				new String[] { String.valueOf(name) }, null, null, null);

		// Empty when the name is unknown. Rows hold 'Nein' unless updateFav changed it.
		String result = "";
		int iFav = c.getColumnIndex(KEY_FAVORITE);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			result = c.getString(iFav);
		}
		c.close();
		return result;
	}

	/**
	 * This function deletes all records
	 * @return true if any record was deleted
	 */
	public boolean deleteAll() {
		// A null where clause removes every row. The count of removed rows gives the result.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * This function deletes a record in the database
	 * @param name of the person which the record should be deleted
	 * @return true if any record was deleted
	 */
	public boolean deleteRecord(String name) {
		// Removes every row with this name, duplicates included.
		return db.delete(DATABASE_TABLE, "Name=?", new String[] { String.valueOf(name) }) > 0;
	}
}
