package dorladex.dorladex;

import org.junit.runner.notification.RunListener;

/**
 * Registered with surefire, so it loads in every test JVM before any test: it initializes MouseEvent
 * before a window shows. A test that first makes a MouseEvent while the X toolkit thread waits for
 * that class (a window appearing under the pointer) deadlocks the JDK.
 */
public class LoadMouseEvent extends RunListener {
	static {
		try {
			Class.forName("java.awt.event.MouseEvent");
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
