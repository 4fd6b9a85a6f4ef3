package ch.GALVARIX.prefrence;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ch.ObmeZo.R;
import ch.GALVARIX.activitys.chat.ChatChooserActivity;

/**
 *<strong>ForgotPassword</strong>
 *
 * <p>Änderung des "User Passwort"   
 * </p>
 * 
 */
public class ForgotPassword extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		// no action bar for this class
		ActionBar action = getActionBar();
		action.hide();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.forgot_password, menu);
		return true;
	}

	/**Prüft ob das Passwort dem alten Password entsprich*/
	public void Submit(View v) {
		EditText etPass = (EditText) findViewById(R.id.etCurrentPass);
		EditText etPassNew = (EditText) findViewById(R.id.etNewPass);
		EditText etPassVerif = (EditText) findViewById(R.id.etVerfiPass);
		//holt das Passwort aus den Shared Preference
		String pass = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("pin_value", "0000");
		// Überprüft ob alle Felder ausgefüllt sind.
		boolean missing = false;
		if (etPass.getText().toString().length() == 0) {
			etPass.setError("Please enter your current password");
			missing = true;
		}
		if (etPassNew.getText().toString().length() == 0) {
			etPassNew.setError("Please enter your new password");
			missing = true;
		}

		if (etPassVerif.getText().toString().length() == 0) {
			etPassVerif.setError("Please verify your new password");
			missing = true;
		}
		if (missing) {
			return;
		}
		// überprüft ob das Passwort übereinstimmen
		if (etPass.getText().toString().equalsIgnoreCase(pass)) {
			if (etPassNew.getText().toString()
					.equalsIgnoreCase(etPassVerif.getText().toString())) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("pin_value", etPassNew.getText().toString());
				editor.commit();
				Toast.makeText(this, "Password changed successfully",
						Toast.LENGTH_SHORT).show();
				// wechselt zurück zum Chatfenster sobald das Password erfolgreich geändert wurde.
				Intent i = new Intent(this, ChatChooserActivity.class);
				i.putExtra("pin", "Nein");
				startActivity(i);

			} else {
				etPassNew.setError("Please verify your new password");
			}
		} else {
			etPass.setError("Your Password is incorrect");
		}

	}
}
