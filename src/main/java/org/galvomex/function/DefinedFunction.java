package org.galvomex.function;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.galvomex.interpreter.SimpleNode;
import org.galvomex.interpreter.symbtable.SymbTableException;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.galvomex.io.GalvomexIO;
import org.galvomex.sampled.Samples;
import org.galvomex.utils.Utils;
import org.netlib.math.complex.Complex;

/**
 * Defined functions are those created by user, and remembered.
 *
 */
public class DefinedFunction extends ComplexFunction
{
	/**
	 * Set by setRoot, setSamples, copyFunctionality or the samples constructors; the name-only
	 * constructors leave it null until one of those runs.
	 */
	protected DefinedFunctionCore mCore = null;								//Implementation of function functionality.

	/**
	 * Maps each argument name to its position, 0 to n-1; getSignature looks names up by position,
	 * so every position needs a key.
	 */
	private HashMap<String, Integer> mFunctionArgs = null;					//Description of function arguments.
	protected GeneratorFunction mGenerator = null;							//a function used to generate strings for this function
	protected Set<ChangeListener> mListeners
		= Collections.synchronizedSet(new HashSet<ChangeListener>());		//Listeners listening on changes on source samples.

	public DefinedFunction(){}

	public DefinedFunction(String name, int nargs)
	{
		mName = name;
		mNumberOfArguments = nargs;
	}

	/**
	 * Registers itself in the global symbol table at once, with a single argument, before any core
	 * exists.
	 */
	public DefinedFunction(String name) throws SymbTableException
	{
		SymbolTable st = SymbolTable.Factory.getTheTable();
		mName = name;
		mNumberOfArguments = 1;
		st.put(mName, this);
	}

	public DefinedFunction(Samples samples)
	{
		mCore = new DefinedFunctionSampledCore(this, samples);
		mNumberOfArguments = 1;
	}

	public DefinedFunction(String name, Samples samples) throws SymbTableException
	{
		// The name is registered through this(name) before the sampled core is attached.
		this(name);
		mCore = new DefinedFunctionSampledCore(this, samples);
	}

	@Override
	public Object clone()
	{
		DefinedFunction mfun = null;
		try
		{
			mfun = (DefinedFunction)(super.clone());
			// The core is cloned, not shared, so redefining the copy leaves the original's
			// definition intact.
			if (mCore != null)
				mfun.mCore = (DefinedFunctionCore)mCore.clone();
			// The copy has listeners of its own, so adding or removing one leaves the original's.
			mfun.mListeners = Collections.synchronizedSet(new HashSet<ChangeListener>());
			mfun.mName = mName;
			mfun.mNumberOfArguments = mNumberOfArguments;

			if (mFunctionArgs != null)
				mfun.mFunctionArgs = (HashMap)mFunctionArgs.clone();

			if (mGenerator != null)
			{
				mfun.mGenerator = (GeneratorFunction)mGenerator.clone();
				// The cloned generator is pointed at the copy, so regenerating writes into the
				// clone and not into this function.
				mfun.mGenerator.setRegisteredFunction(mfun);
			}
		}
		catch(Exception e)
		{
			// On any failure the error is only printed; the result is then null or a partly copied
			// function.
			GalvomexIO.err.println(e);
		}
		return(mfun);
	}

	/**
	 * Samples of this function.
	 * By this method one may set samples of <u>any</u> function (sampled or not)
	 * @param samples represents samples to be assigned to this function
	 */
	public void setSamples(Samples samples)
	{
		mCore = new DefinedFunctionSampledCore(this, samples);
	}

	/**
	 * Samples of this function.
	 * @return samples describing this function
	 */
	public Samples getSamples()
	{
		return(mCore.getSamples());
	}

	/**
	 * Base samples of this function.
	 * @return samples describing this function
	 */
	public Samples getBaseSamples()
	{
		return(mCore.getBaseSamples());
	}

	/**
	 * Evaluates samples of this function.
	 * @return samples describing this function
	 */
	public Samples getEvaluatedSamples() throws Exception
	{
		return(mCore.getEvaluatedSamples());
	}

	public DefinedFunction getBaseSampledFunction()
	{
		return(mCore.getBaseSampledFunction());
	}

	/**
	 * Checks if this defined function represents sampled object.
	 * @return true if objects is sampled one, false otherwise
	 */
	public boolean isSampled()
	{
		// Sampled means only that the current core is a DefinedFunctionSampledCore; a tree core
		// gives false.
		return((mCore instanceof DefinedFunctionSampledCore));
	}

	/**
	 * Checks if this defined function is based upon some samples function.
	 * @return true if objects is based on sampled, false otherwise
	 */
	public boolean isBasedOnSampled()
	{
		return(getBaseSamples() != null);
	}

	@Override
	public String toString()
	{
		// When a generator exists, its text takes precedence over the core's.
		if (mGenerator != null)
			return(mGenerator.toString());
		else
			return(mCore.toString());
	}


	@Override
	public String getSignature()
	{
		int co;
		// Example: name f with arguments {x:0, y:1} gives "f( x, y )"; zero arguments give "f( )".
		String r = mName + "( ";
		for(co = 0; co < mNumberOfArguments; co++)
		{
			String next = "";
			next = r + (String)Utils.getMapKeyOf(mFunctionArgs, new Integer(co));
			//last argument closes the brace
			if (co == mNumberOfArguments-1)
				r = next + " )";
			else
				r = next + ", ";
		}
		//if zero arguments, add just a closing brace
		if (mNumberOfArguments == 0)
			r += ")";
		return(r);
	}

	/**
	 * Returns samples-based synthetic low-level representation of this function
	 */
	public String toStringSamples()
	{
		String str = "";
		Samples samples = null;
		try{samples = getEvaluatedSamples();}catch(Exception e){GalvomexIO.err.println(e);}
		// If evaluation fails or yields null, the result is the empty string.
		if (samples != null)
		{
			// Produces text of the form f( x )=samples( start, step, s0, s1, ... ); using the
			// evaluated samples.
			str = getSignature() + "=" + "samples( " + samples.start + ", " + samples.step + ", ";
			for(int co = 0; co < samples.samples.length; co++)
			{
				String next = "";
				next = str + samples.samples[co];
				//last sample closes the brace
				if (co == samples.samples.length - 1)
					str = next + " );";
				else
					str = next + ", ";
			}
		}
		return(str);
	}

	/**
	 * Returns galvomex-language based representation of this function
	 */
	public String toStringGenerated()
	{
		//if no base-generator is created, return empty string
		if (mGenerator == null) return("");
		
		//otherwise, assume core regenerated itself and a good definition
		//can be found there
		return(mCore.toString());
	}

	/**
	 * Finds out all dependancies of this function, and puts them recursively into given vector.
	 */
	public void getDependancies(Vector<ComplexFunction> deps, HashSet<ComplexFunction> ignoredSet)
	{
		// A generator, when present, supplies the dependencies in place of the core.
		if (mGenerator != null)
			mGenerator.getDependancies(deps, ignoredSet);
		else
			mCore.getDependancies(deps, ignoredSet);
	}


	/**
	 * Returns definitions of this function and all its dependancies, one per line.
	 */
	@Override
	public String getDependancies()
	{
		//make sure core is updated
		mCore.checkAndRegenerate();
		String s = "";
		Vector<ComplexFunction> v = new Vector<ComplexFunction>();
		v.add(this);
		getDependancies(v, new HashSet<ComplexFunction>());
		// v starts with this function and dependencies are appended after it, so walking backwards
		// prints dependencies first and this definition last.
		for (int i = 0; i < v.size(); i++)
			s += "\n" + v.get(v.size() - i - 1).toString();
		return(s);
	}

	/**
	 * Returns arguments description.
	 */
	public HashMap<String, Integer> getArgumentsDescription()
	{
		// Returns the live map, not a copy, so changes to it alter the signature.
		return(mFunctionArgs);
	}


	/**
	 * Sets arguments description
	 */
	public void setArgumentsDescription(HashMap<String, Integer> arguments)
	{
		mFunctionArgs = arguments;
	}

	/**
	 * Adds change listener, that will receive notifications when
	 * change on this function will be detected.
	 */
	public void addChangeListener(ChangeListener listener)
	{
		// Listeners are kept here for notifyListeners and duplicateListenersToNode, and are also
		// handed to the current core.
		synchronized (mListeners)
		{
			mListeners.add(listener);
		}
		//also add this listener to core, so changes will be dispatched from core to graph.
		if (mCore != null)
			mCore.addChangeListener(listener);
	}

	/**
	 * Removes change listener
	 * @return number of listeners found and removed.
	 */
	public int removeChangeListener(ChangeListener listener)
	{
		int nremoved = 0;
		synchronized (mListeners)
		{
			if (mListeners.remove(listener)) nremoved++;
		}
		// The returned count adds this set's removal to whatever the core reports.
		if (mCore != null)
			nremoved += mCore.removeChangeListener(listener);
		return(nremoved);
	}

	/**
	 * Notifies listeners about change.
	 */
	public void notifyListeners()
	{
		ChangeEvent e = new ChangeEvent(this);
		// A synchronized set must be locked by hand while iterating; listeners are called with the
		// lock held.
		synchronized (mListeners)
		{
			for(ChangeListener listener : mListeners)
				listener.stateChanged(e);
		}
	}

	public void duplicateListenersToNode(SimpleNode node)
	{
		synchronized (mListeners)
		{
			for(ChangeListener listener : mListeners)
				node.addChangeListener(listener);
		}
	}

	//***************************************
	//implementation of function stuff
	//***************************************
	/**
	 * Sets the 'definition' of this complex function.
	 * Method takes root of the node, which should be an 'equation'-like expression.
	 */
	public void setRoot(SimpleNode node)
	{
		// The new core is fully set up before it replaces the current one in mCore.
		DefinedFunctionTreeCore core = new DefinedFunctionTreeCore(this);
		core.setRoot(node);
		mCore = core;
	}

	/**
	 * Gets root of this complex function, if is tree-based.
	 */
	public SimpleNode getRoot()
	{
		return(mCore.getRoot());
	}

	//***************************
	// ComplexFunctionCore stuff
	//***************************
	/**
	 * Invokes the function
	 */
	@Override
	public Complex invoke(Complex[] args) throws Exception
	{
		return(mCore.invoke(args));
	}

	@Override
	public int getNumberOfArguments()
	{
		return(mNumberOfArguments);
	}

	/**
	 * Sets name of the function
	 */
	public String rename(String newName)
	{
		String oldName = mName;
		SymbolTable st = SymbolTable.Factory.getTheTable();
		// The old entry is removed first, so the table never holds this function under both names;
		// returns the old name.
		st.remove(mName); //remove from symbol table
		mName = newName;
		st.put(mName, this); //add to symbol table with new name
		return(oldName);
	}



	public void copyFunctionality(DefinedFunction fun)
	{
		// The core object is shared with fun, not copied, and its owner becomes this function.
		mCore = fun.mCore;
		mCore.setOwner(this);
	}


	public void clearGenerator()
	{
		// Only detaches listeners; mGenerator itself stays assigned.
		if (mGenerator == null) return;
		//remove listener from envolved defined funcions and from this function
		mGenerator.detouchFromListeners();
	}
	public void setGenerator(GeneratorFunction gen){mGenerator = gen;}
	public GeneratorFunction getGenerator(){return(mGenerator);}

	public boolean isTreeBasedGenerated(){return (mGenerator != null) && (mCore instanceof DefinedFunctionTreeCore);}

	/**
	 * Regenerates this function from generator
	 */
	public void regenerate()
	{
		if (mGenerator != null)
			mGenerator.regenerateRegisteredFunction();
	}
	/**
	 * Sets as 'regeneration needed'.
	 */
	public void setRegenerationFlag()
	{
		mCore.setRegenerationFlag();
	}


    /**
     * Takes name of the function (as it is used in parser, galvomex language)
     * and args. is a list of possible arguments (mapped from their names to
     * their position).
     */
    public static DefinedFunction getDefinedFunction(String name, HashMap<String, Integer> args, SymbolTable st) throws ComplexFunctionException
    {
    	DefinedFunction dfun = null;
    	//check if this function is already in the table
    	ComplexFunction cf = st.get(name);
    	if (cf != null) //if in, get this function
    	{
    		// A failing cast means the name already belongs to a function that is not a
    		// DefinedFunction.
    		try{dfun = (DefinedFunction)cf;}
    		//catch all not instanciable or suchlike exceptions
    		//catch them into ComplexFunctionException
    		catch (Exception e)
	    	{
	    		//this name is reserved for java defined function
	    		throw new ComplexFunctionException("Trying to override Java defined function.");
	    	}

    		//but make sure number of arguments is still valid
    		if (cf.getNumberOfArguments() != args.size())
    		{
    			//this function has other number of arguments
    			//-- have to create new definition
    			st.remove(name);
    			// A changed argument count replaces the entry with a fresh function that has no
    			// core yet.
    			dfun = new DefinedFunction(name, args.size());
    			st.put(name, dfun);
    		}
    	}
    	else
    	{
    		dfun = new DefinedFunction(name, args.size());
    		st.put(name, dfun);
    	}
		// The argument description is always replaced, including on a reused function.
		dfun.setArgumentsDescription(args);

		return(dfun);

    }


	/**
	 * Creates an empty function, only if there is no existing definition. Returns true if there is one already, false otherwise.
	 * Takes name of the function (as it is used in parser, galvomex language)
	 * and args. is a list of possible arguments (mapped from their names to
	 * their position).
	 */
	public static boolean addDefinedFunctionIfDontExist(String name, HashMap<String, Integer> args, SymbolTable st) throws ComplexFunctionException
	{
		// Returns false when a new entry was created, and true when the name was already taken by
		// any kind of function.
		boolean added = true;
		DefinedFunction dfun = null;
		//check if this function is already in the table
		ComplexFunction cf = st.get(name);
		if (cf == null) //if doesn't exist
		{
			dfun = new DefinedFunction(name, args.size());
			st.put(name, dfun);
			dfun.setArgumentsDescription(args);
			added = false;
		}
		return(added);
	}

	/**
	 * Creates a map of that many arguments
	 */
	public static HashMap<String, Integer> createDummyArgumentList(int numOfArgs)
	{
		// Example: 3 gives {x0:0, x1:1, x2:2}.
		HashMap<String, Integer> argsMap = new HashMap<String, Integer>();

		for (int co = 0; co < numOfArgs; co++)
			argsMap.put("x" + co, co);

		return(argsMap);
	}

}
