package org.galvomex.sampled;

import org.netlib.math.complex.Complex;

/**
 * Values of a function at start + i * step. The array is kept, not copied, so whoever holds it
 * may fill or change it.
 */
public class Samples {
	public double start;
	public double step;
	public Complex[] samples;

	public Samples(double start, double step, Complex[] samples) {
		this.start = start;
		this.step = step;
		this.samples = samples;
	}

	public void setStart(double start) {
		this.start = start;
	}

	public void setStep(double step) {
		this.step = step;
	}
}
