package ch.GALVARIX.helper;

/**
 * <strong>MessageHelper.java</strong>
 * 
 * <p>Einfache Hilfsklasse für das Chatfenster.</p>
 * 
 */
public class MessageHelper {
	String msg;
	String time;
	boolean bole;

	/**
	 * Erstellt ein Nachrichtenobjekt aus den übergebenen Parametern.
	 * 
	 * @param nachricht
	 *            String
	 * @param zeit
	 *            String
	 * @param richtigfalsch
	 *            String
	 */

	public MessageHelper(final String nachricht, final String zeit,
			final String richtigfalsch) {
		this.msg = nachricht;
		this.time = zeit;
		if (richtigfalsch.equalsIgnoreCase("true")) {
			this.bole = true;
		} else {
			this.bole = false;
		}

	}

	/**
	 * ruft die Nachricht auf.
	 * 
	 * @return String
	 */
	public String getMessage() {
		return msg;
	}

	/**
	 * setzt die Nachricht.
	 * 
	 * @param nachricht
	 *            String
	 */
	public void setMessage(final String nachricht) {
		msg = nachricht;
	}

	/**
	 * ruft den Wahrheitswert auf.
	 * 
	 * @return boolean
	 */
	public boolean getBoolean() {
		return bole;
	}

	/**
	 * ruft die Zeitangabe auf.
	 * 
	 * @return String
	 */
	public String getTime() {
		return time;
	}

}
