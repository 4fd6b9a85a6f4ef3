/*
 * Last tutorial screen: with the action bar hidden, a leftward swipe of more than 10 pixels on its
 * layout leaves the tutorial and opens PINChoose.
 */
package ch.ObmeZo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ch.GALVARIX.activitys.PINChoose;

public class TutorialStep3 extends Activity implements View.OnTouchListener {

	/**
	 * Holds the ACTION_DOWN x coordinate until the matching ACTION_UP arrives.
	 */
	private int touchX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_step3);
		ActionBar action = getActionBar();
		action.hide();
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTutorialstep3);

		rl.setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int aktion = event.getAction();
		if (aktion == MotionEvent.ACTION_DOWN) {
			touchX = (int) event.getX();
		}
		if (aktion == MotionEvent.ACTION_UP) {
			// Example: down at 300, up at 120 gives 180, so PINChoose starts; a rightward swipe
			// gives a negative difference.
			int tx = (int) event.getX();
			// swipe to the left moves on to choosing the PIN
			if (touchX - tx > 10) {

				Intent i = new Intent(TutorialStep3.this, PINChoose.class);

				startActivity(i);

			}

		}
		// Every event is consumed, so the layout's own touch handling never sees them.
		return true;
	}

}
