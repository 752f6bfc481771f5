/*
 * Removes defined functions from the shared symbol table and counts them in the real part of the
 * result. With no arguments it closes every variable controller and then tries each table entry;
 * otherwise it removes each argument by its defined-function name.
 */
package org.galvomex.graphics.utils.functions;

import java.util.Enumeration;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.graphics.utils.VariableController;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.galvomex.io.GalvomexIO;
import org.netlib.math.complex.Complex;

/**
 * Delete symbol value (variable or function) from the symbol table.
 */
public class clear extends ComplexFunction
{

  public clear()
  {
    mNumberOfArguments = -1;
  }

  @Override
  public Complex invoke(final Complex[] arg) throws Exception
  {
    final SymbolTable symbTable = SymbolTable.Factory.getTheTable();
    final Complex out = new Complex();

    if ((arg == null) || (arg.length == 0))
    {
      VariableController.closeAll();

      final Enumeration localEnum = symbTable.keys();

      while (localEnum.hasMoreElements())
      {
        try
        {
          // Entries that are not DefinedFunction fail the cast and are skipped without being
          // counted.
          symbTable.remove(((DefinedFunction) symbTable.get(localEnum.nextElement())).getName());
          out.re += 1.0;
        } catch (Exception e)
        {
        }
      }

      return out;
    }

    for (int i = 0; i < arg.length; i++)
      try
      {
        // A failing argument is reported and skipped, so three arguments with one bad give a
        // result of 2.
        symbTable.remove(FunctionHelper.ensureDefinedFunction(arg[i]).getName());
        out.re += 1.0;
      } catch (Exception e)
      {
        GalvomexIO.err.println(e);
      }
    return out;
  }
}
