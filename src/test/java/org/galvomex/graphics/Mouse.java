package org.galvomex.graphics;

import java.awt.Component;
import java.awt.Label;
import java.awt.event.MouseEvent;

/**
 * Sends left-button mouse events to a window's panel.
 */
public class Mouse {

	/**
	 * Sets MouseEvent up before a test's windows show: its set-up takes the toolkit's lock, which
	 * the toolkit holds while it waits for MouseEvent when a window shows under the pointer.
	 */
	public static void setUp() {
		new MouseEvent(new Label(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	public static void send(Component component, int id, int modifiers, int x, int y) {
		component.dispatchEvent(new MouseEvent(component, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
