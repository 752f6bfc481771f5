package org.galvomex.graphics.utils;

import java.awt.Point;

/**
 * A point of the screen with a depth: z is the colour index of the point's depth.
 */
public class Point3D extends Point {
	public int z;
}
