package ch.GALVARIX.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ch.GALVARIX.helper.MessageHelper;

import java.util.ArrayList;

/**
 * This class is like a class which creates the location of the database, set all
 * things for the sql code and have some access on the code.
 */
public class DatabaseMessage {
	//SQL
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS GALVARIXChat "
			+ "(id integer primary key autoincrement, "
			+ "Nummer VARCHAR not null, Time VARCHAR, Message VARCHAR, Boolean VARCHAR);";

	//Settings of the Database
	public static final String KEY_ROWID = "id";
	public static final String KEY_NUMMER = "Nummer";
	public static final String KEY_TIME = "Time";
	public static final String KEY_MESSAGE = "Message";
	public static final String KEY_BOOLEAN = "Boolean";
	/**
	 * Messages live in their own file, separate from the contact list. Both are keyed by the
	 * number in Nummer.
	 */
	private static final String DATABASE_NAME = "GALVARIXChat.db";
	private static final String DATABASE_TABLE = "GALVARIXChat";
	private static final int DATABASE_VERSION = 1;

	private static final String TAG = "DatabaseMessage";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private final Context context;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS GALVARIXChat");
			onCreate(db);
		}
	}

	/**
	 * This is like the constructor
	 * @param ctx is the context of the DB
	 */
	public DatabaseMessage(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * This opens the DB
	 * @return this database
	 * @throws SQLException
	 */
	public DatabaseMessage open() throws SQLException {
		// The first call creates the table through onCreate. Every other method needs this to have
		// been called.
		db = DBHelper.getWritableDatabase();
		return this;
	}
	/**
	 * This closes the DB
	 */
	public void close() {
		DBHelper.close();
	}

	/**
	 * This function inserts a message into the DB.
	 * Values are bound as parameters; String.valueOf keeps null values as the
	 * text "null".
	 * @param nr is the number of the Person which it will save
	 * @param lastcontact is the time of the message
	 * @param Message is the message text
	 * @param Boolean is the value of the Boolean row
	 */
	public void insertRecord(String nr, String lastcontact, String Message,
			String Boolean) {
		String sql = "INSERT INTO " + DATABASE_TABLE
				+ " (Nummer, Time, Message, Boolean)" + " VALUES (?, ?, ?, ?);";
		// Every value, Boolean included, is stored as text, and no SQL NULL is written here.
		db.execSQL(sql, new Object[] { String.valueOf(nr),
				String.valueOf(lastcontact), String.valueOf(Message),
				String.valueOf(Boolean) });
	}
	
	/**
	 * This is a getter and get the messages based on the number
	 * @param Nummer the number to reach all Messages
	 * @return messages
	 */
	public ArrayList<String> getMessages(String Nummer) {

		String[] columns = new String[] { KEY_MESSAGE };
		// There is no ORDER BY, so SQLite does not promise the messages come back in insert order.
		Cursor c = db.query(DATABASE_TABLE, columns, KEY_NUMMER + "=?",
				new String[] { String.valueOf(Nummer) }, null, null, null);
		ArrayList<String> messages = new ArrayList<String>();

		int iMessage = c.getColumnIndex(KEY_MESSAGE);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			
			String result = c.getString(iMessage);
			messages.add(result);
		}
		c.close();
		return messages;
	}
	
	/**
	 * This getter gets the record of a message
	 * @param msg Message content
	 * @return result
	 * @throws SQLException
	 */

	public String[] getRecord(String msg) throws SQLException {
		String[] columns = new String[] { KEY_ROWID, KEY_NUMMER, KEY_TIME,
				KEY_MESSAGE, KEY_BOOLEAN };
		// Matches the exact message text. With repeated texts only the last matching row is
		// returned.
		Cursor c = db.query(DATABASE_TABLE, columns, KEY_MESSAGE + "=?",
				new String[] { String.valueOf(msg) }, null, null, null);

		// Only indices 0 to 4 are filled: id, number, time, message, Boolean. All stay null when
		// nothing matches.
		String[] result = new String[6];

		int iRow = c.getColumnIndex(KEY_ROWID);
		int iNummer = c.getColumnIndex(KEY_NUMMER);
		int iTime = c.getColumnIndex(KEY_TIME);
		int iMessage = c.getColumnIndex(KEY_MESSAGE);
		int iBoolean = c.getColumnIndex(KEY_BOOLEAN);

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

			result[0] = c.getString(iRow);
			result[1] = c.getString(iNummer);
			result[2] = c.getString(iTime);
			result[3] = c.getString(iMessage);
			result[4] = c.getString(iBoolean);
		}
		c.close();
		return result;
	}
	
	/**
	 * This is a getter for all message.
	 * Use this wisely
	 * @param number the number to get all Messages 
	 * @return all
	 * @throws SQLException
	 */
	public ArrayList<MessageHelper> getAllMessages(String number) throws SQLException {
		String[] columns = new String[] { KEY_ROWID, KEY_NUMMER, KEY_TIME,
				KEY_MESSAGE, KEY_BOOLEAN };
		// As in getMessages, row order is left to SQLite.
		Cursor c = db.query(DATABASE_TABLE, columns, KEY_NUMMER + "=?",
				new String[] { String.valueOf(number) }, null, null, null);

		// One array is reused for every row. This works because each MessageHelper receives the
		// String values, not the array.
		String[] result = new String[6];

		int iRow = c.getColumnIndex(KEY_ROWID);
		int iNummer = c.getColumnIndex(KEY_NUMMER);
		int iTime = c.getColumnIndex(KEY_TIME);
		int iMessage = c.getColumnIndex(KEY_MESSAGE);
		int iBoolean = c.getColumnIndex(KEY_BOOLEAN);
		ArrayList<MessageHelper> all = new ArrayList<MessageHelper>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

			result[0] = c.getString(iRow);
			result[1] = c.getString(iNummer);
			result[2] = c.getString(iTime);
			result[3] = c.getString(iMessage);
			result[4] = c.getString(iBoolean);
			// The argument order is message, time, Boolean. A SQL NULL in any of these columns
			// would throw on toString().
			MessageHelper msg = new MessageHelper(result[3].toString(), result[2].toString(), result[4].toString());
			all.add(msg);
		}
		c.close();
		return all;
	}
	
	/**
	 * This deletes all Message in the database
	 * @return true if any message was deleted
	 */
	public boolean deleteAll() {
		// A null where clause removes the messages of every number.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * This function removes the messages of a number in the DB
	 * @param nr of the number
	 * @return true if any message was deleted
	 */
	public boolean deleteRecord(String nr) {
		// Removes the whole conversation for this number.
		return db.delete(DATABASE_TABLE, "Nummer=?", new String[] { String.valueOf(nr) }) > 0;
	}
}
