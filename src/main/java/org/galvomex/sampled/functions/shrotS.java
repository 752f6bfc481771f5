/*
 * Rotates the values of a sampled function circularly by a whole number of positions, returning a
 * new sampled function with the same start and step and cloned values.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class shrotS extends GeneratorFunction {
    
    public shrotS() {
        mNumberOfArguments = 2;
    }
    
    public DefinedFunction generate(Complex[] arguments)
    throws ComplexFunctionException {
        if (arguments == null || arguments.length != 2)
            throw new ComplexFunctionException("shrotS takes two arguments...");
        
        Samples s = null;
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        // The shift is reduced modulo the length: with four samples a shift of 5 acts as 1 and
        // turns [a, b, c, d] into [d, a, b, c], while -1 keeps its sign and gives [b, c, d, a].
        int shiftIdx = ((int)FunctionHelper.ensureComplex(arguments[1]).re) % s.samples.length;
        
        Complex[] newSamples = new Complex[s.samples.length];
        Samples newS = new Samples(s.start, s.step, newSamples);
        for( int i=0; i<s.samples.length; i++) {
            int newIdx = i + shiftIdx;
            // After the modulo, one wrap in either direction is enough to bring the index into
            // range.
            if( newIdx > s.samples.length - 1) {
                newIdx = newIdx - s.samples.length;
            }
            if( newIdx < 0) {
                newIdx = newIdx + s.samples.length;
            }
            newSamples[newIdx] = (Complex)s.samples[i].clone();
        }
                
        return new DefinedFunction(newS);
    }
}
