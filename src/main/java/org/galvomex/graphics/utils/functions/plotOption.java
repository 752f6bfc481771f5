package org.galvomex.graphics.utils.functions;

import java.lang.reflect.Field;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.graphics.GraphicsPanel;
import org.galvomex.graphics.GraphicsStore;
import org.galvomex.graphics.GraphicsStoreException;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.graphics.utils.GraphicsUtilsException;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * This plotOption function takes plot number as a first parameter.
 * Then without the second parameters it return all fields/settings names/types.
 * With the second, name of option without value, returns it value.
 * With the third parameter, sets value of option.
 * User can use dots (.) in the second parameter and so described second level of settings.
 */
public class plotOption extends ComplexFunction
{
  /**
   * Creates plotOption (similar to option function).
   */
  public plotOption()
  {
    mNumberOfArguments = -1;
  }

  @Override
  public Complex invoke(final Complex[] argArray) throws GraphicsUtilsException,
      ComplexFunctionException, IllegalAccessException, GraphicsStoreException
  {
    if ((argArray == null) || (argArray.length < 1))
      throw new GraphicsUtilsException(getName() + " takes at least one " +
          "argument");

    // The plot number is the real part truncated to int.
    final int plotNumber = (int) FunctionHelper.ensureComplex(argArray[0]).re;
    GraphicsPanel gp = null;

    try
    {
      gp = GraphicsStore.getAt(plotNumber);
    } catch (Exception e)
    {
    }

    if (gp == null)
      throw new GraphicsUtilsException(getName()
          + ": plot with this number doesn't exist.");

    // With only the plot number, every setting's name and type is listed.
    if (argArray.length == 1)
      return new SimpleNode(GraphicsUtils.getFieldsAndTypesInString(gp.getPlugIn()));

    // A dotted path walks nested fields: "a.b" reads field a of the plug-in, then field b of that
    // value. Afterwards owner holds the object owning the last field, which is the target of any
    // set.
    final String[] settingName = FunctionHelper.ensureString(argArray[1]).split("\\.");
    Object owner = gp.getPlugIn();
    Field field = GraphicsUtils.getField(settingName[0], owner);
    Object value = field.get(owner);

    for (int i = 1; i < settingName.length; i++)
    {
      owner = value;
      field = GraphicsUtils.getField(settingName[i], owner);
      value = field.get(owner);
    }

    final GraphicsUtils.SettingsFieldType fieldType = GraphicsUtils.getFieldType(field);

    // A setting of type Other lists its own fields, even when a third argument is given.
    if (fieldType == GraphicsUtils.SettingsFieldType.Other)
      return new SimpleNode(GraphicsUtils.getFieldsAndTypesInString(value));

    Double numberValue = null;
    String stringValue = null;

    // Booleans are read as 1.0 or 0.0.
    if (fieldType == GraphicsUtils.SettingsFieldType.Boolean)
      numberValue = ((Boolean) value).booleanValue() ? 1.0 : 0.0;

    else if (fieldType == GraphicsUtils.SettingsFieldType.Double)
      numberValue = (Double) value;

    else if (fieldType == GraphicsUtils.SettingsFieldType.Integer)
      numberValue = ((Integer) value).doubleValue();

    else if (fieldType == GraphicsUtils.SettingsFieldType.String)
      stringValue = (String) value;

    // With two arguments the value is only read. Numbers come back as Complex and strings as
    // SimpleNode.
    if (argArray.length == 2)
    {
      if (numberValue != null)
        return new Complex(numberValue);
      else
        return new SimpleNode(stringValue);
    }

    Double settingsValueDouble = null;
    String settingsValueString = null;

    if (argArray.length > 2)
      try
      {
        // The third argument is tried as a number first and read as a string only if that fails.
        settingsValueDouble = FunctionHelper.ensureComplex(argArray[2]).re;
      } catch (Exception e)
      {
        settingsValueString = FunctionHelper.ensureString(argArray[2]);
      }

    if (settingsValueDouble != null)
    {
      if ((numberValue != null))
      {
        // Any nonzero value sets a boolean true. An integer is truncated, so 3.9 stores 3.
        if (fieldType == GraphicsUtils.SettingsFieldType.Boolean)
          field.set(owner, settingsValueDouble != 0.0);

        else if (fieldType == GraphicsUtils.SettingsFieldType.Double)
          field.set(owner, settingsValueDouble);

        else if (fieldType == GraphicsUtils.SettingsFieldType.Integer)
          field.set(owner, (int) (settingsValueDouble.doubleValue()));

        gp.repaintAfterPlugInChange();
        // The frame size is stored again after the change, since a setting may have altered it.
        GraphicsStore.setSizeAt(plotNumber, gp.getPlugIn().getFrameSize().width, gp.getPlugIn().getFrameSize().height);

        // The value from before the change is returned.
        return new Complex(numberValue);
      }

      throw new ComplexFunctionException(getName()
          + ": the third parameter should be string.");
    }

    if (settingsValueString != null)
    {

      if (stringValue != null)
      {
        field.set(owner, settingsValueString);
        gp.recalculateAndRepaint();

        // The string from before the change is returned.
        return new SimpleNode(stringValue);
      }

      throw new ComplexFunctionException(getName()
          + ": the third parameter should be a number.");
    }

    throw new ComplexFunctionException(getName()
        + ": the third parameter should be string or number.");
  }
}
