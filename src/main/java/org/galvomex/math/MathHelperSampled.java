package org.galvomex.math;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

/**
 * Provides facilities for working with Samples.<br>
 */
public class MathHelperSampled {

  /**
   * Direction of the Fourier transform.
   */
  public enum FFTType {Forward, Inverse}

/**
 * Returns lower limit of interval into which x entered.<br>
 *
 * @param x to search for
 * @param samples where to search in
 * @return start of the interval where x belonges.
 */
  public static int intervalSearch(double x, Samples samples){
    if (x < samples.start) return -1;
    // An x exactly on the last sample passes this check and yields length-1.
    if (x > samples.start + samples.step *
              (samples.samples.length-1)) return samples.samples.length;
    // Truncation picks the sample at or to the left of x, assuming step > 0. For example, with
    // start 0 and step 0.5, x=1.2 gives 2.
    int result = (int)((x - samples.start)/ samples.step);
    return result;
  }

  /**
   * Returns the approximated numbers by means of
   * Lagrange/Hermite polynomal interpolation.<br>
   *
   * Uses Lagrange/Hermite interpolation algorythm
   * (@see org.galvomex.math.MathHelper#lagrangeHermite).
   * @param x argument
   * @param samples which contain arguments and function values
   * @return y-value of approximation
   * @throws org.galvomex.function.ComplexFunctionException if there are less than three samples
   */
  public static Complex approximateY(double x, Samples samples)
             throws ComplexFunctionException
  {
    Complex result = new Complex();
    // The first-interval case reads samples[2].
    if (samples.samples.length < 3)
      throw new ComplexFunctionException("Can't process "+
          "less than three points.");
    int index = intervalSearch(x, samples);
    // An x outside the range yields zero rather than an exception.
    if (index < 0) return new Complex(); //before the first sample
    if (index == samples.samples.length)
      return new Complex(); //after the last sample
    // index can only be length-1 here, which means x lies on the last sample.
    if (index > samples.samples.length - 2){
      //x is exactly the last sample
      return  (Complex)samples.samples[samples.samples.length-1].clone();
    }
    // With no left neighbour, the first sample doubles as a, so the left slope is (y1-y0)/step.
    if (index == 0){ //means first point
      result.re = MathHelper.lagrangeHermite(x,
          samples.start, samples.samples[0].re,
          samples.start, samples.samples[0].re,
          samples.start + samples.step, samples.samples[1].re,
          samples.start + 2*samples.step, samples.samples[2].re);
      result.im = MathHelper.lagrangeHermite(x,
          samples.start, samples.samples[0].im,
          samples.start, samples.samples[0].im,
          samples.start + samples.step, samples.samples[1].im,
          samples.start + 2*samples.step, samples.samples[2].im);
    }
    else if (index == samples.samples.length - 2){ //last
      // With no sample after the last, the last sample doubles as d, so the right slope uses the
      // final two samples.
      result.re = MathHelper.lagrangeHermite(x,
          samples.start+ samples.step*(samples.samples.length-3),
          samples.samples[samples.samples.length-3].re,
          samples.start+ samples.step*(samples.samples.length-2),
          samples.samples[samples.samples.length-2].re,
          samples.start+ samples.step*(samples.samples.length-1),
          samples.samples[samples.samples.length-1].re,
          samples.start+ samples.step*(samples.samples.length-1),
          samples.samples[samples.samples.length-1].re);
      result.im = MathHelper.lagrangeHermite(x,
          samples.start+ samples.step*(samples.samples.length-3),
          samples.samples[samples.samples.length-3].im,
          samples.start+ samples.step*(samples.samples.length-2),
          samples.samples[samples.samples.length-2].im,
          samples.start+ samples.step*(samples.samples.length-1),
          samples.samples[samples.samples.length-1].im,
          samples.start+ samples.step*(samples.samples.length-1),
          samples.samples[samples.samples.length-1].im);
    }
    else{
      // index is between 1 and length-3 here, so index-1 and index+2 both exist.
      result.re = MathHelper.lagrangeHermite(x,
                        samples.start + (index - 1) * samples.step,
                        samples.samples[index -1].re,
                        samples.start + index * samples.step,
                        samples.samples[index].re,
                        samples.start + (index + 1) * samples.step,
                        samples.samples[index +1].re,
                        samples.start + (index + 2) * samples.step,
                        samples.samples[index +2].re);
      result.im = MathHelper.lagrangeHermite(x,
                        samples.start + (index - 1) * samples.step,
                        samples.samples[index -1].im,
                        samples.start + index * samples.step,
                        samples.samples[index].im,
                        samples.start + (index + 1) * samples.step,
                        samples.samples[index +1].im,
                        samples.start + (index + 2) * samples.step,
                        samples.samples[index +2].im);
    }
    return result;
  }

  /**
   * Computes abstract FFT (in-place radix-2 algorithm).<br>
   * @param samples which represent the whole range [start interval]
   * @param type of Fourier transform: forward or inverse
   * @param offset index of the first sample to transform
   * @param length number of samples to transform, a power of 2
   * @return the transformed samples
   */
  public static Samples abstractFFT(Samples samples, FFTType type, int offset, int length)
        throws ComplexFunctionException
  {
    int n = length;
    // The frequency step is 1/(n*step). For example, step 0.125 with n=8 gives area 1 and a
    // freqStep of 1.
    double area = samples.step * n;
    double freqStep = 1.0/(area);
    // This is called only for its exception, and the return value is ignored.
    MathHelper.log2int(n); // n must be a power of 2
    if ((offset +length)>samples.samples.length)
    {
      throw new ComplexFunctionException("abstractFFT wrong parameters...");
    }
    Samples result = new Samples(0,
                              freqStep,
                              new Complex[n]);
    Complex sign = new Complex();
    Complex ti = new Complex(), tk = new Complex();
    int direction;
    if (type == FFTType.Forward)
    {
      direction=-1;sign.re=1;
    }
    else
    {
      // The inverse 1/n scaling is applied once during the copy, so the butterflies need no later
      // scaling.
      direction=1;sign.re=1.0 / n;
    }

    // bit reversal
    int i = 0;
    for (int j = 0; j < n; j++)
    {
      // i is j with its bits reversed. Writing only when i>=j moves each pair once, and because
      // result is filled from the input, the input slots are never reassigned. With n=8, j=1 pairs
      // with 4 and j=3 pairs with 6.
      if (i >= j)
      {
        result.samples[j] = samples.samples[i+offset].mul(sign);
        result.samples[i] = samples.samples[j+offset].mul(sign);
      }
      int k = n / 2;
      // This advances i as a reversed counter: high bits that carry are cleared, then the next bit
      // is set.
      while ((k >= 1) && (i >= k))
      {
        i = i - k;
        k = k / 2;
      }
      i = i + k;
    }

    int ip, ipp, k;
    ipp = 1;
    ip = 2 * ipp;
    while (ipp < n)
    {
      // ipp is half the butterfly span, and the twiddle angle is direction*pi*l/ipp. For a forward
      // transform with ipp=2 and l=1, the angle is -pi/2.
      double arg=direction * Math.PI / ipp;
      for (int l = 0; l < ipp; l++)
      {
        ti.im = arg * l;
        Complex c = Complex.pow(Math.E, ti);

        for (int j = l; j < n; j += ip)
        {
          k = j + ipp;
          tk = result.samples[k].mul(c);
          // result.samples[j] must be read here before the next line replaces it. Swapping the two
          // lines would use the updated value.
          result.samples[k] = result.samples[j].sub(tk);
          result.samples[j] = result.samples[j].add(tk);
        }
      }
      ipp = ip;
      ip = 2 * ipp;
    }

    return result;
  }

  public static Samples trimAndScaleForwardFFT(Samples samples) {
    /*
     * We're essentially trimming from sample of length n to sample
     * of length n/2+1
     */
    Samples result = new Samples(0,
                                samples.step,
                                new Complex[
                                samples.samples.length/2+1]);

    // Bins 0..n/2 are kept, and 2/n turns the FFT sums into one-sided amplitudes. For example, n=8
    // keeps 5 bins with modifier 0.25.
    double modifier = 2.0 / (double)(samples.samples.length);
    for(int i=0;i<result.samples.length;i++)
    {
      // The Complex objects are cloned, so the scaling leaves samples unchanged.
      result.samples[i] = (Complex)samples.samples[i].clone();
      result.samples[i].re *= modifier;
      result.samples[i].im *= modifier;
    }
    // The first and last bins have no mirrored partner, so they take half. Only their real parts
    // are halved.
    result.samples[0].re /= 2;
    result.samples[result.samples.length - 1].re /= 2;

    return result;
  }

  /**
   * For debugging purposes...
   * Creates Samples of length 8
   * @param rate inverse of the sample step
   * @return Samples
   */
  public static Samples createDummySamples(int rate) {
    Samples result = new Samples(0,
            1.0 / (double)(rate),
            new Complex[8]);

    Complex cc = new Complex(1);
    // All eight slots reference one Complex object, so a change through any index shows in all of
    // them.
    result.samples[7] = cc;
    result.samples[6] = cc;
    result.samples[5] = cc;
    result.samples[4] = cc;
    result.samples[3] = cc;
    result.samples[2] = cc;
    result.samples[1] = cc;
    result.samples[0] = cc;
    return result;
  }
}
