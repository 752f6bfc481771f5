package org.galvomex.math;

import java.util.Random;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.graphics.utils.DoublePoint3D;
import org.galvomex.io.GalvomexIO;
import org.netlib.math.complex.Complex;

/**
 * Provides misc math routines.
 */
public class MathHelper {

  //shared random generator
  public static Random random = new Random();
  
  //interpolation quality
  protected static int smoothing = 100;
  public static int getSmoothing(){return smoothing;}
  public static void setSmoothing(int smoothing) 
       throws MathException{
    // smoothing divides the b-c gap in lagrangeHermite, and a value of 0 would make that step
    // infinite.
    if (smoothing<1)throw new MathException("Smoothing < 1");
    MathHelper.smoothing = smoothing;
  }

  /**
   * Generalised Lagrange/Hermite interpolation.<br>
   * Interpolates between the internal points "b" and "c";
   * the outer points "a" and "d" only give the slopes at "c" and "b".<br>
   */
  public static double lagrangeHermite (
      double x,
      double xa, double ya,
      double xb, double yb,
      double xc, double yc,
      double xd, double yd)
  {
    // The slope at b comes from a and c, and the slope at c comes from b and d. If xa equals xc,
    // or xb equals xd, this divides by zero.
    double slope_l = (yc - ya) / (xc - xa);
    double slope_r = (yd - yb) / (xd - xb);
    // If xb equals xc, dist is 0, the nodes coincide and every divisor below becomes 0.
    double dist = (xc - xb) / smoothing;
    DoublePoint llh = new DoublePoint(xb, yb);
    DoublePoint lh = new DoublePoint(llh.x + dist, llh.y + dist * slope_l);
    DoublePoint rh = new DoublePoint(xc, yc);
    DoublePoint rrh = new DoublePoint(rh.x - dist, rh.y - dist * slope_r);
    // The result is a cubic Lagrange polynomial through four nodes: b, b+dist, c-dist and c.
    // Placing the inner nodes close to b and c makes the slope there about slope_l and slope_r.
    // For example, with xb=0, xc=1 and smoothing 100, the nodes are 0, 0.01, 0.99 and 1.
    double counter=(x-lh.x)*(x-rrh.x)*(x-rh.x)*llh.y;
    double divisor=(llh.x-lh.x)*(llh.x-rrh.x)*(llh.x-rh.x);
    double AA=counter/divisor;
    counter=(x-llh.x)*(x-rrh.x)*(x-rh.x)*lh.y;
    divisor=(lh.x-llh.x)*(lh.x-rrh.x)*(lh.x-rh.x);
    double BB=counter/divisor;
    counter=(x-lh.x)*(x-llh.x)*(x-rh.x)*rrh.y;
    divisor=(rrh.x - lh.x)*(rrh.x-llh.x)*(rrh.x-rh.x);
    double CC=counter/divisor;
    counter=(x-lh.x)*(x-rrh.x)*(x-llh.x)*rh.y;
    divisor=(rh.x - lh.x)*(rh.x-rrh.x)*(rh.x-llh.x);
    double DD=counter/divisor;
    double result=AA+BB+CC+DD;
    return result;
  }

  /**
   * Scalar vector summation.
   */
  public static Complex[] sumScalVect(
      double scal1,Complex[] vect1,
      double scal2,Complex[] vect2)
  {
    Complex[] resultVect = new Complex[vect1.length];
    // The result takes vect1's length, and vect2 needs at least as many entries. Only the real
    // parts are combined, and every imaginary part is set to 0.
    for (int i=resultVect.length; --i>=0;) {
      resultVect[i]=new Complex(
                            scal1*vect1[i].re+
                            scal2*vect2[i].re,
                        0.0);
    }
    return resultVect;
  } 

  /**
   * Evaluates each function with the parameters y extended by t.
   */
  public static Complex[] calc(Vector functions, Complex[] y, double t)
        throws Exception
  {
    int length = y.length;
    Complex[] results = new Complex[length];
    // The extra last slot holds t, so every function receives y followed by t. functions needs at
    // least y.length entries.
    Complex[] ftemp = new Complex[y.length + 1];
    System.arraycopy(y, 0, ftemp, 0, y.length);
    ftemp[length] = new Complex(t, 0);
    for (int i = 0; i < length; i++) {
      results[i] = 
          ((ComplexFunction)functions.elementAt(i)).invoke(ftemp);
    }
    return results;
  }

  /**
   * Evaluates each function with the same parameters.
   * @param functions functions to invoke
   * @param functionParameters parameters passed to every function
   * @param y receives the function values
   * @throws java.lang.Exception if a function fails
   */
  public static void transform(Vector functions, Complex[] functionParameters, Complex[] y)
        throws Exception {
    // The count comes from functionParameters, so functions and y both need at least that many
    // entries.
    for (int i = 0; i < functionParameters.length; i++) {
      y[i] = ((ComplexFunction)functions.elementAt(i)).
             invoke(functionParameters);
    }
  }

  /**
   * Rotates point3D by axis and angle.
   * @param source point3D
   * @param result point3D
   * @param rotation axis in point3D
   * @param angle in radians
   * @param UserDrawingScale factor applied to the result
   */
  static public void rotate3D(DoublePoint3D source,
                              DoublePoint3D result,
                              DoublePoint3D rotation,
                              double angle,
                              double UserDrawingScale)
  {
    double sin=Math.sin(angle);
    double cos=Math.cos(angle);
    double mcos=1-cos;
    // This is the axis-angle (Rodrigues) rotation matrix, so rotation must be a unit vector to
    // give a pure rotation. Each component of result is written while source is still being read,
    // so result and source must be different objects.
    result.x=( mcos * rotation.x * rotation.x + cos             ) *  source.x + 
             ( mcos * rotation.x * rotation.y - sin * rotation.z) *  source.y + 
             ( mcos * rotation.x * rotation.z + sin * rotation.y) *  source.z ;
    result.x*=UserDrawingScale;
    result.y=( mcos * rotation.x * rotation.y + sin * rotation.z) * source.x  + 
             ( mcos * rotation.y * rotation.y + cos             ) * source.y  +  
             ( mcos * rotation.y * rotation.z - sin * rotation.x) * source.z ;
    result.y*=UserDrawingScale;
    result.z=( mcos * rotation.x * rotation.z - sin * rotation.y) * source.x  + 
             ( mcos * rotation.y * rotation.z + sin * rotation.x) * source.y +  
             ( mcos * rotation.z * rotation.z + cos             ) * source.z ;
    result.z*=UserDrawingScale;
  }

  /**
   * Integrates function over [a, b] with Simpson's rule using n points.
   */
  public static Complex quad(ComplexFunction function, double a, double b, int n)
         throws Exception {
    Complex result = new Complex();
    Complex xx = new Complex(a);
    Complex[] fpara = new Complex[]{xx};
    Complex fa = null;
    // An n below 3 becomes 3, and an even n is raised by one, so 4 becomes 5.
    if (n<3)n=3; //minimal parameter value
    if (n%2==0) n++;
    //Simpson's rule needs an odd number of points
    double dist = (b - a) / (n - 1);
    // Each panel evaluates both of its ends, so the shared even points are counted twice. This
    // gives weights 1,4,2,...,2,4,1. For example, n=5 over [0,1] gives dist 0.25 and
    // (f0+4f1+2f2+4f3+f4)*0.25/3.
    for (int k = 1; k < n - 1; k += 2) {
      // fpara holds xx itself, so changing xx.re changes the argument the function receives.
      xx.re = a + (k - 1) * dist;
      fa = function.invoke(fpara);
      result.re += fa.re;
      result.im += fa.im;
      xx.re = a + (k) * dist;
      fa = function.invoke(fpara);
      result.re += 4 * fa.re;
      result.im += 4 * fa.im;
      xx.re = a + (k + 1) * dist;
      fa = function.invoke(fpara);
      result.re += fa.re;
      result.im += fa.im;
    }
    result.re *= dist / 3;
    result.im *= dist / 3;
    return result;
  }

  /**
   * Checks that the input is a power of 2.
   * @param value integer to check
   * @return the smallest power of 2 not below value, i.e. value itself
   * @throws org.galvomex.function.ComplexFunctionException if value is not a power of 2
   */
  public static int log2int(int value)
      throws ComplexFunctionException {
    // A value of 1 returns 1. A value of 0 or below throws, since counter starts at 1.
    int counter = 1;
    while(counter < value)counter *= 2;
    if (counter > value) throw new ComplexFunctionException("Input must be power of 2...");
    return counter;
  }

  /**
   MATLAB-function<br>
   NEXTPOW2 Next higher power of 2.<br>


   N = NEXTPOW2(A) returns the first P such that $2^P \geq \mid A \mid$.
   It is often useful for finding the nearest power of two
   sequence length for FFT operations.<br>


   see also NEXTPOW2, LOG2, POW2.
   @param a value to compare against
   @return exponent P
 */
  public static int nextpow2(double a) {
    double counter = Math.abs(a);
    int result = 0;
    int k = 1;
    // For example, a=5 moves k through 1,2,4,8 and gives 3. An a of 8 also gives 3, and any |a| of
    // 1 or less gives 0.
    while(k < counter) {
      k *= 2;
      result++;
    }
    return result;
  }

  /**
   * Returns the largest power of 2 not above n.
   * @param n upper limit
   * @return power of 2
   */
  public static int pow2length(int n)
  {
    int power=nextpow2(n);
    int length=(int)Math.pow(2,power);
    // nextpow2 rounds up, so the power steps down once when the length exceeds n. For example, n=5
    // gives 8 and then 4, while n=8 stays 8. Any n below 1 ends as (int)0.5, which is 0.
    if (length>n){
      power--;
      length=(int)Math.pow(2,power);
    }
    return length;
  }

  /**
   * For debugging purposes...
   * @param v - values to dump
   */
  public static void printComplexArray(Complex[] v)
  {
    // Only the real parts are printed.
    for(int i=0;i<v.length;i++)
      GalvomexIO.out.print(v[i].re+" ");
    GalvomexIO.out.println("");
  }

  /**
   * Just for test...
   * @param args parameters
   * @throws Exception if any
   */
  public static void main(String[] args) throws Exception
  {
  }
}
