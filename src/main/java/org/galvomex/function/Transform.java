package org.galvomex.function;

import java.util.Vector;

import org.galvomex.io.GalvomexIO;
import org.netlib.math.complex.Complex;

/**
 * One map of an iterated transform: a function for each coordinate and an offset for each. An
 * offset given as a variable (a function without arguments) follows its variable on refresh().
 */
public class Transform {
	/** The functions of the coordinates x, y (and z), each taking all coordinates. */
	public Vector<ComplexFunction> mFunctions;
	/** The offsets' values, real parts. */
	public double mXOff, mYOff, mZOff;

	/** The offsets as given. */
	protected Complex[] mOffsets;

	public Transform(Vector functions, Complex xOff, Complex yOff) {
		this(functions, new Complex[] { xOff, yOff });
	}

	public Transform(Vector functions, Complex xOff, Complex yOff, Complex zOff) {
		this(functions, new Complex[] { xOff, yOff, zOff });
	}

	protected Transform(Vector functions, Complex[] offsets) {
		mFunctions = functions;
		mOffsets = offsets;
		readOffsets();
	}

	/**
	 * Evaluates the offsets given as variables again and takes their values.
	 */
	public void refresh() {
		for (Complex offset : mOffsets) {
			try {
				FunctionHelper.refreshVariable(offset);
			} catch (Exception e) {
				GalvomexIO.err.println(e);
			}
		}
		readOffsets();
	}

	protected void readOffsets() {
		mXOff = mOffsets[0].re;
		mYOff = mOffsets[1].re;
		mZOff = (mOffsets.length > 2) ? mOffsets[2].re : 0;
	}
}
