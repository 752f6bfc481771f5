package org.galvomex.plugin;

import java.util.Vector;

import org.galvomex.function.Transform;

/**
 * A painting thread that iterates transforms.
 */
public interface TransformPlot {
	void setTransform(Transform transform);

	Vector getTransforms();
}
