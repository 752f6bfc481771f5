package org.galvomex.graphics.utils;

/**
 * Types a value into an open variable controller, as its user does.
 */
public class VariableControllerAccess {
	public static void type(int controller, String value) {
		VariableController c = VariableController.sControllers.get(controller);
		c.mValue.setText(value);
		c.mValue.postActionEvent();
	}
}
