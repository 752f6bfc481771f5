/*
 * Closes every variable controller through VariableController.closeAll, takes no arguments, and
 * returns the number that call reports as the real part of the result.
 */
package org.galvomex.graphics.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.utils.VariableController;
import org.galvomex.interpreter.symbtable.SymbTableException;
import org.netlib.math.complex.Complex;

/**
 * Finds all controllers and closes them all.
 */
public class closeControllers extends ComplexFunction
{
  public closeControllers()
  {
    mNumberOfArguments = 0;
  }

  @Override
  public Complex invoke(final Complex[] sourcesOfArgs) throws SymbTableException
  {
    final Complex out = new Complex();
    out.re = VariableController.closeAll();

    return out;
  }
}
