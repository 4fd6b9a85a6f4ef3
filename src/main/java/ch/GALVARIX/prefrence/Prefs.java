package ch.GALVARIX.prefrence;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import ch.ObmeZo.R;

/**
 * 
 * <strong>Prefs.Class</strong>
 * 
 * <p>Anzeige der Einstellungen der App</p>
 */
public class Prefs extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences settings;

	/**
	 * Lade Einstellungsmaske auf.
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// XML zu laden
		addPreferencesFromResource(R.xml.prefs);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		settings.registerOnSharedPreferenceChangeListener(this);
		// kein Home-Icon in der Action Bar
		ActionBar action = getActionBar();
		action.setDisplayShowHomeEnabled(false);

		// zeigt setting als Überschrift an
		action.setTitle("Settings");

	}

	@Override
	public void onSharedPreferenceChanged(
			final SharedPreferences sharedPreferences, final String key) {
		// Immer, wenn ein Wert geändert - zurzeit ohne Funktion.

	}

}
