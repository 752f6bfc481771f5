/*
 * Checked exception built from a message or a wrapped cause; setSmoothing throws it for values
 * below one.
 */
package org.galvomex.math;

public class MathException extends Exception {
  public MathException(String str) {
    super(str);
  }
  public MathException(Throwable cause) {
    super(cause);
  }
}
