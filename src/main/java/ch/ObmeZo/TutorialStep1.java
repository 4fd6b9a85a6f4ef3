/*
 * First tutorial screen: it hides the action bar, listens for touches on its whole layout and
 * opens the second step when a touch ends more than 10 pixels left of where it began.
 */
package ch.ObmeZo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TutorialStep1 extends Activity implements View.OnTouchListener {

	/**
	 * X position of the latest ACTION_DOWN, compared against the ACTION_UP position.
	 */
	private int touchX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_step1);
		ActionBar action = getActionBar();
		action.hide();
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTutorialstep1);

		rl.setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int aktion = event.getAction();
		if (aktion == MotionEvent.ACTION_DOWN) {
			touchX = (int) event.getX();
		}
		if (aktion == MotionEvent.ACTION_UP) {
			// Example: down at 200, up at 150 gives 50, over 10, so step two opens; up at 195 or
			// further right does nothing.
			int tx = (int) event.getX();
			// swipe to the left moves on to the next step
			if (touchX - tx > 10) {

				Intent i = new Intent(TutorialStep1.this, TutorialStep2.class);

				startActivity(i);

			}

		}
		// Consuming ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming here.
		return true;
	}

}
