package org.galvomex.graphics.utils;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.galvomex.io.GalvomexIO;
import org.netlib.math.complex.Complex;

/**
 * A dialog that sets a global variable, a function of no arguments, with a slider or a typed
 * value. Each change redefines the variable and notifies its listeners, so windows that show it
 * repaint.
 */
public class VariableController extends JDialog {

	protected static final Vector<VariableController> sControllers = new Vector<VariableController>();

	/** The slider runs over value - 10 to value + 10 in this many steps. */
	protected static final int sSteps = 1000;

	protected DefinedFunction mVariable;
	protected double mLow;
	protected JSlider mSlider = new JSlider(0, sSteps, sSteps / 2);
	protected JTextField mValue = new JTextField(12);

	public VariableController(DefinedFunction variable) throws Exception {
		super((java.awt.Frame) null, "Variable " + variable.getName());
		mVariable = variable;

		double value = variable.invoke(null).re;
		mLow = value - 10;
		mValue.setText(String.valueOf(value));

		mSlider.addChangeListener(e -> {
			double newValue = mLow + 20.0 * mSlider.getValue() / sSteps;
			mValue.setText(String.valueOf(newValue));
			setValue(newValue);
		});
		mValue.addActionListener(e -> {
			try {
				setValue(Double.parseDouble(mValue.getText()));
			} catch (NumberFormatException ex) {
				GalvomexIO.err.println(ex);
			}
		});

		getContentPane().add(mSlider, BorderLayout.CENTER);
		getContentPane().add(mValue, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				sControllers.remove(VariableController.this);
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	protected void setValue(double value) {
		mVariable.setRoot(new SimpleNode(value, 0));
		mVariable.notifyListeners();
	}

	/**
	 * Opens a controller for each variable given, or for every variable when none is given.
	 * @return the number of controllers opened
	 */
	public static Complex showAll(Complex[] variables) throws Exception {
		Vector<DefinedFunction> chosen = new Vector<DefinedFunction>();

		if (variables == null || variables.length == 0) {
			for (ComplexFunction function : SymbolTable.Factory.getTheTable().values()) {
				if (function instanceof DefinedFunction && function.getNumberOfArguments() == 0) {
					chosen.add((DefinedFunction) function);
				}
			}
		} else {
			for (Complex variable : variables) {
				DefinedFunction function = FunctionHelper.ensureDefinedFunction(variable);
				if (function == null || function.getNumberOfArguments() != 0) {
					throw new ComplexFunctionException(variable + " is not a variable...");
				}
				chosen.add(function);
			}
		}

		for (DefinedFunction function : chosen) {
			VariableController controller = new VariableController(function);
			sControllers.add(controller);
			controller.setLocation(100 + 20 * sControllers.size(), 100 + 20 * sControllers.size());
			controller.setVisible(true);
		}

		return new Complex(chosen.size());
	}

	/**
	 * Closes every open controller.
	 * @return the number closed
	 */
	public static int closeAll() {
		VariableController[] open = sControllers.toArray(new VariableController[0]);

		for (VariableController controller : open) {
			controller.dispose();
		}
		sControllers.clear();

		return open.length;
	}
}
