/*
 * Second tutorial screen, built like the first: a leftward swipe of more than 10 pixels across its
 * layout starts the third step, and any other touch is ignored.
 */
package ch.ObmeZo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TutorialStep2 extends Activity implements View.OnTouchListener {

	/**
	 * Set on ACTION_DOWN so the ACTION_UP branch can measure how far the finger moved.
	 */
	private int touchX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_step2);
		ActionBar action = getActionBar();
		action.hide();
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTutorialstep2);

		rl.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int aktion = event.getAction();
		if (aktion == MotionEvent.ACTION_DOWN) {
			touchX = (int) event.getX();
		}
		if (aktion == MotionEvent.ACTION_UP) {
			// A swipe of exactly 10 pixels, say 110 down and 100 up, is not enough.
			int tx = (int) event.getX();
			// swipe to the left moves on to the next step
			if (touchX - tx > 10) {

				Intent i = new Intent(TutorialStep2.this, TutorialStep3.class);

				startActivity(i);

			}

		}
		// Returning true for every event keeps this listener receiving the gesture through to
		// ACTION_UP.
		return true;
	}
}
