/*
 * Integrates a system of first-order equations with the fourth-order Runge-Kutta scheme and
 * registers one sampled function per equation. invoke splits the arguments into derivative
 * functions, initial values, a, b, a step count N and a base name. calculateRungeKutta then
 * returns one Samples per equation, which invoke registers as base_0, base_1 and so on before
 * returning the equation count.
 */
package org.galvomex.sampled.functions;

import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.MathHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

/**
* RungeKutta example
* Solves system of n equations by Runge-Kutta fourth-order method.
* rk{ [y1'], [y2'], [y1], [y2], 0, 100, 1000, 'ioio' }
*/
public class rk extends ComplexFunction {
    
    public rk() {
        mNumberOfArguments = -1;
    }

    public Complex invoke(Complex[] arguments) throws Exception {

 
        Vector functions = new Vector();

        // The first argument that ensureComplexFunction rejects ends this loop through the
        // swallowed exception, and its index becomes the equation count n.
        int i = 0;
        try {
            for (i = 0; i<arguments.length; i++)
                functions.add(FunctionHelper.ensureComplexFunction(arguments[i]));
        } catch (Exception e) {
        }

        // solving n eq
        int n = i;

        // get initial values:
        Complex[] initial = new Complex[n];
        System.arraycopy(arguments, n, initial, 0, n);

        // For f1, f2, y1, y2, 0, 100, 1000, name the count n is 2, so a, b, N and the name sit at
        // indices 4 to 7.
        double a = FunctionHelper.ensureComplex(arguments[2*n]).re;
        double b = FunctionHelper.ensureComplex(arguments[2*n+1]).re;
        int N = (int) FunctionHelper.ensureComplex(arguments[2*n+2]).re;
        
        String results_base_name = 
            FunctionHelper.ensureString(arguments[2*n+3]);


        String info_message = "New function registered: ";

        // Main algorithm:
        Vector samples = calculateRungeKutta (functions, initial, a, b, N);

        // store results
        for (i = 0; i<n; i++) {
            (new DefinedFunction(results_base_name + "_" + i, 
                (Samples)  samples.elementAt(i))).setArgumentsDescription(FunctionHelper.singleArgArgDescription);
            GalvomexIO.info.println(info_message+results_base_name + "_"+ i);
        }

        return new Complex(n, 0); 

    }

    //
    //  Fourth-order Runge-Kutta integration; returns one Samples per equation
    //
    public static Vector<Samples> calculateRungeKutta (Vector functions, Complex[] initial, double a, double b, int N) throws Exception {

        Vector resultsVector = new Vector();

        // Main algorithm:
        
        double h = (b-a)/N;
        double start = a;
        double[] x = new double[N];

        Vector results = new Vector();


        Complex[] k1;
        Complex[] k2;
        Complex[] k3;
        Complex[] k4;

        Complex[] y = new Complex[initial.length];

        System.arraycopy(initial, 0, y, 0, initial.length);

        int i;
        // Each pass stores the state at a before stepping, so a = 0, b = 100, N = 1000 gives h =
        // 0.1 and states at 0, 0.1 ... 99.9; the state reached after the last step is not kept.
        for (i = 0; i<N; i++) {
            x[i] = a;
            results.add(y);
            // k1 to k4 are the slopes at the start of the step, twice at the midpoint and at the
            // end, each built from the one before, so their order is fixed.
            k1 = MathHelper.calc(functions, y, a);
            k2 = MathHelper.calc(functions, 
                MathHelper.sumScalVect(1, y, h/2, k1), a+h/2);
            k3 = MathHelper.calc(functions, 
                MathHelper.sumScalVect(1, y, h/2, k2), a+h/2);
            k4 = MathHelper.calc(functions, 
                MathHelper.sumScalVect(1, y, h, k3), a+h);
            Complex[] R = MathHelper.sumScalVect (1, 
                MathHelper.sumScalVect (1D/6, k1, 1D/3, k2), 1, 
                MathHelper.sumScalVect (1D/3, k3, 1D/6, k4));

            a += h;
            y = MathHelper.sumScalVect(1, y, h, R);

        }

        // store results
        for (int k = 0; k < y.length; k++) {
            // Series k takes component k of each stored state, copied into new Complex objects,
            // and starts at the original a.
            Complex[] result = new Complex[N];
            for (i = 0; i<N; i++) {
                Complex[] v = (Complex[]) results.elementAt(i);
                result[i] = new Complex(v[k]);
            }
            // Each series starts at a with step h.
            resultsVector.add(new Samples (start, h, result));
        }

        return resultsVector;

    }
}
