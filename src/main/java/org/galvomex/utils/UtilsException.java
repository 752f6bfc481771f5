package org.galvomex.utils;

/**
 * Failure of a utility, such as a script that can not be loaded.
 */
public class UtilsException extends Exception {
	public UtilsException(String message) {
		super(message);
	}
}
