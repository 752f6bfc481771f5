package org.galvomex.utils;

import org.galvomex.math.DoublePoint;

/**
 * Source of a number sequence that the MIDI panel turns into notes: a text, an orbit of a window.
 */
public interface NumberSequenceProducer {
	/**
	 * The sequence of numberOfElements values from the origin, after passesToSkip values are
	 * dropped; null if it can not be made.
	 */
	BoundedNumberSequence getSequence(int numberOfElements, int passesToSkip, DoublePoint origin);
}
