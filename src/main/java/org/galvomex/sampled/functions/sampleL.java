package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

/**
 * generates a samples instance from a complexfunction by sampling the 
 * complexfunction at a certain sampling distance.
 * sampleL{} generates samples between the left and rightpoint using the
 * decimationstep
 */
public class sampleL extends GeneratorFunction {
    
    public sampleL() {
        mNumberOfArguments = 4;
    }

	/**
    * create a sampled function based on a value function applied to the
    * arguments values within the range of the startpoint and endpoint
    */
    public DefinedFunction generate(Complex[] arguments)
    throws ComplexFunctionException {
        if (arguments == null || arguments.length != 4)
            throw new ComplexFunctionException("takes four arguments...");
        
        ComplexFunction f = FunctionHelper.ensureComplexFunction(arguments[0]);
        double startpoint, endpoint;
        int numberOfSamples;
        double decimationstep;

        startpoint = FunctionHelper.ensureComplex(arguments[1]).re;
        endpoint = FunctionHelper.ensureComplex(arguments[2]).re;
        // A negative count becomes positive, and any fraction is dropped.
        numberOfSamples = Math.abs((int) FunctionHelper.ensureComplex(arguments[3]).re);
        // The endpoint itself is never sampled: 0 to 10 with 5 samples gives step 2 and points 0,
        // 2, 4, 6, 8.
        decimationstep =(double) (endpoint - startpoint) / numberOfSamples;

        // At least 3 samples are required.
        if (numberOfSamples < 3)
            throw new ComplexFunctionException("number of samples should be > 3...");
        // This also rules out a zero or negative step.
        if (endpoint <= startpoint)
            throw new ComplexFunctionException("Endpoint should be greater than startpoint...");

        Samples s = new Samples(startpoint, decimationstep, new Complex[numberOfSamples]);
        // The same Complex is passed on every call and its real part is advanced in place, so the
        // rounding of the step accumulates over the loop.
        Complex x = new Complex(startpoint);
        Complex[] args = {x};
        try {
            for (int i=0   ;   i<numberOfSamples ;   i++)
            {
                s.samples[i] = f.invoke(args);
                x.re += decimationstep;
            }
        } catch (Exception e) {
            // Any failure in f is rethrown with only its message kept.
            throw new ComplexFunctionException(e.getMessage());
        }

        return new DefinedFunction(s);
    }
}
