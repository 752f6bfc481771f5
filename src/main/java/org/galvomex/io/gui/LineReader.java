/*
 * Turns a one-line text field into a character stream. Each Enter appends the field's text and a
 * '\n' to mBuffer and wakes a thread blocked in read, which copies out what is queued under
 * mReadLock. As read hands out chars it also collects them, closing a history entry at each ';',
 * and plain Up and Down step through that history in the field. Typing ')' briefly selects the
 * matching '(' using a stack count and a short timer thread. The field sits in mReaderDialog,
 * which appears only when showDialog is called, and getLine exposes it.
 */
package org.galvomex.io.gui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class LineReader extends Reader
{
    //----------------------------------------------------------------------
    protected JDialog mReaderDialog = new JDialog();
    //----------------------------------------------------------------------
    protected StringBuffer mBuffer = new StringBuffer();
    //----------------------------------------------------------------------
    protected JTextField mLine;
    //----------------------------------------------------------------------
    protected Object mReadLock = new Object();
    //----------------------------------------------------------------------
    protected boolean mReadyForRead = false;
    //----------------------------------------------------------------------
    protected char m_EOL = ';';
    //----------------------------------------------------------------------
    protected Vector<String> mCommandBuffer = new Vector<String>();
    /**
     * History holds at most this many commands. Entries are cut at m_EOL, a ';', as chars pass
     * through read, not when Enter is pressed, so one entered line can give several entries or
     * part of one.
     */
    protected int mCommandBufferSize = 100;
    //----------------------------------------------------------------------
    protected int mCurrentCommandIndex = -1;
    //----------------------------------------------------------------------
    protected StringBuffer mCommandString = new StringBuffer();

    //----------------------------------------------------------------------
    private boolean		mShowingCorespBracket = false;
    //----------------------------------------------------------------------
    private Stack<Object> mBracketStack = new Stack<Object>(); // Needed to indicate matching brackets
    //----------------------------------------------------------------------
    private Object		mStackToken = new Object();
    //----------------------------------------------------------------------
    private int			mOriginalCaretPosition;

    //----------------------------------------------------------------------
    public LineReader()
    //----------------------------------------------------------------------
    {
        mReaderDialog.setTitle("Input");
        // Add the line to the dialog
        mLine = new JTextField();
        // Enter fires this listener: the field's text plus '\n' goes to mBuffer and any waiting
        // read is woken. Typing a(1); and pressing Enter queues "a(1);\n".
        mLine.addActionListener( new ActionListener()
        {
            //----------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            //----------------------------------------------------------------------
            {
                String text;
                text = mLine.getText();
                mBuffer.append( text + '\n' );
                // The flag is set under the lock so a reader not yet waiting skips the wait.
                synchronized (mReadLock)
                {
                    mReadyForRead = true;
                    mReadLock.notify();
                }
                // Selecting the sent line lets the next typing replace it at once.
                mLine.selectAll();
            }
        } );

        mLine.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped( KeyEvent kEvent )
            {
                // If we're currently in process of bracket-matching, consume any keys:

                if( mShowingCorespBracket == true  )
                {
                    // Keys typed while a match is highlighted are dropped, so they cannot replace
                    // the selected '(' or shift the remembered caret position.
                    kEvent.consume();
                    return;
                }

                if( kEvent.getKeyChar() == ')' )
                {
                    Runnable showCorespBracketProc =
                        new Runnable()
                        {
                            public void run()
                            {
                                showCorespBracket();
                            }
                        };
                            // Deferred so the search runs after this ')' has been inserted and the
                            // caret sits just past it.
                            EventQueue.invokeLater( showCorespBracketProc );
                        }
                    }
                });

                // Five-pixel padding around the field, which is placed at the top of the dialog.
                JPanel panel = new JPanel();
                panel.setLayout( new BorderLayout() );
                panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
                panel.add( mLine, BorderLayout.NORTH );
                //	reader
                mReaderDialog.getContentPane().add( panel, BorderLayout.CENTER );
                // Add key bindings
                addBindings();
            }

            //----------------------------------------------------------------------
            /**
             * Briefly selects the '(' matching the ')' just before the caret, then
             * returns the caret to its original position.
             */
            private void showCorespBracket()
            //----------------------------------------------------------------------
            {
                //	Get current text, and position:
                String text = mLine.getText();
                int currPos = mLine.getCaretPosition();
                	mOriginalCaretPosition = currPos; // Needed to be able to call back
                    // to the original position
                //	Look for the matching '(':
                int i;




                // Scans left from the char before the caret, pushing on ')' and popping on '('
                // until the count is back to zero. For "f(a(b))" with the caret at 7: i=6 and i=5
                // push, i=3 pops, i=1 pops to empty, so i stops at 1, the outer '('.
                for ( i = currPos - 1; i >=0; i-- )
                {
                    if ( text.charAt( i ) == ')' )
                    {
                        mBracketStack.push( mStackToken );
                    }
                    if ( text.charAt( i ) == '(' )
                    {
                        if (	!( mBracketStack.empty() ) )
                        {
                            mBracketStack.pop();
                        }
                    }
                    // Checked after every char, so if the char before the caret is not ')' the
                    // stack stays empty and the loop stops at once on that char.
                    if ( mBracketStack.empty() )
                    { 	// We've found our corresponding bracket!
                        break;
                    }
                }
                if ( mBracketStack.empty() )
                { 	// Looks like we have a matching bracket:
                        // Move caret to the bracket
                        mShowingCorespBracket	= true;
                        // Placing the caret at i and moving it to i+1 selects exactly the '('
                        // found.
                        mLine.setCaretPosition( i );
                        //		select the bracket
                        mLine.moveCaretPosition( i + 1 );


                        // The pause runs off the event thread so the selection can be painted.
                        // After 100 ms the event thread returns the caret and keys are accepted
                        // again.
                        final Thread thread	=
                            new Thread()
                            {
                                public void run()
                                {
                                    //	Sleep briefly
                                    try
                                    {
                                        // The '(' stays selected for about this many milliseconds;
                                        // the sleep runs off the event thread so the selection can
                                        // be painted meanwhile.
                                        sleep( 100 );
                                    }
                                    catch (Exception exc)
                                    {

                                    };
                                    EventQueue.invokeLater( new Runnable()
                                    {
                                        public void run()
                                        {
                                            // Swing components are changed only on the event
                                            // thread, so restoring the caret and accepting keys
                                            // again is queued there.
                                            mLine.setCaretPosition( mOriginalCaretPosition );
                                            mShowingCorespBracket	= false;
                                        }
                                    } );
                                };
                            };
                            thread.start();
                        }
                        else	// Something fishy's going on with brackets.	Clear the stack, and move back to initial pos:
                        {
                            // The scan reached the start of the text with brackets still open: the
                            // stack is emptied so the next search starts from zero, and the char
                            // just before the caret, the typed ')', is selected instead.
                            mBracketStack.removeAllElements();
                            mLine.setCaretPosition( mOriginalCaretPosition );
                            mLine.moveCaretPosition( mOriginalCaretPosition - 1 );
                        }
                }
                           //----------------------------------------------------------------------
                            @Override
                        /** 
                         * Read len characters into cbuf. N.B it doesn't need to read len, it
                         * can return less.
                         * This call can block; an interrupt while it waits ends it with an
                         * InterruptedIOException.
                         */
                            public int read(char[] cbuf, int off, int len)
                                throws InterruptedIOException
                            //----------------------------------------------------------------------
                            {
                                // Returns how many chars were copied into cbuf from off onward,
                                // never more than len.
                                int readData = 0;
                                synchronized (mReadLock)
                                {
                                    // Block until enough data on the way. The flag is checked and
                                    // cleared under the lock that Enter sets it under, so an Enter
                                    // between the check and the wait still wakes this call, and
                                    // one during the copy keeps the flag set.
                                    try
                                    {
                                        while (!mReadyForRead)
                                        {
                                            mReadLock.wait();
                                        }
                                    }
                                    catch (InterruptedException e)
                                    {
                                        Thread.currentThread().interrupt();
                                        throw new InterruptedIOException();
                                    }
                                    // transfer data into cbuf:
                                    for (readData = 0; readData < len; readData++)
                                    {
                                        // check to see if we've had enough for now:
                                        if (readData == mBuffer.length())
                                        {
                                            // The buffer is drained, so the next call waits for
                                            // another Enter. If len runs out first the flag stays
                                            // set, and the next call copies without waiting.
                                            mReadyForRead = false;
                                            break;
                                        }
                                        // Read some data into cbuf:
                                        else
                                        {
                                            char ch = mBuffer.charAt(readData);
                                            cbuf[off + readData] = ch;
                                            // Every char read is also added to mCommandString, and
                                            // a ';' closes a history entry. From "x;\n" the entry
                                            // is "x;", and the '\n' becomes the start of the next
                                            // command string.
                                            mCommandString.append(ch);
                                            if (ch == m_EOL)
                                                addToCommandBuffer();
                                        }					
                                    }
                                    // remove the stuff we've transferred:
                                    mBuffer.delete(0, readData);
                                }

                                return readData;
                            }

                           /**
                            * Closing does nothing: the field, the dialog and any queued text are
                            * left as they are.
                            */
                           @Override
                        public	void close()
                        {
                        }

                    //----------------------------------------------------------------------
                    /* Add the command read so far to the command buffer */
                   //----------------------------------------------------------------------
                    protected void	addToCommandBuffer()
                    //----------------------------------------------------------------------
                    {
                        // The entry is whatever was read since the previous ';', including any
                        // newline carried over from an earlier line.
                        mCommandBuffer.add( mCommandString.toString() );
                        // Shrink a bit if we have too many:
                        if ( mCommandBuffer.size() > mCommandBufferSize )
                        {
                            // Drops the oldest entry once the list passes mCommandBufferSize, so
                            // the 101st command evicts the first.
                            mCommandBuffer.remove( 0 );
                        }
                        // make the current command buffer point at last one:
                        mCurrentCommandIndex = mCommandBuffer.size() - 1;
                        // Cleared so the next command collects from empty.
                        mCommandString.delete(0, mCommandString.length());
                    }

                    //----------------------------------------------------------------------
                    public JTextField getLine()
                    //----------------------------------------------------------------------
                    {
                        return mLine;
                    }

                    //----------------------------------------------------------------------
                    public void showDialog()
                    //----------------------------------------------------------------------
                    {
                        // Sized for a single text field.
                        mReaderDialog.setSize( 300, 70 );
                        mReaderDialog.setVisible( true );
                    }

                    //----------------------------------------------------------------------
                    protected void addBindings()
                    //----------------------------------------------------------------------
                    {
                        InputMap inputMap = mLine.getInputMap();
                        ActionMap actionMap = mLine.getActionMap();
                        // Shift-Insert pastes and Ctrl-Insert copies through the field's standard
                        // editor actions.
                        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK),
                            DefaultEditorKit.pasteAction);

                        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_INSERT,
                            InputEvent.CTRL_MASK ), "copy-to-clipboard" );
                        //	Up/Down buffers		
                        inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "bufferUp" );
                        // Plain Up, with no modifier, walks back: it shows the entry at the index
                        // and then decrements it, so the first Up after a command shows the
                        // newest. At -1 it does nothing and leaves the field as it is.
                        actionMap.put( "bufferUp", new AbstractAction() {
                            //----------------------------------------------------------------------
                            public void actionPerformed(ActionEvent e)
                            //----------------------------------------------------------------------
                            {
                                if( mCurrentCommandIndex < 0 )
                                    return;
                                mLine.setText( mCommandBuffer.
                                    elementAt( mCurrentCommandIndex-- ) );
                            }
                        }	);	
                        inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "bufferDown" );
                        actionMap.put( "bufferDown", new AbstractAction() {
                            //----------------------------------------------------------------------
                            public void actionPerformed(ActionEvent e)
                            //----------------------------------------------------------------------
                            {
                                // Down first clears the field and fills it only when a newer entry
                                // exists. With three entries, two Ups leave the index at 0, and
                                // Down then shows entry 1 again, because Up had already stepped
                                // past it; at the newest entry Down leaves the field empty.
                                mLine.setText("");
                                if( mCurrentCommandIndex < mCommandBuffer.size() - 1)
                                {
                                    mLine.setText( mCommandBuffer.
                                        elementAt( ++mCurrentCommandIndex ) );
                                }
                            }
                        }	);	
                    }
                }
