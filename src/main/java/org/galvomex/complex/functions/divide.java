/*
 * Divides x by y by multiplying with y's conjugate and dividing by |y|².
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: divide(x, y)
 */
public class divide extends ComplexFunction {
	public divide() {
		mNumberOfArguments = 2;
	}

	@Override
	public Complex invoke(Complex[] args) {
		double p, q, r;
		// Real part ac+bd and imaginary part bc−ad over c²+d²; for example (1+2i)/(3+4i) gives
		// p=11, q=2, r=25, so 0.44+0.08i.
		p = args[0].re * args[1].re + args[0].im * args[1].im;
		q = -args[0].re * args[1].im + args[0].im * args[1].re;
		r = args[1].re * args[1].re + args[1].im * args[1].im;
		return new Complex(p / r, q / r);
	}
}
