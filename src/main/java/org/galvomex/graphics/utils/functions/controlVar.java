package org.galvomex.graphics.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.utils.VariableController;
import org.netlib.math.complex.Complex;

/**
 * Function controlVar is implementation of controlVar Galvomex Script function.
 * This function display dialog with options to set global variables.
 */
public class controlVar extends ComplexFunction
{
  public controlVar()
  {
    // Any number of arguments is passed unchanged to showAll, and its result is returned as is.
    mNumberOfArguments = -1;
  }

  @Override
  public Complex invoke(final Complex[] argArray) throws Exception
  {
    return VariableController.showAll(argArray);
  }
}
