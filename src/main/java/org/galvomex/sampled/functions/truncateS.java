/*
 * Cuts an inclusive index range out of the evaluated samples of a function into a new sampled
 * function, clamping the indices to the series and shifting the start so each kept value keeps its
 * abscissa.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

/**
 * Select starting at a certain index till ending at another index.
 * truncateS(myfunc, 119, 1345) will return the samples starting from sample 119
 * up to sample 1345.
 */
public class truncateS extends GeneratorFunction {
    
    public truncateS() {
        mNumberOfArguments = 3;
    }
    
    public DefinedFunction generate(Complex[] arguments)
    throws ComplexFunctionException {
        if (arguments == null || arguments.length != 3)
            throw new ComplexFunctionException("truncateS takes three arguments...");
        
        Samples s = null;
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        int startIdx = (int)FunctionHelper.ensureComplex(arguments[1]).re;
        int endIdx = (int)FunctionHelper.ensureComplex(arguments[2]).re;
        // Checked on the raw indices before clamping, so equal indices are rejected even when both
        // are valid.
        if( startIdx >= endIdx) {
            throw new ComplexFunctionException("end index should be greater than the start index...");
        }
        if( startIdx < 0) {
            startIdx = 0;
        }
        // With ten samples, indices -3 and 20 clamp to 0 and 9 and keep the whole series.
        if( endIdx > s.samples.length - 1) {
            endIdx = s.samples.length - 1;
        }
        // Indices that both lie before or both after the series keep nothing.
        if( startIdx > endIdx) {
            throw new ComplexFunctionException("no samples between the start and the end index...");
        }
        Complex[] values = new Complex[endIdx - startIdx + 1];
        // The new start is the abscissa of the first kept sample: start 2, step 0.5 and start
        // index 4 give 4.
        Samples newS = new Samples(s.start + startIdx * s.step, s.step, values);
        for( int i=startIdx; i<=endIdx; i++) {
            values[i-startIdx] = (Complex)s.samples[i].clone();
        }
                
        return new DefinedFunction(newS);
    }
}
