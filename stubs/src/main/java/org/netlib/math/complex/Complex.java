package org.netlib.math.complex;

/**
 * Stand-in for the netlib Complex class, which no registry here serves. It holds only the members
 * that GalvoMex calls; the transcendental functions are handed on to commons-math3's Complex.
 * Every operation returns a new object and leaves the receiver and the argument unchanged.
 */
public class Complex implements Cloneable {

	public double re;
	public double im;

	public Complex() {
	}

	public Complex(double re) {
		this.re = re;
	}

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public Complex(Complex z) {
		this(z.re, z.im);
	}

	private org.apache.commons.math3.complex.Complex m() {
		return new org.apache.commons.math3.complex.Complex(re, im);
	}

	private static Complex of(org.apache.commons.math3.complex.Complex c) {
		return new Complex(c.getReal(), c.getImaginary());
	}

	public Complex add(Complex z) {
		return new Complex(re + z.re, im + z.im);
	}

	public Complex sub(Complex z) {
		return new Complex(re - z.re, im - z.im);
	}

	public Complex mul(Complex z) {
		return new Complex(re * z.re - im * z.im, re * z.im + im * z.re);
	}

	public Complex div(Complex z) {
		double r = z.re * z.re + z.im * z.im;
		return new Complex((re * z.re + im * z.im) / r, (im * z.re - re * z.im) / r);
	}

	public double abs() {
		return Math.hypot(re, im);
	}

	public Complex conj() {
		return new Complex(re, -im);
	}

	public Complex exp() {
		return of(m().exp());
	}

	public Complex log() {
		return of(m().log());
	}

	public Complex sin() {
		return of(m().sin());
	}

	public Complex cos() {
		return of(m().cos());
	}

	public Complex tan() {
		return of(m().tan());
	}

	public Complex cosec() {
		return new Complex(1).div(sin());
	}

	public Complex sec() {
		return new Complex(1).div(cos());
	}

	public Complex cot() {
		return new Complex(1).div(tan());
	}

	public Complex sinh() {
		return of(m().sinh());
	}

	public Complex cosh() {
		return of(m().cosh());
	}

	public Complex tanh() {
		return of(m().tanh());
	}

	public Complex asin() {
		return of(m().asin());
	}

	public Complex acos() {
		return of(m().acos());
	}

	public Complex atan() {
		return of(m().atan());
	}

	/** asinh z = log(z + sqrt(z^2 + 1)) */
	public Complex asinh() {
		org.apache.commons.math3.complex.Complex z = m();
		return of(z.add(z.multiply(z).add(1).sqrt()).log());
	}

	/** acosh z = log(z + sqrt(z + 1) sqrt(z - 1)) */
	public Complex acosh() {
		org.apache.commons.math3.complex.Complex z = m();
		return of(z.add(z.add(1).sqrt().multiply(z.subtract(1).sqrt())).log());
	}

	/** atanh z = log((1 + z) / (1 - z)) / 2 */
	public Complex atanh() {
		org.apache.commons.math3.complex.Complex z = m();
		return of(z.add(1).divide(z.negate().add(1)).log().multiply(0.5));
	}

	/** Principal value of base^exponent; exact for a real power of a non-negative real. */
	public static Complex pow(Complex base, Complex exponent) {
		if (base.im == 0 && exponent.im == 0 && base.re >= 0) {
			return new Complex(Math.pow(base.re, exponent.re));
		}
		return of(base.m().pow(exponent.m()));
	}

	public static Complex pow(double base, Complex exponent) {
		return pow(new Complex(base), exponent);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/**
	 * Reads back as one factor of the language: "3.0", "2.0i" or "(1.0-2.0i)".
	 */
	public String toString() {
		if (im == 0) {
			return String.valueOf(re);
		}
		if (re == 0) {
			return im + "i";
		}
		return "(" + re + (im < 0 ? "-" + (-im) : "+" + im) + "i)";
	}
}
