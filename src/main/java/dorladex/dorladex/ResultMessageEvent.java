/*
 * Collects command results as ResultMessage entries and exposes them through its own Enumeration
 * methods.
 */
package dorladex.dorladex;

import java.util.Enumeration;
import java.util.Vector;

public class ResultMessageEvent extends AuthEvent implements Enumeration {
	public static final int INFO = 0;
	public static final int ERROR = 1;
	private Enumeration enum_;
	private Vector messageList = new Vector(1);

	public void addMessage(final String command, final String result,
			final boolean error) {
		ResultMessage msg = new ResultMessage(command, result, error);
		messageList.addElement(msg);
	}

	public boolean hasMoreElements() {
		return enum_.hasMoreElements();
	}

	/**
	 * Call this before hasMoreElements or nextElement. Each call restarts from the first message,
	 * and every caller shares the same cursor.
	 */
	public Enumeration messages() {
		enum_ = messageList.elements();
		return this;
	}

	public Object nextElement() {
		return enum_.nextElement();
	}

	public String toString() {
		return messageList.toString();
	}
}
