package ch.GALVARIX.activitys.chat;

/**
 * One chat bubble: the text and whether it was sent from this phone.
 */
public class ChatMessage {
	String message;
	boolean mine;

	public ChatMessage(String message, boolean mine) {
		this.message = message;
		this.mine = mine;
	}

	public String getMessage() {
		return message;
	}

	public boolean isMine() {
		return mine;
	}
}
