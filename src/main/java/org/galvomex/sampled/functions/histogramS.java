/*
 * Turns a sampled function into a normalized histogram of the real parts of its evaluated samples.
 * N equal bins span the range from the smallest to the largest value, where N is the truncated
 * real part of the second argument. Each bin ends up holding the fraction of samples that fall in
 * it, and the result starts at the minimum with a step equal to the bin width.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class histogramS extends GeneratorFunction {
    public histogramS()
    {
        mNumberOfArguments = 2;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples s, qs;
        if(arguments == null || arguments.length != 2)
            throw new ComplexFunctionException("histogramS takes two arguments...");
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        double minX, maxX, step;
        // Both extremes are seeded with the first sample, so the scan compares only against real
        // values.
        maxX = minX = s.samples[0].re;
        for(int i = 0; i < s.samples.length; i++) {
            if(maxX < s.samples[i].re) maxX = s.samples[i].re;
            if(minX > s.samples[i].re) minX = s.samples[i].re;
        }
        Complex Nc = FunctionHelper.ensureComplex(arguments[1]);
        int N = (int)Nc.re;

        step = (maxX - minX) / N;
        Complex[] q;
        qs = new Samples(minX, step, q = new Complex[N]);
        for(int i = 0; i < q.length; i++) q[i] = new Complex();
        for(int i = 0; i < s.samples.length; i++) {
            int j = (int)((s.samples[i].re - minX) / step);
            // The largest value maps to index N, one past the end, so it is clamped into the last
            // bin. Example: with min 0, max 10 and N 5 the step is 2, so a value of 7 goes to bin
            // 3 and 10 goes to bin 4.
            if(j >= q.length) j = q.length - 1;
            q[j].re++;
        }
        for(int i = 0; i < q.length; i++) q[i].re /= s.samples.length;
        return new DefinedFunction(qs);
    }
}
