/*
 * Turns a list of ChatMessage objects into chat rows for a list view. getView reuses a recycled
 * row when one is given, or else inflates sms_row. It then fills the row's text view and picks the
 * background and side from isMine: right with the outgoing background for own messages, left with
 * the incoming one for all others.
 */
package ch.GALVARIX.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ObmeZo.R;
import ch.GALVARIX.activitys.chat.ChatMessage;

import java.util.ArrayList;

/**
 * This class creates the bubbles of a chat: own messages on the right, received ones on the left.
 */
public class ChatAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ChatMessage> messages;

	public ChatAdapter(Context context, ArrayList<ChatMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a row's id changes when messages are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = LayoutInflater.from(context).inflate(R.layout.sms_row, parent, false);

		ChatMessage message = messages.get(position);
		TextView text = (TextView) vi.findViewById(R.id.message_text);
		text.setText(message.getMessage());

		// The cast needs message_text to sit in a LinearLayout in sms_row. Both branches below set
		// the background and the gravity because a recycled row still carries whatever the
		// previous message set.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
		if (message.isMine()) {
			text.setBackgroundResource(R.drawable.outgoing_message_bg);
			params.gravity = Gravity.RIGHT;
		} else {
			text.setBackgroundResource(R.drawable.incomming_message_bg);
			params.gravity = Gravity.LEFT;
		}
		text.setLayoutParams(params);
		return vi;
	}
}
