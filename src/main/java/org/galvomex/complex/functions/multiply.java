/*
 * Multiplies two complex numbers as (ac−bd)+(ad+bc)i; for example (1+2i)(3+4i) gives 3−8 + (4+6)i
 * = −5+10i.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: multiply(x, y)
 */
public class multiply extends ComplexFunction {
	public multiply() {
		mNumberOfArguments = 2;
	}

	@Override
	public Complex invoke(Complex[] args) {
		return new Complex(args[0].re * args[1].re - args[0].im * args[1].im,
				args[0].re * args[1].im + args[0].im * args[1].re);
	}
}
