/*
 * Lets the user pick a PIN during first setup. A right-to-left swipe across the layout, with a
 * non-blank PIN typed, stores the PIN and a first-run flag, then opens the chat list without
 * asking for the PIN. StartScreenActivity later reads that flag to skip ahead, and
 * ChatChooserActivity checks entered PINs against the stored one.
 */
package ch.GALVARIX.activitys;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ObmeZo.R;
import ch.GALVARIX.activitys.chat.ChatChooserActivity;

public class PINChoose extends Activity implements View.OnTouchListener {
	/**
	 * X position of the last ACTION_DOWN, kept between touch events so ACTION_UP can measure the
	 * swipe distance.
	 */
	private int touchX;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinchoose);
		ActionBar action = getActionBar();
		action.hide();
		
		String fontPath = "font/Champagne_Limousines.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		
		TextView tv = (TextView) findViewById(R.id.tvPINsub);
		tv.setTypeface(tf);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlPinChoose);
		rl.setOnTouchListener(this);
		
	}

	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		EditText et = (EditText)findViewById(R.id.etPinChoose);
		String pin = et.getText().toString().trim();
		
		int aktion = event.getAction();
		if (aktion == MotionEvent.ACTION_DOWN)
			touchX=(int)event.getX(); 
		
		if (aktion == MotionEvent.ACTION_UP){
			int tx=(int)event.getX(); 
			
			// Only a leftward swipe of more than 10 pixels counts: down at x=300 and up at x=250
			// gives 50 and proceeds, while a rightward swipe gives a negative difference and is
			// ignored.
			if (touchX - tx > 10){
				if (pin.equalsIgnoreCase(""))
					Toast.makeText(this, "You need to enter a PIN", Toast.LENGTH_SHORT).show();
				else{
					SharedPreferences settings = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
					SharedPreferences.Editor edit = settings.edit();
					edit.putBoolean("hasRun", true);
					edit.commit();
					
					SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("pin_value", pin);
					editor.commit();
						
					Intent i = new Intent(this,ChatChooserActivity.class);
					// "Nein" tells ChatChooserActivity to skip its PIN dialog, since the PIN was
					// just chosen.
					i.putExtra("pin", "Nein");
					startActivity(i);
				}
			}
		}
			return true;
	}
	

	


}
