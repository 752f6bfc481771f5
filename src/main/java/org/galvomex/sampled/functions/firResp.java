/*
 * Builds the frequency response of a FIR filter from its sampled taps as a script function
 * _tmpfirrespres(o) = Σ h[n]·E^(i·o·(n−sN)). Tap n is placed at offset n−sN, so the taps are
 * centered on zero. A fresh Scripting with listener notification off first defines the helper
 * _tmpfirespbase(o,t) = E^(i·o·t). The sum is then assembled as text and the DefinedFunction from
 * def_f is returned.
 */
package org.galvomex.sampled.functions;

import org.galvomex.Scripting;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class firResp extends GeneratorFunction {

    public firResp() {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] args)
    throws ComplexFunctionException {
        Samples fs = null;

        if (args == null || args.length != 1) {
            throw new ComplexFunctionException("firResp takes one argument...");
        }

        try {
            fs = FunctionHelper.ensureSampledFunction(args[0]).getEvaluatedSamples();
        } catch (Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }

        int N = fs.samples.length;

        // Use an odd number of taps so they are centered around zero
        if ( N % 2 != 1 ) {
            // An even tap count drops the last tap. For example, 6 taps give N=5 and sN=2, so
            // offsets run from −2 to 2 and sample 5 is ignored.
            N = N - 1;
        }

        int sN = N/2;

        try {
            Scripting scripting = new Scripting();
            scripting.getInterpreter().setNotifyListeners(false);

            // Temp function used as a baseline for each freq component
            scripting.def_f("_tmpfirespbase(o,t)=E^(i*o*t);");

            // Build up the total frequency response function and define it
            String fcs = "";
            boolean started = false;
            fcs = "_tmpfirrespres(o) = ";
            for (int i = 0 ; i < N ; i++) {
                if (started) {
                    fcs += " + ";
                }
                started = true;
                // Coefficients enter the formula through toString. For example, taps a, b, c
                // produce a*_tmpfirespbase( o,-1) + b*_tmpfirespbase( o,0) + c*_tmpfirespbase(
                // o,1).
                fcs += fs.samples[i].toString() + "*_tmpfirespbase( o," + (i-sN) + ")";
            }
            fcs += ";";

            // Any scripting error while defining either function is rethrown as
            // ComplexFunctionException with its message.
            return scripting.def_f(fcs);
        } catch (Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
    }
}
