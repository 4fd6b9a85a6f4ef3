/*
 * Entry screen. If the first-run flag that PINChoose writes is already set, it forwards at once to
 * the chat list and asks for the PIN there. Otherwise it shows the styled title and waits for
 * either a left swipe, which opens the tutorial, or lock(), which opens PINChoose.
 */
package ch.GALVARIX.activitys;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ObmeZo.R;
import ch.ObmeZo.TutorialStep1;
import ch.GALVARIX.activitys.chat.ChatChooserActivity;

public class StartScreenActivity extends Activity implements View.OnTouchListener {
	private int touchX;
	int wrong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_screen);
		
		ActionBar action = getActionBar();
		action.hide();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlStart);
		rl.setOnTouchListener(this);
		
		 SharedPreferences settings2 = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
		 boolean hasRun = settings2.getBoolean("hasRun", false);
		  if (hasRun) {
		   Intent i = new Intent(this,
		   ChatChooserActivity.class);
		   // "Ja" makes ChatChooserActivity show its PIN dialog, and onCreate still goes on to
		   // build this screen underneath the started activity.
		   i.putExtra("pin", "Ja");
		   startActivity(i);
		   }
		  
		wrong = 0;
		
		
		String fontPath = "font/Champagne_Limousines.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		TextView tvGalvarix = (TextView) findViewById(R.id.tvpadesfa);
		tvGalvarix.setTypeface(tf);
		
		TextView tvBy = (TextView) findViewById(R.id.tvPGFG);
		tvBy.setTypeface(tf);

	}

	/**
	 * Click handler taking the tapped view, which opens the PIN setup screen.
	 */
	public void lock(View v) {
		
		Intent i = new Intent(this, PINChoose.class);
		startActivity(i);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int aktion = event.getAction();
		if (aktion == MotionEvent.ACTION_DOWN)
			touchX = (int) event.getX();

		if (aktion == MotionEvent.ACTION_UP) {
			int tx = (int) event.getX();
			// Same swipe rule as in PINChoose: down at x=300 and up at x=280 gives 20, which is
			// more than 10, so the tutorial opens.
			if (touchX - tx > 10) {

				Intent i = new Intent(this, TutorialStep1.class);
				i.putExtra("pin", "Nein");
				startActivity(i);
			}
		}
		return true;
	}

}
