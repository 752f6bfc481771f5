package org.galvomex.utils;

import java.io.File;
import java.util.Map;

/**
 * Small helpers shared by the interpreter and the functions.
 */
public class Utils {

	/** Whether each statement prints its tree at every processing step. */
	protected static boolean sDebugParser = false;

	public static boolean isDebugParser() {
		return sDebugParser;
	}

	public static void setDebugParser(boolean debugParser) {
		sDebugParser = debugParser;
	}

	/**
	 * @return a key that map holds value under, null when there is none
	 */
	public static Object getMapKeyOf(Map map, Object value) {
		if (map != null) {
			for (Object entry : map.entrySet()) {
				if (value.equals(((Map.Entry) entry).getValue())) {
					return ((Map.Entry) entry).getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Writes both / and \ as the separator of this system.
	 */
	public static String normalizeFileName(String fileName) {
		return fileName.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/**
	 * Keeps at most digits digits after the point: ("3.14159", 2) gives "3.14" and
	 * ("1.2345E-7", 2) gives "1.23E-7".
	 */
	public static String trimDouble(String number, int digits) {
		int point = number.indexOf('.');

		if (point < 0) {
			return number;
		}

		int exponent = point;

		while (exponent < number.length() && Character.toUpperCase(number.charAt(exponent)) != 'E') {
			exponent++;
		}

		int end = (digits > 0) ? Math.min(exponent, point + 1 + digits) : point;
		return number.substring(0, end) + number.substring(exponent);
	}
}
