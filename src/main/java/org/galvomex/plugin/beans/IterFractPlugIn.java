package org.galvomex.plugin.beans;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.IterFractThread;
import org.galvomex.utils.ExecutionMode;

/** This class serves two purposes in general:<ul><li>It provides an interface for the GalvomexPanel class to communicate
 * with the user of the panel (for instance, key and mouse events can processed). This bridge to the user
 * is provided by the parent class BehaviorBean of this class and reused here.</li>
 * <li>It supplies the parameters for the algorithm thread, that are used for calculating the graphics.
 * This is used through the public fields, that serve as JavaBeans properties. It
 * can impose parameter defaults for the algorithm.</li></ul>
 */
public class IterFractPlugIn extends BehaviorBean
{

	/** The number of steps performed so far.
	 */
	public int steps = 0;
	/** The delay in milliseconds.
	 */
	public int delay_ms = 0;
	/** Set this variable to true, to replace the last line with the new one.
	 */
	public boolean replaceLast = false;
	/** Set this variable to true, to display iteratively, what's going on.
	 */
	public boolean iterate = false;
	/** The colors, that will be used for the plotting.
	 */
	public ColorMap plotColors;
	/** Set this to something to initialize the galvomex loop with it.
	 */
	public transient DoublePoint[] initialObject = null;

	/** Saves the path on the screen.
	 */
	protected transient Vector<Point> mPoints = new Vector<Point>();
	/** Saves the last point (if we're drawing at the moment).
	 */
	protected transient Point mLastPoint = null;
	/** The Iterate menu item.
	 */
	protected transient JCheckBoxMenuItem mIterateMenuItem = null;
	/** True while the user is drawing the initial object.
	 */
	protected transient boolean mIsDrawing = false;

	/** The elements that a model file written by XMLEncoder contains below its root.
	 */
	private static final List<String> MODEL_ELEMENTS = Arrays.asList(
		"array", "object", "void", "null", "boolean", "byte", "char", "short", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		"int", "long", "float", "double", "string"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/** The attributes that a model file written by XMLEncoder uses on these elements.
	 */
	private static final List<String> MODEL_ATTRIBUTES = Arrays.asList(
		"class", "id", "idref", "index", "length", "property", "field"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	/** A default constructor, that is necessary for JavaBeans.
	 */
	public IterFractPlugIn()
	{
		// Defaults for a new bean: a fresh color map, no iteration display, no line replacement
		// and no delay.
		super();
		plotColors = new ColorMap();
		iterate = false;
		replaceLast = false;
		delay_ms = 0;
	}

	/** Returns the steps variable.
	 */
	public int getSteps()  { return steps; }

	/** Sets the steps variable to this value.
	 */
	public void setSteps( int steps )
	{
		this.steps = steps;
	}

	/** Returns the delay_ms variable.
	 */
	public int getDelay_ms()  { return delay_ms; }

	/** Sets the delay_ms variable to this value.
	 */
	public void setDelay_ms( int delay_ms )
	{
		this.delay_ms = delay_ms;
	}

	/** Returns the replaceLast variable.
	 */
	public boolean isReplaceLast()  { return replaceLast; }

	/** Sets the replaceLast variable to this value.
	 */
	public void setReplaceLast( boolean replaceLast )
	{
		this.replaceLast = replaceLast;
	}

	/** Returns the iterate variable.
	 */
	public boolean isIterate()  { return iterate; }

	/** Sets the iterate variable to this value.
	 */
	public void setIterate( boolean iterate )
	{
		this.iterate = iterate;
	}
	
	/** Returns the plotColors variable.
	 */
	public ColorMap getPlotColors()  { return plotColors; }

	/** Sets the plotColors variable to this value.
	 */
	public void setPlotColors( ColorMap plotColors )
	{
		this.plotColors = plotColors;
	}

	/** For JavaBeans.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/** Sets the GraphicsUser, which in this case is a JPanel that acts as
	 * graphical presentation for the fractals, and creates the algorithm
	 * thread for it.
	 */
	public void setGraphicsPanel(GraphicsUser aGraphicsUser) throws PlugInException
	{
		if (aGraphicsUser == null)
			throw new PlugInException("attempt to initalize a plugin with GraphicsUser=null"); //$NON-NLS-1$

		super.setGraphicsPanel(aGraphicsUser);

		// A new algorithm thread is created on every call, after the parent has taken the panel.
		// It gets this bean, so the public fields serve as its parameters.
		mPainterThread = new IterFractThread(aGraphicsUser,this);
	}

	/** Adds the Step, Clear, Iterate, Load and Save items to the popup menu.
	 */
	public void completePopupMenu( JPopupMenu aPopupMenu )
	{
		if (aPopupMenu == null) return;
		super.completePopupMenu(aPopupMenu);

		aPopupMenu.addSeparator();
		
		JMenuItem step = new JMenuItem("Step"); //$NON-NLS-1$
		step.addActionListener(this);
		aPopupMenu.add(step);

		JMenuItem clear = new JMenuItem("Clear"); //$NON-NLS-1$
		clear.addActionListener(this);
		aPopupMenu.add(clear);

		mIterateMenuItem = new JCheckBoxMenuItem("Iterate"); //$NON-NLS-1$
		// The check box is built again with each menu and starts from the current iterate field,
		// so it matches values set through the bean properties.
		if (iterate) mIterateMenuItem.setSelected(true);
		else mIterateMenuItem.setSelected(false);
		mIterateMenuItem.addItemListener(this);
		aPopupMenu.add(mIterateMenuItem);

		aPopupMenu.addSeparator();
		
		JMenuItem load = new JMenuItem("Load file..."); //$NON-NLS-1$
		load.addActionListener(this);
		aPopupMenu.add(load);		

		JMenuItem save = new JMenuItem("Save as 2D..."); //$NON-NLS-1$
		save.addActionListener(this);
		aPopupMenu.add(save);
	}

	/** This is a listener to user changes in the popup menu. In this case,
	 * we have the Iterate Item.
	 */
	public boolean doItemStateChanged( ItemEvent itemEvent )
	{
		// The parent sees the event first. This method returns true for every item event, not only
		// for the Iterate item.
		super.doItemStateChanged(itemEvent);
		if (itemEvent.getSource() == mIterateMenuItem)
		{
			if (mIterateMenuItem.isSelected())
				iterate = true;
			else
				iterate = false;
		}
		return true;
	}

	/** From the Interface ActionListener, used for the popup menu.
	 * In this context, for the Step, Clear, Load and Save menu items.
	 */
	public boolean doActionPerformed( ActionEvent actionEvent )
	{
		boolean aResult = false;

		// The menu item and the S key share this branch. steps is counted before step() runs, so
		// it also grows when step() throws. aResult stays false, so the parent handler still runs.
		if ("Step".equals(actionEvent.getActionCommand()) || "VK_S".equals(actionEvent.getActionCommand())) { //$NON-NLS-1$ //$NON-NLS-2$
			try
			{
				steps++;
				((IterFractThread)mPainterThread).step();
				mPanel.repaint();
			} catch (IterFractThread.MaxResolutionReachedException e)
			{
			} catch (Exception e) { GalvomexIO.err.println(e); }
		}
		if ("Clear".equals(actionEvent.getActionCommand()) || "VK_C".equals(actionEvent.getActionCommand())) { //$NON-NLS-1$ //$NON-NLS-2$
			// Clear only resets the counter here. aResult becomes true, so the parent handler is
			// skipped at the end.
			steps = 0;
			aResult = true;
		}
		if ("Load file...".equals(actionEvent.getActionCommand())) { //$NON-NLS-1$
			JFileChooser chooser = new JFileChooser();
	
			try {
				chooser.setCurrentDirectory(new File(ExecutionMode.getGalvomexPath()+"galvomex_models"));

				int result = chooser.showOpenDialog(mPanel);

				if (result == JFileChooser.APPROVE_OPTION) {
					// The whole file is read once, so the same bytes are checked and then decoded.
					byte[] data = Files.readAllBytes( chooser.getSelectedFile().toPath() );
					// Throws on any content outside the allowed model format, before XMLDecoder
					// sees the data.
					checkModelDocument(data);
					XMLDecoder d = new XMLDecoder( new ByteArrayInputStream( data ) );
			          // A top-level object that is not a DoublePoint[] throws ClassCastException.
			          // That is caught below and initialObject keeps its old value.
			          initialObject = (DoublePoint[])d.readObject();
			          aResult = true;
				}
			} catch (Exception e) { GalvomexIO.err.println(e); return aResult; }
		}
		if ("Save as 2D...".equals(actionEvent.getActionCommand())) { //$NON-NLS-1$
			JFileChooser chooser = new JFileChooser();
	
			try {
				chooser.setCurrentDirectory(new File(ExecutionMode.getGalvomexPath()+"galvomex_models"));

				int result = chooser.showSaveDialog(mPanel);

				if (result == JFileChooser.APPROVE_OPTION) {
					// initialObject is null until something is drawn or loaded, and then null is
					// written.
					XMLEncoder e = new XMLEncoder( new FileOutputStream( chooser.getSelectedFile() ) );
			          e.writeObject(initialObject);
			          e.close();
				}
			} catch (Exception e) { GalvomexIO.err.println(e); return aResult; }
		}

		// The OR short-circuits. After Clear or a successful Load the parent handler is not
		// called. Step, Save and a cancelled Load always reach it.
		return aResult || super.doActionPerformed(actionEvent);
	}

	/** Checks that the model file only describes an array of DoublePoint objects.
	 */
	public static void checkModelDocument( byte[] data ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity expansion, external DTDs, external entities and XInclude are off, so the parser
		// reads nothing but the given bytes.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		DocumentType type = doc.getDoctype();
		// Only a bare DOCTYPE is accepted: no system or public id and an empty internal subset.
		if (type != null && (type.getSystemId() != null || type.getPublicId() != null
				|| (type.getInternalSubset() != null && type.getInternalSubset().trim().length() > 0)))
			throw new IOException("unsupported document type in model file"); //$NON-NLS-1$
		Element root = doc.getDocumentElement();
		// XMLEncoder always writes a "java" root element.
		if (!"java".equals(root.getTagName())) //$NON-NLS-1$
			throw new IOException("not a model file"); //$NON-NLS-1$
		NamedNodeMap attrs = root.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			String name = attrs.item(i).getNodeName();
			// The root class attribute names the decoder class and its value is not checked. Only
			// the class attributes below the root are restricted.
			if (!"version".equals(name) && !"class".equals(name)) //$NON-NLS-1$ //$NON-NLS-2$
				throw new IOException("unsupported attribute in model file: " + name); //$NON-NLS-1$
		}
		checkModelNode(root);
	}

	/** Checks the children of a node of a model file.
	 */
	private static void checkModelNode( Element aParent ) throws IOException
	{
		for (Node child = aParent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			short nodeType = child.getNodeType();
			// Whitespace, CDATA and comments carry no objects for the decoder and are skipped.
			// Processing instructions and unexpanded entity references are rejected.
			if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE || nodeType == Node.COMMENT_NODE)
				continue;
			if (nodeType != Node.ELEMENT_NODE)
				throw new IOException("unsupported content in model file"); //$NON-NLS-1$
			Element element = (Element)child;
			String tag = element.getTagName();
			if (!MODEL_ELEMENTS.contains(tag))
				throw new IOException("unsupported element in model file: " + tag); //$NON-NLS-1$
			// A "void" element is a call on the enclosing object or array, so it is allowed only
			// directly below one of those.
			if ("void".equals(tag) && !"object".equals(aParent.getTagName()) && !"array".equals(aParent.getTagName())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				throw new IOException("unsupported element in model file: " + tag); //$NON-NLS-1$
			NamedNodeMap attrs = element.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				Attr attr = (Attr)attrs.item(i);
				String name = attr.getName();
				// There is no "method" attribute in the list, so a "void" element can only name a
				// property, field or index.
				if (!MODEL_ATTRIBUTES.contains(name))
					throw new IOException("unsupported attribute in model file: " + name); //$NON-NLS-1$
				// Every class attribute below the root, on objects and arrays alike, must name
				// DoublePoint. No other type can be created.
				if ("class".equals(name) && !DoublePoint.class.getName().equals(attr.getValue())) //$NON-NLS-1$
					throw new IOException("unsupported class in model file: " + attr.getValue()); //$NON-NLS-1$
			}
			// Checks recursively; the recursion depth equals the nesting depth of the file.
			checkModelNode(element);
		}
	}

	/** A shift-click starts drawing an initial object, further clicks add
	 * points to it and a shift-click finishes it.
	 */
	public boolean doMouseClicked( MouseEvent e )
	{
		if (e.getButton() == MouseEvent.BUTTON1 )
		{
			// While drawing, every left click adds a point. A shift-click adds the final point and
			// then ends the drawing.
			if (mIsDrawing == true)
			{
				mLastPoint = e.getPoint();
				mPoints.add(mLastPoint);
				if ( e.isShiftDown() == false )
					return false;
				mIsDrawing = false;
				// Converted with the view bounds at the moment the drawing ends. A drawing of n
				// clicks gives n points.
				initialObject = new DoublePoint[mPoints.size()];
				for ( int i=0; i < initialObject.length; i++)
				{
					initialObject[i] = new DoublePoint();
					GraphicsUtils.screenToPlane(mPanel.getImageSize(),upperLeft, bottomRight, mPoints.elementAt(i), initialObject[i]);
				}
				// Emptied, so the next drawing starts without old points.
				mPoints.removeAllElements();
				((IterFractThread)mPainterThread).cleanUp();
				return true;
			}
			/** Should the drawing start at this point?
			 */
			if ( e.isShiftDown() == true )
			{
				// A shift-click outside drawing starts a new object. The old object and step count
				// are dropped and the transforms are reset before the first point is stored.
				mIsDrawing = true;
				initialObject = null;
				steps = 0;
				((IterFractThread)mPainterThread).refreshTransforms();
				((IterFractThread)mPainterThread).initTransfOffsets();
				mPanel.recalculateAndRepaint();
				mLastPoint = e.getPoint();
				mPoints.add(mLastPoint); // the first pixel is saved
				return true;
			}
			return false;
		}
		// Clicks with other buttons return true. A plain left click outside drawing returns false.
		return true;
	}

	/** While drawing, shows the lines drawn so far and a line to the
	 * current mouse position.
	 */
	public boolean doMouseMoved( MouseEvent e )
	{
		if (mIsDrawing == true)
		{
			Point currentPoint = e.getPoint();
			Graphics g = mPanel.getGraphics();
			g.setColor(backgroundColor);
			// Draws straight onto the panel graphics and is not kept. The next repaint of the
			// panel removes it.
			g.fillRect(0,0,frameSize.width,frameSize.height);
			g.setColor(plotColors.mMapColors[0]);
			// While drawing, mPoints always holds at least the start point, so index 0 exists.
			Point lastPoint = mPoints.elementAt(0);
			for (int i=1; i < mPoints.size(); i++ )
			{
				Point thisPoint = mPoints.elementAt(i);
				g.drawLine(lastPoint.x,lastPoint.y,thisPoint.x,thisPoint.y);
				lastPoint = thisPoint;
			}
			// The rubber-band line from the last clicked point to the cursor.
			g.drawLine(mLastPoint.x,mLastPoint.y,currentPoint.x,currentPoint.y);
			g.dispose();
		}
		return false;
	}

}
