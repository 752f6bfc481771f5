package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

/**
 * samples{..} generates a sampled function on basis of a list of complex arguments
 */
public class samples extends GeneratorFunction {
    
    public samples() {
        mNumberOfArguments = -1;
    }

	/**
    * create a sampled function from a startpoint, a step and the listed
    * sample values.
    */
    public DefinedFunction generate(Complex[] arguments)
    throws ComplexFunctionException {
        // At least 5 arguments are needed: the start, the step and at least three values.
        if (arguments.length < 5)
            throw new ComplexFunctionException("samples takes at least 5 arguments...");
        
        double startpoint = FunctionHelper.ensureComplex(arguments[0]).re;
        double decimationstep = FunctionHelper.ensureComplex(arguments[1]).re;
        
        // samples{0, 1, a, b, c} gives three values, placed at 0, 1 and 2.
        Complex[] values = new Complex[arguments.length-2];
        for (int i=0 ; i<values.length ; i++)
            values[i] = FunctionHelper.ensureComplex(arguments[i+2]);
            
        Samples s = new Samples(startpoint, decimationstep, values);
        return new DefinedFunction(s);
    }
}
