package org.galvomex.graphics.utils;

/**
 * Failure of a window utility, such as an unknown setting.
 */
public class GraphicsUtilsException extends Exception {
	public GraphicsUtilsException(String message) {
		super(message);
	}
}
