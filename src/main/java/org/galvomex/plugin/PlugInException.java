package org.galvomex.plugin;

/**
 * A plug-in bean that can not be set up.
 */
public class PlugInException extends Exception {
	public PlugInException(String message) {
		super(message);
	}
}
