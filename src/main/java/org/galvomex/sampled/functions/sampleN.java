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
 * complexfunction into a given number of samples..<br>
 * sampleN{ function,startpoint,decimationstep,number of samples} generates 
 * a discrete rerpresentation starting at startpoint using a specific number
 * of samples and a decimationstep.
 */
public class sampleN extends GeneratorFunction {
    
    public sampleN() {
        mNumberOfArguments = 4;
    }

	/**
    * create a sampled function based on a value function applied to the
    * ordinate values with as starting point and decimationstep the generic
    * domain values startpoint and decimationstep and ongoing for a specific
    * number of samples...
    */
    public DefinedFunction generate(Complex[] arguments)
    throws ComplexFunctionException {
        if (arguments == null || arguments.length != 4)
            throw new ComplexFunctionException("takes four arguments...");
        
        ComplexFunction f = FunctionHelper.ensureComplexFunction(arguments[0]);
        double startpoint,decimationstep;
        int numberOfSamples;

        startpoint = FunctionHelper.ensureComplex(arguments[1]).re;
        // The step is not checked, so it may be zero or negative.
        decimationstep = FunctionHelper.ensureComplex(arguments[2]).re;
        // A negative count becomes positive, and any fraction is dropped.
        numberOfSamples = Math.abs((int) FunctionHelper.ensureComplex(arguments[3]).re);

        // At least 3 samples are required.
        if (numberOfSamples < 3)
            throw new ComplexFunctionException("number of samples should be > 3...");

        Samples s = new Samples(startpoint, decimationstep, new Complex[numberOfSamples]);
        // The same Complex is passed on every call and its real part is advanced in place. For
        // start 1, step 0.5 and 4 samples, f is evaluated at 1, 1.5, 2 and 2.5.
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
