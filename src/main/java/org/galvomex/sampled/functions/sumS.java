/*
 * Adds up all values of a sampled function, after evaluating it, into a single complex number,
 * with real and imaginary parts summing separately.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

// Sum up the samples
public class sumS extends ComplexFunction {
    
    public sumS() {
        mNumberOfArguments = 1;
    }
    
    public Complex invoke(Complex[] arguments) throws ComplexFunctionException {
        if (arguments == null || arguments.length != 1) 
            throw new ComplexFunctionException("cloneS takes one argument...");

        Samples s = null;
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }

        // Each add result is reassigned to sum; a series with no samples returns this starting
        // value unchanged.
        Complex sum = new Complex();
        for( int i=0; i<s.samples.length; i++) {
            sum = sum.add(s.samples[i]);
        }
        
        return sum;
    }
}
