/*
 * Builds a sampled function from three or more listed values placed at abscissas 0, 1, 2 and so
 * on, so vector{5, 7, 9} holds 5 at 0 and 9 at 2.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

/**
 * vector{..} generates a sampled function on basis of a list of complex arguments,
 * starting at 0 with step 1
 */
public class vector extends GeneratorFunction {
    
    public vector() {
        mNumberOfArguments = -1;
    }

    public DefinedFunction generate(Complex[] arguments)
    throws ComplexFunctionException {
        if (arguments.length < 3)
            throw new ComplexFunctionException("samples takes at least 3 arguments...");
        
        // Every argument is a value here, unlike samples, whose first two arguments give the start
        // and step.
        Complex[] values = new Complex[arguments.length];
        for (int i=0 ; i<values.length ; i++)
            values[i] = FunctionHelper.ensureComplex(arguments[i]);
            
        Samples s = new Samples(0, 1, values);
        return new DefinedFunction(s);
    }
}
