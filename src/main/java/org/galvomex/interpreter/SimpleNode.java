/*
 * Represents one node of the parsed command tree, which is also a complex value, and runs the
 * whole interpretation of a statement. process() on the root drives the steps in a fixed order.
 * linkNode turns operators into named calls, resolves names to functions or argument positions and
 * parses number literals. preventMetaFromNesting and setFunctionsEvalMode follow, then
 * node2Function replaces generator calls, meta expressions and definitions with DefinedFunctions,
 * many under generated hidden names. A second setFunctionsEvalMode, pruneComputable's constant
 * folding and finally eval complete the pass. All nodes share the table from
 * SymbolTable.Factory.getTheTable() and the static hidden-name counter, and evalFunction depends
 * on each call node's evaluation mode having been set first.
 */
package org.galvomex.interpreter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.event.ChangeListener;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.function.GraphicsFunction;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.galvomex.io.GalvomexIO;
import org.galvomex.utils.Utils;
import org.netlib.math.complex.Complex;

/**
* Parse tree node that also carries a complex value. Besides the tree bookkeeping it links,
* transforms and evaluates the tree built by the parser.
*/
public class SimpleNode extends Complex implements Node, GalvomexTreeConstants {
	
	/**
	 * Chosen per call node by setFunctionsEvalMode and read by evalFunction: Executable invokes
	 * the function with evaluated children, Argument returns the node itself as an unapplied
	 * function value, ZeroArgument invokes with no arguments and stores the result in the node.
	 */
	public enum FunctionEvaluationType {
		ExecutableFunction,
		ArgumentFunction,
		ZeroArgumentFunction
	}
	
    protected Node parent;
    protected Node[] children;
    protected int id;
    protected Galvomex parser;
    
    /**
     * Fetched from the factory when a node is built and carried over by _copy; names are looked up
     * and definitions are registered or removed here.
     */
    protected SymbolTable mSymbTable = SymbolTable.Factory.getTheTable();
    /**
     * Set only at the end of createSymbTableEntry; eval dereferences it for JJTASSIGN and
     * JJTDEFINE nodes, so node2Function must have run on a definition before it is evaluated.
     */
    protected DefinedFunction mLastDefinedFunction = null;
    /** False when linkNode added the defined name for this definition alone. */
    protected boolean mPreexistantGuaranteed = true;
    
    /**
     * Holds the raw token text until linking, which clears it on linked call and variable nodes;
     * afterwards it carries a string value, including one copied from a ZeroArgumentFunction
     * result.
     */
    protected String mText = null;
    protected ComplexFunction mFunction = null;
    /**
     * Position of the variable in the argument map of the enclosing definition; eval uses it to
     * index the invocation's argument array.
     */
    protected Integer mVarIndex = null;
    
    protected FunctionEvaluationType mFunctionEvalType = null;
    
    /**
     * Read and incremented by generateHiddenFunctionName, so consecutive calls produce suffixes 0,
     * 1, 2 and so on.
     */
    protected static volatile int sHiddenFunctionNextIndex = 0;
    /**
     * createSymbTableEntry recognises hidden functions by this prefix when it decides how to
     * attach a definition's body.
     */
    static final protected String sHiddenFunctionNamePrefix = "_hiddenF";
    
	public void setText(String fText) {
		this.mText = fText;
	}
	
	public String getText() {
		return mText;
	}
	
	public ComplexFunction getFunction() {
		return mFunction;
	}
	
    
    /**
    *  simple ctor
    */
    public SimpleNode(int fId){
    	id = fId;
    }
  
    /**
     * The parser reference is needed on definition nodes because createSymbTableEntry asks it
     * whether listeners should be notified.
     */
    public SimpleNode(Galvomex fParser, int fId) {
      this(fId);
      parser = fParser;
    }
    
    /**
    *  copies a SimpleNode, otherwise creates a number node holding the value
    */
    public SimpleNode(Complex fValue){
    	// A SimpleNode argument keeps its text, function and children through a shallow copy; any
    	// other Complex becomes a plain number node.
    	if(fValue instanceof SimpleNode){
    		_copy((SimpleNode)fValue);
    	}else{
	    	this.id = JJTNUMBER;
			re = fValue.re;
			im = fValue.im;
    	}
    }
    
    public SimpleNode(double fRe,double fIm){
		this.id = JJTNUMBER;
    	
		re = fRe;
    	im = fIm;
    }
    
    /**
    * creates a string node
    */    
    public SimpleNode(String fText){
    	this(JJTSTRING);
    	
    	mText = fText;
    }
    
    /**
     * Builds a childless call node wrapping the function; eval returns such a node for definitions
     * so the caller receives the defined function as a value.
     */
    public SimpleNode(ComplexFunction fFunction) throws ComplexFunctionException{
    	this(JJTCALL);
    	
    	mFunction = fFunction;
    	
    	// An argument count of -1 marks a vararg function, which is rejected here after the field
    	// has already been set.
    	if(fFunction.getNumberOfArguments() == -1){
    		throw new ComplexFunctionException(fFunction.getName() + " is a vararg function and can not be used to create a SimpleNode.");
    	}
    }
    
    /**
    *  copy ctor
    */
    public SimpleNode(SimpleNode fNode) {
      _copy(fNode);
    }
    
    /**
     * Shallow copy: the children array and function object are shared with the source, while
     * mFunctionEvalType and mPreexistantGuaranteed keep their initial values.
     */
    protected void _copy(SimpleNode fNode) {
   		mFunction 			= fNode.mFunction;
   		mSymbTable			= fNode.mSymbTable;
   		mText				= fNode.mText;
   		mVarIndex			= fNode.mVarIndex;
   		re					= fNode.re;
   		im					= fNode.im;
   		id					= fNode.id;
   		parent				= fNode.parent;
   		parser				= fNode.parser;
   		children			= fNode.children;
   		mLastDefinedFunction = fNode.mLastDefinedFunction;
   	}
    
    /**
     * Produces a detached constant node that holds only string text or the numeric value, with no
     * function, children or parent; pruneComputable uses it to splice folded results into the
     * tree.
     */
    public static SimpleNode copyGalvoMexRelevantData(Complex fData){
    	if(fData instanceof SimpleNode){
    		SimpleNode source = (SimpleNode) fData;
    			
	    	if(source.mText != null){
	    		return new SimpleNode(source.mText);
	    	}
    	}
    	
    	return new SimpleNode(fData.re,fData.im);
    }
    
    /**
     * Starts from Object.clone, which copies fields, then replaces the function with its clone and
     * rebuilds the children array from recursive clones, so the copy can be changed without
     * touching the original's subtree.
     */
    public Object clone(){
    	Object newCopy = null;
    	
    	try {
    		newCopy = super.clone();
    		
    		if(mFunction != null){
    			((SimpleNode)newCopy).mFunction = (ComplexFunction)mFunction.clone();
    		}
    		
    		if(children != null){
    			((SimpleNode)newCopy).children = new Node[children.length];
    			
    			for (int i = 0; i < children.length; i++){
    				((SimpleNode)newCopy).children[i] = (SimpleNode)((SimpleNode)children[i]).clone();
    			}
    		}
    		
    	} catch (Exception e) {
    		// Any failure during cloning is reported and yields null instead of a partial copy.
    		GalvomexIO.err.println(e);
    		return null;
    	}
    	
    	return newCopy;
    }
    
    public void jjtOpen() {
    }
  
    public void jjtClose() {
    }
    
    public void jjtSetParent(Node n) { parent = n; }
    
    public Node jjtGetParent() { return parent; }
    
    /**
     * Grows the array to exactly i + 1 slots, copying existing entries; adding at index 2 to an
     * empty node gives length 3 with slots 0 and 1 still null.
     */
    public void jjtAddChild(Node n, int i) {
    	if (children == null) {
    		children = new Node[i + 1];
    	} else if (i >= children.length) {
    		Node c[] = new Node[i + 1];
    		System.arraycopy(children, 0, c, 0, children.length);
    		children = c;
    	}
    	children[i] = n;
    }
    
    public Node jjtGetChild(int i) {
    	return children[i];
    }
    
    public int jjtGetNumChildren() {
    	return (children == null) ? 0 : children.length;
    }
    
    /**
     * Purely real or purely imaginary values print one part, for example 2+0i as "2.0" and 0+3i as
     * "3.0i"; call nodes print their text first because string results of zero-argument calls are
     * kept in mText.
     */
    public String toString() {
    	
    	switch(id){
    	case JJTNUMBER:
    		
    		if(im == 0){
    			return String.valueOf(re);
    		}else if(re == 0){
    			return im + "i";
    		}
    		
    		return super.toString();
    	case JJTSTRING:
    		return mText;
    	case JJTCALL:
    		if(mText != null){
    			return mText;
    		}
    		
    		if(im == 0){
    			return String.valueOf(re);
    		}
    		
    		if(re == 0){
    			return im + "i";
    		}
    		
    		return super.toString();
    		
    	default:
    		return jjtNodeName[id];
    	}
    }
    
    public int getId(){
    	return id;
    }
    
    protected void clean(){
    	mText = null;
    }
    
    /**
     * Only kinds that carry a usable value (number, string or call) pass; any other node kind is
     * rejected.
     */
    public void ensureUsable() throws SemanticException{
    	if(id == JJTNUMBER || id == JJTSTRING || id == JJTCALL){
    		return;
    	}
    	
    	throw new SemanticException("Illegal Type:" + jjtNodeName[id]);
    }
    
    /**
     * Builds an indented, one-line-per-node listing that shows each node's name, its expression
     * text and its evaluation mode, and is used for debug output.
     */
    public String dumpTree(String fIndentation){
    	String accumulator = "";
    	
    	accumulator += fIndentation + jjtNodeName[id];
    	accumulator += " = " + dumpString(null);
    	
    	accumulator += " :" + mFunctionEvalType;
    	
    	accumulator += "\n";
    	
    	if(children != null){
    		for (int i = 0; i < children.length; ++i) {
    			
    			// For definitions the signature in child 0 is skipped, so only the expression in
    			// child 1 is listed.
    			if(id == JJTDEFINE || id == JJTASSIGN) i++;
    			
    			SimpleNode n = (SimpleNode)children[i];
    			if (n != null) {
    				accumulator += n.dumpTree(fIndentation + " ");
    			}	  
    		}
    	}
    	
    	return accumulator;
    }
    
    /**
     * Depends on dependency order: it returns the first DefinedFunction that has samples, but null
     * as soon as a tree-based generated function is met before it.
     */
    public DefinedFunction findSampled(){
    	Vector<ComplexFunction> tempDependancies = new Vector<ComplexFunction>();
    	getDependancies(tempDependancies,new HashSet<ComplexFunction>());
    	
    	for(int i = 0;i < tempDependancies.size();i++){
    		ComplexFunction function = tempDependancies.get(i);
    		
    		if( function instanceof DefinedFunction){
    			DefinedFunction dFunction = (DefinedFunction)function;
    			
    			if(dFunction.isTreeBasedGenerated()){
    				return null;
    			}
    			
    			if(dFunction.getSamples() != null){
    				return dFunction;
    			}
    		}
    	}
    	
    	
    	return null;
    }
    
    /**
     * Renders only numbers, variables, calls, conditions and strings; other node kinds contribute
     * an empty string.
     */
    public String dumpString(HashMap fVariableMap){
    	
    	String accumulator = "";
    	
    	switch(id){
    	case JJTNUMBER:
    		accumulator += toString();
    		break;
    	case JJTVARIABLE:
    		if(fVariableMap != null){
    			// Variable names are recovered by searching the map for the key whose value is the
    			// index; without a map, index 1 is shown as x1.
    			accumulator += (String) Utils.getMapKeyOf(fVariableMap, new Integer(mVarIndex.intValue()));
    		}else{
    			accumulator += "x" + mVarIndex;
    		}
    		break;
    		
    	case JJTCALL:
    		accumulator += mFunction.getName() + "( ";
    		
    		int childCount = jjtGetNumChildren();
    		
    		for(int i = 0;i < childCount;i++){
    			
    			accumulator += ((SimpleNode)children[i]).dumpString(fVariableMap);
    			
    			if(i == childCount - 1){
    				accumulator += " )";
    			}else{
    				accumulator += ", ";
    			}
    			
    		}
    		
    		// A call with no children still gets its closing bracket, for example "pi(  )".
    		if(childCount == 0){
    			accumulator +=  " )";
    		}
    		break;
    	case JJTCONDITION:
    		accumulator += " if ";
    		accumulator += ((SimpleNode)children[0]).dumpString(fVariableMap);
    		accumulator += " then ";
    		accumulator += ((SimpleNode)children[1]).dumpString(fVariableMap);
    		accumulator += " else ";
    		accumulator += ((SimpleNode)children[2]).dumpString(fVariableMap);
    		break;
    	case JJTSTRING:
    		// Embedded quotes are escaped with a backslash, so text a"b is written as "a\"b".
    		accumulator += "\"" + mText.replaceAll("[\"]","\\\\\"") + "\"";
    	}
    	
    	return accumulator;
    }
    
    public void getDependancies(Vector<ComplexFunction> fContainerVector,HashSet<ComplexFunction> fLookupTable){
    	
    	// Only calls and conditions can lead to function dependencies; other node kinds are leaves
    	// here.
    	if(id != JJTCALL && id != JJTCONDITION) return;
    	

    	if(children != null){
    		int childLen = children.length;
    		for(int i = 0;i < childLen;i++){
    			((SimpleNode)children[i]).getDependancies(fContainerVector,fLookupTable);
    		}
    	}
    	
    	// Children are visited before the node's own function, so argument dependencies enter the
    	// vector before the function that uses them.
    	if(id == JJTCALL){
    		FunctionHelper.processDependancy(mFunction,fContainerVector,fLookupTable);
    		
    		
			// The cast fails for functions that are not DefinedFunctions, and those are skipped
			// without following their own dependencies.
			try{
				((DefinedFunction)mFunction).getDependancies(fContainerVector,fLookupTable);
			}catch(Exception e){
				/* NOP - cuz not all ComplexFunctions are DefinedFunction */
			}
    	}
    }
    
    /**
     * Registers the listener with every DefinedFunction referenced in the subtree; functions of
     * other types are passed over through the caught cast failure.
     */
    public void addChangeListener(ChangeListener fListener){
    	
    	if(mFunction != null){
    		try{
    			((DefinedFunction)mFunction).addChangeListener(fListener);
    		}catch(ClassCastException e){
    			/* NOP - not a DefinedFunction */
    		}
    	}
    	
    	if(children != null){
			for(int i = 0;i < children.length;i++){
				SimpleNode child = (SimpleNode)children[i];
				
				if(child != null){
					child.addChangeListener(fListener);
				}
			}
		}
    }
    
    /**
     * Returns the sum of removals reported by every DefinedFunction in the subtree.
     */
    public int removeChangeListener(ChangeListener fListener){
    	
    	int removedCount = 0;
    	
    	if(mFunction != null){
    		try{
    			removedCount += ((DefinedFunction)mFunction).removeChangeListener(fListener);
    		}catch(ClassCastException e){
    			/* NOP - not a DefinedFunction */
    		}
    	}
    	
    	if(children != null){
    		for(int i = 0;i < children.length;i++){
    			SimpleNode child = (SimpleNode)children[i];
    			
    			if(child != null){
    				removedCount += child.removeChangeListener(fListener);
    			}
    		}
    	}
    	
    	return removedCount;
    }
    
    
    /*****************************************************************************************************************/
    /*
    				Processes Tree Manipulation
    */
    /*****************************************************************************************************************/
    
    public Complex process() throws Exception{
    	
    	// Only the root is processed; its child 0 is the statement, and later steps may replace
    	// that slot in the root's children.
    	if(id == JJTROOT){
    		SimpleNode child = (SimpleNode)children[0];
    		
    		/* STEP 0 : link to existant functions and variables */
    		
    		linkNode(child,null);
    		
    		// Prints only when parser debugging is enabled.
    		printTreeProcessingInfo(child,"Input Tree:");
    		
    		
    		/* STEP 1 : prevent META from nesting */
    		
    		preventMetaFromNesting(child);
    		
    		/* STEP 2 : generate functions for generator calls, meta expressions and definitions */
    		
    		setFunctionsEvalMode(child);
    		
    		// meta and sampled functions will possible change their setFunctionsEvalMode
    		// so that everything can go with the usual setFunctionsEvalMode flow.
    		node2Function(child,null);
    		
    		// Runs again because node2Function creates call nodes with no mode yet, and
    		// evalFunction's switch on a null mode would throw.
    		setFunctionsEvalMode(child);
    		
    		printTreeProcessingInfo(child,"Tree after code generation:");
    		
    		/* STEP 3 : prune computables */
    		
    		pruneComputable(child);
    		
    		// pruneComputable may have replaced the statement node inside the root's children, so
    		// the local reference is read again.
    		child = (SimpleNode)children[0];
    		printTreeProcessingInfo(child,"Tree after prunning:");
    		
    		
    		/* STEP 4 : evaluate */
    		return eval(child,null);
    		
    	}else{
    		throw new SemanticException("Can't process node of type " + jjtNodeName[id]);
    	}
    }
    
    protected static void printTreeProcessingInfo(SimpleNode fTree,String fProcessingStep){
    	printTreeProcessingInfo( fTree.dumpTree("  "), fProcessingStep);
    }
    
    protected static void printTreeProcessingInfo(String fTreeDescription,String fProcessingStep){
    	
    	if(!Utils.isDebugParser()) return;
    	
    	GalvomexIO.info.println("########## " + fProcessingStep + " ###########");
    	GalvomexIO.info.println(fTreeDescription);
    	GalvomexIO.info.println();
    }
    
    /**
     * Evaluates recursively: constants return themselves, variables read the invocation arguments,
     * and calls, conditions and definitions dispatch as below.
     */
    public static Complex eval(SimpleNode fNode,Complex[] fArguments) throws Exception{
   		int nodeid = fNode.id;
   		
   		switch(nodeid){
       		case JJTNUMBER:
       		case JJTSTRING:
       		 return fNode;
       		
       		case JJTVARIABLE:
       			// Variables occur only inside function bodies, where fArguments is the
       			// invocation's argument array.
       			return fArguments[fNode.mVarIndex.intValue()];
       			
       		case JJTCALL:
       			// Clears any string left by a previous evaluation; a zero-argument call sets it
       			// again if its result is a string.
       			fNode.clean();
       			return evalFunction(fNode,fArguments);
       		
       		case JJTCONDITION:
       			// Only the chosen branch is evaluated; a condition is true when either part is
       			// nonzero, so 0+2i counts as true.
       			Complex value = eval((SimpleNode)fNode.children[0],fArguments); /* 0 -> false, not 0 -> true */
       			
       			if(value.re != 0 || value.im != 0){
       				// true case
       				return eval((SimpleNode)fNode.children[1],fArguments); 
       			}else{
       				// false case
       				return eval((SimpleNode)fNode.children[2],fArguments);
       			}
       		
       		case JJTASSIGN:
       		
       			/* mLastDefinedFunction is set by createSymbTableEntry */
       			Complex newValue = fNode.mLastDefinedFunction.invoke(null);
       			
       			// When the statement contains a graphics call, the function's root is replaced by
       			// the computed constant so later invocations return the stored value; otherwise
       			// the value is kept on the assign node.
       			if(getNextGraphicsF(fNode) != null){
       				
       				DefinedFunction sampleGeneratedFunction = fNode.mLastDefinedFunction;
       				
       				SimpleNode valueCopy = new SimpleNode(newValue.re,newValue.im);
       				
       				sampleGeneratedFunction.setRoot(valueCopy);
       			}else{
       				fNode.re = newValue.re;
       				fNode.im = newValue.im;
       			}
       			
       			/* NOTE: intentional fallthrough */
       			
       		case JJTDEFINE:
       			
       			/* the caller receives a node referring to the defined function */
       			
       			return new SimpleNode(fNode.mLastDefinedFunction);
       			
       		// Meta and unconverted operator nodes never reach this switch after processing;
       		// anything else is rejected.
       		default:
       			throw new SemanticException("Can't process node of type " + jjtNodeName[nodeid]);
       	}
    }
    
    /**
     * Uses the mode set by setFunctionsEvalMode, so that mode must be set on every call node
     * before evaluation.
     */
    public static Complex evalFunction(SimpleNode fFunctionNode,Complex[] fArguments) throws Exception{
    	
    	switch (fFunctionNode.mFunctionEvalType){
    	case ExecutableFunction:
    		Complex[] parameters = null;
    		
    		int nChildren = fFunctionNode.jjtGetNumChildren();
    		
    		// Arguments are evaluated left to right; a call with no children passes null rather
    		// than an empty array.
    		if(nChildren > 0){
    			parameters = new Complex[nChildren];
    			
    			for(int i = 0;i < nChildren;i++){
    				parameters[i] = eval((SimpleNode)fFunctionNode.children[i],fArguments);
    			}
    		}
    		
    		return fFunctionNode.mFunction.invoke(parameters);
    		
    	case ArgumentFunction:
    		// An unapplied function is returned as the node itself, so it can be passed as an
    		// argument value.
    		return fFunctionNode;
    	
    	case ZeroArgumentFunction:
    		// The result is written into this node, so later evaluations of the same node
    		// overwrite it.
    		Complex result = fFunctionNode.mFunction.invoke(null);
    		
    		// NOTE: the node keeps the computed value
    		fFunctionNode.re = result.re;
    		fFunctionNode.im = result.im;
    		
    		// String results carry their text over, which toString prints in place of the number.
    		if(result instanceof SimpleNode){
    			fFunctionNode.mText = ((SimpleNode)result).mText;
    		}
    		
    		return fFunctionNode;
    		
    	default: break;
    	}
    	
    	return null;
    }
    
    /**
     * Prelinking runs first, so operator nodes are already call nodes when the switch below sees
     * them; fVariableSymbolTable maps argument names to positions and is null outside definitions.
     */
    public static void linkNode(SimpleNode fNode,HashMap<String,Integer> fVariableSymbolTable) throws Exception{
    	
    	/* STEP1: substitute nodes related to existant functions */
    	
    	fNode.prelinkFunctionOrVariableNode(fVariableSymbolTable);
    	
    	switch(fNode.id){
    	case JJTCONDITION:
    		// A condition always has three children: the test and the two branches.
    		for(int i = 0;i < 3;i++){
    			linkNode((SimpleNode)fNode.children[i],fVariableSymbolTable);
    		}
    		
    		break;
    	// Real literals keep their parsed text as the real part, for example "2.5" becomes 2.5+0i.
    	case JJTREAL:
    		fNode.id = JJTNUMBER;
    		fNode.re = Double.parseDouble(fNode.mText);
    		fNode.im = 0;
    		fNode.mText = null;
    		
    		break;
    	// Number literals are read as imaginary values: text "3" becomes 0+3i.
    	case JJTNUMBER:
    		fNode.re = 0;
    		fNode.im = Double.parseDouble(fNode.mText);
    		fNode.mText = null;
    		
    		break;
    	case JJTSTRING:
    	case JJTVARIABLE:
    		break;
    		
    	case JJTCALL:
    		
    		int childCount = fNode.jjtGetNumChildren();
    		
    		for(int i = 0;i < childCount;i++){
    			linkNode((SimpleNode)fNode.children[i],fVariableSymbolTable);
    		}
    		
    		break;
    	case JJTMETA:
    		
    		linkNode((SimpleNode)fNode.children[0],fVariableSymbolTable);
    		
    		break;
    	// The name is registered before the body is linked, so the body can refer to the function
    	// it defines.
    	case JJTASSIGN:
    	case JJTDEFINE:
    		
    		/* STEP1 :create symb table entry */
    		
    		HashMap argumentTable = createArgumentList((SimpleNode)fNode.children[0]);
    		
    		String functionName = ((SimpleNode)fNode.children[0]).mText;
    		
    		// A false result means the name was added for this definition alone, and it is removed
    		// again if linking or code generation fails.
    		boolean preexistantGuaranteed = DefinedFunction.addDefinedFunctionIfDontExist(functionName,argumentTable,fNode.mSymbTable);
    		fNode.mPreexistantGuaranteed = preexistantGuaranteed;
    		
    		/* STEP2: link to the symb table entry */
    		  
    		try{
    			// The body is linked against this definition's argument map, so its variables
    			// resolve to argument positions.
    			linkNode((SimpleNode)fNode.children[1],argumentTable);
    		}catch(Exception e){
    			if(!preexistantGuaranteed){
    				fNode.mSymbTable.remove(functionName);
    			}
    			
    			throw e;
    		}
    		
    		break;
    	default:
    		throw new SemanticException("Can't link node of type: " + jjtNodeName[fNode.id]);
    	}
    	
    }
    
    /**
     * Turns the node into either a linked call or an argument variable; nodes that already have a
     * function or index are left alone, so linking twice is harmless.
     */
    protected void prelinkFunctionOrVariableNode(HashMap<String,Integer> fVariableSymbolTable) throws SemanticException{
    				
    	// conversions of special chars
    	
    	if(mFunction != null || mVarIndex != null){
    		return;
    	}
    	
    	String mapAlias = null;
    	
    	// Operators become calls to the library function of that name, for example an ADD node
    	// with two children becomes a call to "add" with those children as arguments.
    	switch(id){
    	case JJTGREATER:
    		mapAlias = "greater";
    		break;
    	case JJTSMALLER:
    		mapAlias = "smaller";
    		break;
    	case JJTSMALLEROREQUAL:
    		mapAlias = "smallerorequal";
    		break;
    	case JJTGREATEROREQUAL:
    		mapAlias = "greaterorequal";
    		break;
    	case JJTEQUAL:
    		mapAlias = "equal";
    		break;
    	case JJTNOTEQUAL:
    		mapAlias = "notequal";
    		break;
    	case JJTOR:
    		mapAlias = "or";
    		break;
    	case JJTXOR:
    		mapAlias = "xor";
    		break;
    	case JJTAND:
    		mapAlias = "and";
    		break;
    	case JJTADD:
    		mapAlias = "add";
    		break;
    	case JJTSUBTRACT:
    		mapAlias = "subtract";
    		break;
    	case JJTMULTIPLY:
    		mapAlias = "multiply";
    		break;
    	case JJTDIVIDE:
    		mapAlias = "divide";
    		break;
    	case JJTPOWER:
    		mapAlias = "power";
    		break;
    	case JJTNEGATE:
    		mapAlias = "negate";
    		break;
    	case JJTNOT:
    		mapAlias = "not";
    		break;
    	case JJTCALL:
    		mapAlias = mText;
    		break;
    	}
    	
    	if(mapAlias != null){
    		
    		/* NOTE: operators become function nodes calling the named function */
    		
    	 	id = JJTCALL;
    	 	
    	 	mText = mapAlias;
    	}
    	
    	/* pre function linking, and variable creation, by this time in can be either variable node either function node */
    	
    	mFunction = null;
    	mVarIndex = null;
    	
    	Integer varIndex = null;
    	
    	// Only call and variable nodes need name resolution; the function and index were cleared
    	// above for every other kind.
    	if(id != JJTCALL && id != JJTVARIABLE){
    		return;
    	}
    	
    	int noOfChildren = jjtGetNumChildren();
    	
    	// Argument names are checked first, so an argument shadows a global function of the same
    	// name.
    	if(fVariableSymbolTable != null){
    		varIndex = fVariableSymbolTable.get(mText);
    	}
		
		
		// Looked up for variables too, because a name that is not an argument may denote a
		// function.
		ComplexFunction linkedFunction = mSymbTable.get(mText);
		
		if(id == JJTVARIABLE){	
			if(noOfChildren != 0){
				throw new SemanticException(mText + " - nodes of type JJTVARIABLE can not have children...");
			}
			
			if(varIndex != null){
				mVarIndex = varIndex;
			}else{
				// A bare function name without brackets becomes a childless call, which
				// setFunctionsEvalMode later marks as unapplied or zero-argument.
				if(linkedFunction == null){
					throw new SemanticException(mText + " - function or variable doesn't exist...");
				}else{
					// not an argument - it is a function
					
					id = JJTCALL;
					mFunction = linkedFunction;
				}
			}
		}else{
			if(linkedFunction == null){
				throw new SemanticException(mText + " - function doesn't exist...");
			}
			
			// Arity is enforced except for vararg (-1) functions; for example, a call to a
			// two-argument function with three children is rejected.
			if(linkedFunction.getNumberOfArguments() != -1 && 
			   linkedFunction.getNumberOfArguments() != noOfChildren){
				   throw new SemanticException(mText + " - called with wrong number of arguments...");
			}
			
			mFunction = linkedFunction;
		}
		
		// NOTE: linked nodes keep no text entry
		
		mText = null;
    }
    
    
    // NOTE: the top node holds the signature in child 0 and the expression in child 1
    public static void createSymbTableEntry(SimpleNode fTopNode) throws Exception{
    	
    	// mLastDefinedFunction, which eval reads for JJTASSIGN and JJTDEFINE, is set at the end.
    	SimpleNode argsNode  = (SimpleNode) fTopNode.children[0];
    	SimpleNode exprNode = (SimpleNode)  fTopNode.children[1];
    	
    	// The map is rebuilt from the signature the same way linkNode built it, so the positions
    	// match those stored in the body's variable nodes.
    	HashMap argumentList = createArgumentList(argsNode);
    	
    	try{
    		// Converts generator calls and meta expressions inside the body before it becomes the
    		// function's root.
    		node2Function(exprNode,argumentList);
    	}catch(Exception e){
    		// as when linking fails, a name added for this definition alone does not stay behind
    		if(!fTopNode.mPreexistantGuaranteed){
    			fTopNode.mSymbTable.remove(argsNode.mText);
    		}
    		throw e;
    	}
    	
    	// node2Function may have replaced the expression node
    	exprNode = (SimpleNode) fTopNode.children[1];
    	
    	// Fetches the symbol table's DefinedFunction for this name and argument map, which the
    	// body is attached to below.
    	DefinedFunction correctFunction = DefinedFunction.getDefinedFunction(argsNode.mText,argumentList,fTopNode.mSymbTable);
    	
    	
    	DefinedFunction evaluatedFunction = null;
    	
    	// Only a body that node2Function replaced with a hidden DefinedFunction is treated
    	// specially; any other body is used as the tree itself.
    	if(exprNode.mFunction != null 
    			&& exprNode.mFunction instanceof DefinedFunction){
    		
    		evaluatedFunction = (DefinedFunction)exprNode.mFunction;
    	}
    			

    	try{
    		
    		if(evaluatedFunction != null
    				&& evaluatedFunction.getGenerator() != null
    			&& evaluatedFunction.getName().startsWith(sHiddenFunctionNamePrefix)  //NOTE: hidden function management rules apply in here
    			){
    			
    			connectGeneratedF(evaluatedFunction,correctFunction);
    			
    		}else if(evaluatedFunction != null
    			&& evaluatedFunction.getName().startsWith(sHiddenFunctionNamePrefix)  //NOTE: hidden function management rules apply in here
    			){
    			correctFunction.setRoot(evaluatedFunction.getRoot());
    				
    		}else{
    			correctFunction.setRoot(exprNode);
    		}

    		
    	}catch(Exception e){
    		// Any failure while attaching the body removes the name from the table.
    		fTopNode.mSymbTable.remove(correctFunction.getName());
    		
    		throw e;
    	}
    	
    	// The attached root is a tree of its own, so its call nodes get their modes here.
    	if(!correctFunction.isSampled()){
    		/* sampled functions have no evaluation modes to set */
    		
    		setFunctionsEvalMode(correctFunction.getRoot());
    	}
    	
    	// Listeners are notified only when the parser requests it.
    	if(fTopNode.parser.isNotifyListeners()){
    		correctFunction.notifyListeners();
    	}
    	
    	// Stored last so eval only sees a fully attached function.
    	fTopNode.mLastDefinedFunction = correctFunction;
    	
    	printTreeProcessingInfo(correctFunction.getName(),"Generated from command line:");
    }
    
    /**
     * Children are handled first. Zero arguments gives ZeroArgumentFunction; a fixed count
     * differing from the child count gives ArgumentFunction, so a two-argument function with no
     * children stays unapplied; vararg (-1) or a matching count gives ExecutableFunction. For
     * JJTDEFINE and JJTASSIGN only the expression in child 1 is visited.
     */
    protected static void setFunctionsEvalMode(SimpleNode fNode){
    	
    	// Definitions pass straight to their expression, skipping the signature in child 0.
    	if(fNode.id == JJTDEFINE || fNode.id == JJTASSIGN){
    		setFunctionsEvalMode((SimpleNode)fNode.children[1]);
    	}
    	
    	if(fNode.id != JJTCALL && fNode.id != JJTCONDITION) return;
    	
    	int childCount = fNode.jjtGetNumChildren();
		
    	for(int i = 0;i < childCount;i++){
    		setFunctionsEvalMode((SimpleNode)fNode.children[i]);
    	}
    	
    	// Call nodes without a linked function are left without a mode.
    	if(fNode.mFunction == null) return;
    	
    	if(fNode.mFunction.getNumberOfArguments() == 0){
    		fNode.mFunctionEvalType = FunctionEvaluationType.ZeroArgumentFunction;
    	}else if(fNode.mFunction.getNumberOfArguments() != -1 && 
 			   fNode.mFunction.getNumberOfArguments() != childCount){
    		fNode.mFunctionEvalType = FunctionEvaluationType.ArgumentFunction;
    	}else{
    		fNode.mFunctionEvalType = FunctionEvaluationType.ExecutableFunction;
    	}
    }
    
    /**
     * Leaves have depth 0 and every other node is one more than its deepest child; for add(1,
     * sin(x)) sin has depth 1 and add depth 2.
     */
    public static int treeDepthFromNode(SimpleNode fNode){
    	
    	int depth = 0;
    	
    	if(fNode.children == null || fNode.children.length == 0) return 0;
    	
    	depth++;
    	
    	int maxDepth = 0;
    	
    	// code above guarantees that children array is populated & size > 0
    	int childLen = fNode.children.length;
    	for(int i = 0;i < childLen;i++){
    		int possibleMax = treeDepthFromNode((SimpleNode)fNode.children[i]);
    		
    		if(maxDepth < possibleMax){
    			maxDepth = possibleMax;
    		}
    	}
    	
    	return depth + maxDepth;
    }
    
    /**
     * Requires the parent link to be set; returns the first slot whose child equals this node
     * under equals, and throws if there is none.
     */
    public static int getParentIndexOfSelf(SimpleNode fNode) throws SemanticException{
    	
    	for(int i = 0;i < ((SimpleNode)fNode.parent).children.length;i++){
    		if(((SimpleNode)fNode.parent).children[i].equals(fNode)){
    			return i;
    		}
    	}
    	
    	throw new SemanticException("Parent does not contain this node.");
    }
    
    /**
     * Rewrites the tree in place along one of four paths: definitions, generator calls, subtrees
     * containing a generator, and meta nodes; anything else just recurses into its children.
     */
    protected static void node2Function(SimpleNode fNode,HashMap<String,Integer> fArgumentList) throws SemanticException, ComplexFunctionException, Exception{
    	
    	if(fNode.id == JJTASSIGN || fNode.id == JJTDEFINE){
    		createSymbTableEntry(fNode);
    		
    	}else if(fNode.mFunction instanceof GeneratorFunction){
    		
    		// FIRST: process the arguments of the generator call
    		if(fNode.children != null){
    			for(int i = 0;i < fNode.children.length;i++){
    				node2Function((SimpleNode)fNode.children[i],fArgumentList);
    			}
    		}
    		
    		// The generator call is evaluated eagerly with its processed arguments, and the
    		// resulting node must carry a DefinedFunction holding the generated data.
    		DefinedFunction functionToFillWithGeneratedData = (DefinedFunction)evalGeneratedF(fNode).mFunction;
    		
    		// SECOND: create a hidden function that takes over the generator
    		
    		HashMap dummyArgumentList = DefinedFunction.createDummyArgumentList(functionToFillWithGeneratedData.getNumberOfArguments());
    		// A hidden function with the same number of placeholder arguments takes over the
    		// generated functionality and generator.
    		DefinedFunction lowLevelGeneratedF = DefinedFunction.getDefinedFunction(generateHiddenFunctionName(),dummyArgumentList,fNode.mSymbTable);
    		
    		connectGeneratedF(functionToFillWithGeneratedData,lowLevelGeneratedF);
    		
    		functionToFillWithGeneratedData.getGenerator().postProcess();
    		
    		if(!lowLevelGeneratedF.isSampled()){
    			setFunctionsEvalMode(lowLevelGeneratedF.getRoot());
    		}
    		
    		
    		// CLEANUP: set FNode function to point to the evaluation sub pipeline
    		
    		fNode.mFunction = lowLevelGeneratedF;
    		// The call node now refers to the hidden function and drops its generator arguments,
    		// which were consumed above.
    		fNode.children = null;
    		
    		printTreeProcessingInfo(lowLevelGeneratedF.getName(),"Generated from generator:");
    	}else{
    		
    		// Generators are replaced one at a time, deepest-first by the search order, and the
    		// node is then processed again until none remain.
    		SimpleNode missingGenerator = getNextGeneratedF(fNode);
    		
    		if(missingGenerator != null){
    			node2Function(missingGenerator,fArgumentList);
    			
    			// one generator is replaced per call, then the tree is processed again
    			
    			node2Function(fNode,fArgumentList);
    		}else if(fNode.id == JJTMETA){
    			
    			/* the expression under the meta node is partially applied, e.g. sin(x) */
    			
    			SimpleNode metaSubTree = (SimpleNode)fNode.children[0];
    			
    			// A meta body needs at least one child, so a bare name such as meta over sin alone
    			// is rejected.
    			if(treeDepthFromNode(metaSubTree) > 0){
    			
    				// For meta over add(sin, cos) with one-argument sin and cos, each childless
    				// call needs 1 argument and add takes the maximum, so the hidden function gets
    				// 1 argument; an all-constant body gives -1 and is rejected.
    				int countMissing = countMissingArgs(metaSubTree);
    				
    				if(countMissing > 0){
    					
    					
    					// CREATION
    					
    					HashMap dummyArgumentList = DefinedFunction.createDummyArgumentList(countMissing);
    					// The hidden function is created with as many placeholder arguments as the
    					// subtree still needs.
    					DefinedFunction temporaryF = DefinedFunction.getDefinedFunction(generateHiddenFunctionName(),dummyArgumentList,fNode.mSymbTable);
    					
    					temporaryF.setRoot(metaSubTree);
    					
    					// Fills childless calls with argument variables, turning add(sin, cos)
    					// into add(sin(x0), cos(x0)) with x0 the hidden function's first argument.
    					addArgumentNodesToMeta(metaSubTree);
    					
    					setFunctionsEvalMode(metaSubTree);
    					
    					pruneComputable(metaSubTree);
    					
    					// The replacement is a childless call to the hidden function, so it
    					// evaluates as an unapplied function value.
    					SimpleNode replacementNode = new SimpleNode(JJTCALL);
    					replacementNode.mFunction = temporaryF;
    					
    					// the replacement takes the meta node's place under its parent
    					replacementNode.parent = fNode.parent;
    					
    					((SimpleNode)fNode.parent).children[getParentIndexOfSelf(fNode)] = replacementNode;
    					
    					printTreeProcessingInfo(metaSubTree,"Generated from meta:");
    				}else{
    					throw new SemanticException("No need for meta - should require variables.");
    				}
    				
    			}else{
    				throw new SemanticException("No need for meta.");
    			}
    			
    		}else{
    			
	    		if(fNode.children != null){
	    			for(int i = 0;i < fNode.children.length;i++){
	    				node2Function((SimpleNode)fNode.children[i],fArgumentList);
	    			}
	    		}
    		}
    	}
    }
    
    /**
     * Children are visited first; only childless calls with a positive fixed arity receive
     * variable children numbered 0 up to the arity minus one, while vararg calls and calls that
     * already have children are left alone.
     */
    protected static void addArgumentNodesToMeta(SimpleNode fNode){
    	
    	if(fNode.id != JJTCALL && fNode.id != JJTCONDITION) return;
    	
    	int numChildren = fNode.jjtGetNumChildren();
    	for(int i = 0;i < numChildren;i++){
    		addArgumentNodesToMeta((SimpleNode)fNode.children[i]);
    	}
    	
    	if(fNode.id != JJTCALL) return;
    	
    	if(numChildren == 0){
    		int numMissingArgs = fNode.mFunction.getNumberOfArguments();
    		
    		if(numMissingArgs > 0){
    			SimpleNode[] args = new SimpleNode[numMissingArgs];
    			
    			for(int i = 0;i < numMissingArgs;i++){
    				args[i] = new SimpleNode(JJTVARIABLE);
    				args[i].mVarIndex = new Integer(i);
    				
    				args[i].parent = fNode;
    			}
    			
    			fNode.children = args;
    		}
    	}
    }
    
    /**
     * Folds constants bottom-up, so a parent sees its children already reduced; for example add(1,
     * 2) is replaced by the number node 3.0.
     */
    protected static void pruneComputable(SimpleNode fNode) throws Exception{
    	    			
    	if(fNode.children == null) return;
    	
    	for(int i = 0;i < fNode.children.length;i++){
    		pruneComputable((SimpleNode)fNode.children[i]);
    	}
    	
    	/* zero argument functions that are not DefinedFunctions are replaced by their values;
    	   a node whose children are all constants is replaced by its value */
    	
    	boolean canBePruned = true;
    	
    	for(int i = 0;i < fNode.children.length;i++){
    		SimpleNode child = (SimpleNode)fNode.children[i];
    		
    		// Only library zero-argument functions are folded; DefinedFunctions stay, since their
    		// bodies can be redefined.
    		if(child.mFunction != null && !(child.mFunction instanceof DefinedFunction) && child.mFunction.getNumberOfArguments() == 0){
		    			
    			fNode.children[i] = new SimpleNode(child.mFunction.invoke(null));
    		}else{
    			// A child folded just above still counts as constant, because the flag is left
    			// unchanged for it.
    			canBePruned = canBePruned && (child.id == JJTNUMBER || child.id == JJTSTRING);
    		}
    	}
    	
    	
    	
    	// The node is evaluated with no arguments and a detached copy of the result takes its
    	// place under the parent.
    	if(canBePruned){
    		SimpleNode concatenateNode = copyGalvoMexRelevantData(eval(fNode,null));
    		
    		((SimpleNode)fNode.parent).children[getParentIndexOfSelf(fNode)] = concatenateNode;
    	}
    	
    }
    
    /***************************************************************************************
    						Generator_handling functions
    *******************************************************************************************/
    
    // returns the first match in depth-first order
    protected static SimpleNode getNextGeneratedF(SimpleNode fNode){
    	
    	
    	// Checks the node before its children, so an outer generator call is found before any
    	// nested in its arguments.
    	if(fNode.id == JJTCALL && fNode.mFunction instanceof GeneratorFunction){
    		return fNode;
    	}
    	
    	if(fNode.children != null){
			for(int i = 0;i < fNode.children.length;i++){
				SimpleNode result = getNextGeneratedF((SimpleNode)fNode.children[i]);
				
				if(result != null){
					return result;
				}
			}
		}
		
		return null;
    }
    
    // returns the first match in depth-first order
    protected static SimpleNode getNextGraphicsF(SimpleNode fNode){
    	
    	// eval uses this search to decide whether an assigned value is frozen into the function's
    	// root.
    	if(fNode.id == JJTCALL && fNode.mFunction instanceof GraphicsFunction){
    		return fNode;
    	}
    	
    	if(fNode.children != null){
			for(int i = 0;i < fNode.children.length;i++){
				SimpleNode result = getNextGraphicsF((SimpleNode)fNode.children[i]);
				
				if(result != null){
					return result;
				}
			}
		}
		
		return null;
    }
    
    /**
     * Returns whether the subtree contains a meta node and throws when a meta node has another
     * meta anywhere below it.
     */
    protected static boolean containsMeta(SimpleNode fNode) throws SemanticException{
    	boolean metaUnderground = false;
    	
    	if(fNode.children != null){
			for(int i = 0;i < fNode.children.length;i++){
				// Stops scanning siblings at the first child that contains a meta node.
				if(metaUnderground = containsMeta((SimpleNode)fNode.children[i])){
					break;
				}
			}
		}
    	
    	if(fNode.id == JJTMETA && metaUnderground){
    		throw new SemanticException("Meta expressions can not be nested...");
    	}
    	
    	return fNode.id == JJTMETA || metaUnderground;
    }
    
    protected static void preventMetaFromNesting(SimpleNode fNode) throws SemanticException{
    	containsMeta(fNode);
    }

    /**
     * Returns the largest number of arguments that some function or variable in the tree still needs to be supplied;
     * -1 for constants only.
     */
    public static int countMissingArgs(SimpleNode fNode) throws SemanticException{
    	
    	// Generator calls must be replaced by node2Function before arguments are counted.
    	if(fNode.mFunction instanceof GeneratorFunction){
    		throw new SemanticException("countMissingArgs can not be called on a GeneratorFunction node." );
    	}
    	
    	// Constants give -1, a variable needs one argument, and conditions and fully applied calls
    	// take the maximum over their children.
    	switch(fNode.id){
    	case JJTREAL:
    	case JJTNUMBER:
    	case JJTSTRING:
    		return -1;
    		
    	case JJTVARIABLE:
    		return 1;
    		
    	case JJTCONDITION:
    		return Math.max(countMissingArgs((SimpleNode)fNode.children[0]),
    					Math.max(countMissingArgs((SimpleNode)fNode.children[1]),
				   					countMissingArgs((SimpleNode)fNode.children[2]))
				   );
    		
    	case JJTCALL:
    		   		
    	   	int children = fNode.jjtGetNumChildren();
    		
    		/* vararg */
    			
    		if(fNode.mFunction.getNumberOfArguments() == -1){
    			if(children == 0){
    				throw new SemanticException(fNode.mFunction.getName() + " - vararg function can not be called without arguments here...");
    			}
    			return childrenCountMissingArgs(fNode);
    		}else if(fNode.mFunction.getNumberOfArguments() == 0){
    			return 0;
    		}else if(fNode.mFunction.getNumberOfArguments() == children){
    			return childrenCountMissingArgs(fNode);
    		}else if(children == 0){
    			// A childless partial call needs its full arity, for example 2 for an unapplied
    			// two-argument function.
    			return fNode.mFunction.getNumberOfArguments();
    		}else{
    			// Supplying some but not all arguments is not allowed.
    			throw new SemanticException(fNode.mFunction.getName() + " called with wrong number of arguments...");
    		}
    		
    	case JJTMETA:
    		
    		return countMissingArgs((SimpleNode)fNode.children[0]);
    			
    	}
    	
    	throw new SemanticException("countMissingArgs called with wrong node type..." );
    }
    
    /**
     * Starts from -1 so that a call whose children are all constants also reports -1, while a node
     * without children reports 0.
     */
    protected static int childrenCountMissingArgs(SimpleNode fNode) throws SemanticException{
    	
    	int maxArgs = -1; // no args required yet
    	
    	if(fNode.children == null) return 0;
    			
    	for(int i = 0;i < fNode.children.length;i++){
    		int tmp = countMissingArgs((SimpleNode)fNode.children[i]);
    		if(tmp > maxArgs){
    			maxArgs = tmp;
    		}
    	}
    	
    	return maxArgs;
    }
    
    /**
     * Maps each signature name to its position; for f(x, y) this gives x to 0 and y to 1, an empty
     * signature gives an empty map, and a repeated name or a non-variable argument is rejected.
     */
    protected static HashMap<String,Integer> createArgumentList(SimpleNode fNode) throws SemanticException{
    	
		HashMap<String,Integer> variableList = new HashMap<String,Integer>();
		
		if(fNode.children == null) return variableList;
		         	
		for(int i = 0;i < fNode.children.length;i++){
			
			SimpleNode n = ((SimpleNode)fNode.children[i]); 
		    	
			if(n.id != JJTVARIABLE || variableList.containsKey(n.mText)){
				throw new SemanticException("Repeating or nonvariable arguments.");
			}
			
			variableList.put(n.mText,new Integer(i));
		}
		
		return variableList;
    }
    
    
    /**
     * The argument counts must agree; the target then copies the owner's functionality, drops its
     * own generator before taking the owner's, and the generator is re-registered to the target.
     */
    protected static void connectGeneratedF(DefinedFunction fOwnerFunction,DefinedFunction fTargetFunction) throws ComplexFunctionException, SemanticException, Exception{
    	
    	if(fOwnerFunction.getNumberOfArguments() != fTargetFunction.getNumberOfArguments()){
    		throw new SemanticException("Assigning " + fOwnerFunction.getNumberOfArguments() + " argument function to a " + fTargetFunction.getNumberOfArguments() + " argument signature...");
    	}
    	
    	fTargetFunction.copyFunctionality(fOwnerFunction);
    	
    	fTargetFunction.clearGenerator();
    	
    	fTargetFunction.setGenerator(fOwnerFunction.getGenerator());
       	fOwnerFunction.getGenerator().setRegisteredFunction(fTargetFunction);
    }
    
    /**
     * Evaluates the subtree eagerly bottom-up, returning new nodes for computed values and the
     * original node where nothing is computed.
     */
    public static SimpleNode evalGeneratedF(SimpleNode fNode) throws Exception{
    	
    	int parameterNum = fNode.jjtGetNumChildren();
		Complex[] parameters = new Complex[parameterNum];
		
		for(int i = 0;i < parameterNum;i++){
			parameters[i] = evalGeneratedF((SimpleNode)fNode.children[i]);
		}
		
		switch(fNode.id){
			// Both branches have already been evaluated above; the test picks which value is
			// copied.
			case JJTCONDITION:
				Complex value = parameters[0]; /* 0 -> false, not 0 -> true */
				        			
				if(value.re != 0 || value.im != 0){
					// true case
					return new SimpleNode(parameters[1]);
				}else{
					// false case
					return new SimpleNode(parameters[2]);
				}           			
			case JJTCALL:
				
				Complex result = null;
				
				// Zero-argument calls are evaluated in place, which needs their mode set
				// beforehand.
				if(fNode.mFunction.getNumberOfArguments() == 0){
					// the node itself takes the computed value
					
					eval(fNode,null);
					
					return fNode;
				}else if(fNode.mFunction.getNumberOfArguments() == -1 
							|| fNode.mFunction.getNumberOfArguments() == parameters.length){
					
					// fully applied call: evaluate it with the already evaluated arguments
					
					result = fNode.mFunction.invoke(parameters);
					
					return new SimpleNode(result);
				}else{
					// Partial calls return the unapplied node, and the values computed for its
					// children are discarded.
					return fNode;
				}
		}
		    			
		// Numbers, strings and variables come back unchanged.
		return fNode;
    	
    }
   
    /**
     * With the counter at 4 this returns "_hiddenF4" and leaves the counter at 5.
     */
    protected static String generateHiddenFunctionName(){
    	int next = sHiddenFunctionNextIndex++;
    	return sHiddenFunctionNamePrefix + next;
    }
    

}
