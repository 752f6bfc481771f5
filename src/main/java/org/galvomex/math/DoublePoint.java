package org.galvomex.math;

import java.beans.ConstructorProperties;
import java.io.Serializable;

/**
 * A point of the plane. The constructor properties let XMLEncoder write a point as its two
 * coordinates.
 */
public class DoublePoint implements Serializable {
	public double x;
	public double y;

	public DoublePoint() {
	}

	@ConstructorProperties({ "x", "y" })
	public DoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
