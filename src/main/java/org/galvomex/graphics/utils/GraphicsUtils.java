package org.galvomex.graphics.utils;

import java.awt.Dimension;
import java.awt.Point;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

import org.galvomex.math.DoublePoint;

/**
 * Maps between the screen and the plane a plug-in shows, and reads plug-in settings by name.
 * The plane runs from upperLeft at the top left of the screen to bottomRight at its bottom right.
 */
public class GraphicsUtils {

	/** The kinds of settings plotOption can read and set. */
	public enum SettingsFieldType {
		Boolean, Double, Integer, String, Other
	}

	public static void screenToPlane(Dimension screen, DoublePoint upperLeft, DoublePoint bottomRight, Point in,
			DoublePoint out) {
		out.x = upperLeft.x + in.x * (bottomRight.x - upperLeft.x) / screen.width;
		out.y = upperLeft.y - in.y * (upperLeft.y - bottomRight.y) / screen.height;
	}

	public static void planeToScreen(Dimension screen, DoublePoint upperLeft, DoublePoint bottomRight, DoublePoint in,
			Point out) {
		out.x = (int) ((in.x - upperLeft.x) * screen.width / (bottomRight.x - upperLeft.x));
		out.y = (int) ((upperLeft.y - in.y) * screen.height / (upperLeft.y - bottomRight.y));
	}

	/**
	 * @return the x at which date d lies when begin lies at beginX and end at endX
	 */
	public static double dateToPlane(Date begin, Date end, double beginX, double endX, Date d) {
		return beginX + (endX - beginX) * (d.getTime() - begin.getTime()) / (end.getTime() - begin.getTime());
	}

	/**
	 * @return the date at x when begin lies at beginX and end at endX
	 */
	public static Date planeToDate(Date begin, Date end, double beginX, double endX, double x) {
		return new Date(begin.getTime() + (long) ((end.getTime() - begin.getTime()) * (x - beginX) / (endX - beginX)));
	}

	/**
	 * @return the public field of that name
	 */
	public static Field getField(String name, Object object) throws GraphicsUtilsException {
		try {
			return object.getClass().getField(name);
		} catch (Exception e) {
			throw new GraphicsUtilsException("No setting named " + name + "...");
		}
	}

	public static SettingsFieldType getFieldType(Field field) {
		Class<?> type = field.getType();

		if (type == boolean.class) {
			return SettingsFieldType.Boolean;
		}
		if (type == double.class) {
			return SettingsFieldType.Double;
		}
		if (type == int.class) {
			return SettingsFieldType.Integer;
		}
		if (type == String.class) {
			return SettingsFieldType.String;
		}
		return SettingsFieldType.Other;
	}

	/**
	 * @return one line "name: type" for each setting, i.e. each public field, of the object
	 */
	public static String getFieldsAndTypesInString(Object object) {
		if (object == null) {
			return "null";
		}

		String text = "";

		for (Field field : object.getClass().getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				text += field.getName() + ": " + field.getType().getSimpleName() + "\n";
			}
		}

		return text;
	}
}
