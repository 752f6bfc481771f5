/*
 * A text area whose characters become a number sequence for the MIDI panel: a left click asks the
 * panel from MidiPanelFactory to play from the clicked character, and that panel calls back
 * getSequence to read character codes starting there. A right click opens a cut, copy, paste and
 * select-all menu built from the editor actions the text area already has, looked up by name in a
 * table filled during construction.
 */
package org.galvomex.sound.midi;

import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import org.galvomex.math.DoublePoint;
import org.galvomex.utils.BoundedNumberSequence;
import org.galvomex.utils.ExecutionMode;
import org.galvomex.utils.NumberSequenceProducer;

public class PlayText extends JTextArea implements NumberSequenceProducer
{ 
    /**
     * Maps each built-in text action's name to the action, so the popup can pick actions by their
     * DefaultEditorKit names.
     */
    private HashMap<Object, Action> mActions;
    private JPopupMenu mPopup = new JPopupMenu();

    public PlayText()
    {
        super();
        finishConstructor();
    }

    public PlayText(String text)
    {
        super(text);
        finishConstructor();
    }

    private void finishConstructor()
    {
        addMouseListener(new MouseInputAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if(e.getButton() == MouseEvent.BUTTON1)
                {
                    // viewToModel gives the character index under the click, passed as the
                    // origin's x; the panel then calls getSequence back with it.
                    MidiPanelFactory.getPanel().play(PlayText.this, new DoublePoint(viewToModel(e.getPoint()), 0.0));                
                }
                else if(e.getButton() == MouseEvent.BUTTON3)
                {
                    mPopup.show(e.getComponent(), e.getX(), e.getY());
                } 
            }
        });

        createActionTable(this);
        createPopup();
        setLineWrap(true);
    }

    private void createPopup()
    {
        mPopup.add(getActionByName(DefaultEditorKit.cutAction));
        mPopup.add(getActionByName(DefaultEditorKit.copyAction));
        mPopup.add(getActionByName(DefaultEditorKit.pasteAction));
        mPopup.addSeparator();
        mPopup.add(getActionByName(DefaultEditorKit.selectAllAction));
    }

    private void createActionTable(JTextComponent textComponent) 
    {
        mActions = new HashMap<Object, Action>();
        Action[] actionsArray = textComponent.getActions();
        for (int i = 0; i < actionsArray.length; i++) 
        {
            Action a = actionsArray[i];
            mActions.put(a.getValue(Action.NAME), a);
        }
    }

    private Action getActionByName(String name) 
    {
        return mActions.get(name);
    }

    /**
     * Reads up to length byte values from the origin's x, cut short by the characters left in the
     * text, and clamps them to 32..127, the bounds the panel scales into notes; settleIterations
     * is not used. Java bytes are signed, so bytes of non-ASCII characters are negative and become
     * 32, as do control characters. Example: text Hi clicked at index 0 with length 20 gives two
     * values, 72 and 105.
     */
    public BoundedNumberSequence getSequence(int length, int settleIterations, DoublePoint sequenceOrigin)
    {
        int min = Math.min(length, getText().length() - (int)sequenceOrigin.x);
        BoundedNumberSequence s =  new BoundedNumberSequence(min);
        s.mLowerBound = 32.0;
        s.mUpperBound = 127.0; 
        byte[] b = getText().getBytes();
        int x = (int)sequenceOrigin.x;
        for(int i = x ;i < x + min ; i++)
        {
            if(b[i] < 32) s.mSequence[i - x] = 32.0;
            else if (b[i] > 127) s.mSequence[i - x] = 127.0;
            else s.mSequence[i - x] = b[i];
        }
        return s;
    }

    public static void main(String[] args)
    {
        // The MIDI panel's Save opens its chooser in the install folder, which init finds.
        ExecutionMode.init();
        JFrame frame = new JFrame();
        PlayText panel = new PlayText();
        frame.getContentPane().add(panel);        
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }        
        });
        frame.pack();
        frame.setSize(300, 300);
        frame.setVisible(true);
    }

}
