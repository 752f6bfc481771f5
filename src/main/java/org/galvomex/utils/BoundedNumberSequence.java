package org.galvomex.utils;

/**
 * Values with the range they lie in. The range starts empty (lower above upper), so the first
 * value a producer compares sets both bounds.
 */
public class BoundedNumberSequence {
	public double[] mSequence;

	public double mUpperBound = -Double.MAX_VALUE;

	public double mLowerBound = Double.MAX_VALUE;

	public BoundedNumberSequence(int n) {
		mSequence = new double[n];
	}
}
