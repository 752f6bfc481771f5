package org.galvomex.io.gui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * A Reader whose input comes from a Swing text area: sendContent queues text and wakes a blocked
 * read, which hands the queued chars out in order. Each sent text also goes into a command history
 * that Alt-Up and Alt-Down step through.
 */
public class BoxReader extends Reader
{
    protected JDialog mReaderDialog = new JDialog();
    protected JPanel mPanel = null;
    protected JScrollPane mTextScroller = null;

    protected StringBuffer mBuffer = new StringBuffer();
    protected JTextArea mBox;

    protected Object mReadLock = new Object();
    protected boolean mReadyForRead = false;

    protected Vector<String> mCommandBuffer = new Vector<String>();
    protected int mCommandBufferSize = 100;
    /**
     * Index of the entry Alt-Up shows next; -1 means there is nothing further back.
     */
    protected int mCurrentCommandIndex = -1;

    private boolean mShowingCorespBracket = false;
    /**
     * Only the depth matters during the backward scan, so the same token is pushed for every
     * unmatched ')'.
     */
    private Stack<Object> mBracketStack = new Stack<Object>();
    private Object mStackToken = new Object();
    private int mOriginalCaretPosition;

    //----------------------------------------------------------------------
    public BoxReader()
    //----------------------------------------------------------------------
    {
        mReaderDialog.setTitle("Input");
        // Create the box:
        mBox = new JTextArea();
        mBox.setDragEnabled(true);

        mBox.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent kEvent)
            {
                // If we're currently in process of bracket-matching, consume
                // any keys:
                if( mShowingCorespBracket )
                {
                    kEvent.consume();
                    return;
                }
                if( kEvent.getKeyChar() == ')' )
                {
                    Runnable showCorespBracketProc = new Runnable()
                    {
                        public void run()
                        {
                            showCorespBracket();
                        }
                    };
                    // keyTyped runs before the text area inserts the char, so the scan is deferred
                    // until the ')' is in the text and the caret sits after it.
                    EventQueue.invokeLater( showCorespBracketProc );
                }
            }
        });

        // Add scroll
        mPanel = new JPanel();
        mPanel.setLayout( new BorderLayout() );
        mTextScroller = new JScrollPane( mBox );
        mPanel.add( mTextScroller, BorderLayout.CENTER );
        //	reader
        mReaderDialog.getContentPane().add( mPanel, BorderLayout.CENTER );
        // Add key bindings
        addBindings();
    }

    public JTextArea getTextArea()
    {
        return mBox;
    }

    public JScrollPane getScrollPane()
    {
        return mTextScroller;
    }

    public JPanel getPanel()
    {
        return mPanel;
    }

    //----------------------------------------------------------------------
    /**
     * Briefly selects the '(' matching the ')' just before the caret, then
     * returns the caret to its original position.
     */
    private void showCorespBracket()
    //----------------------------------------------------------------------
    {
        // Get current text, and position:
        String text = mBox.getText();
        int currPos = mBox.getCaretPosition();
        mOriginalCaretPosition = currPos;
        // Look for the matching '(':
        int i = currPos - 1;
        // Scan left from the char before the caret: ')' adds a level, '(' closes one, and the scan
        // stops when the depth is zero. For "f(a(b))" with the caret at 7, the depth goes 1, 2,
        // then 1 at the '(' at 3 and 0 at the '(' at 1, so i stops at 1. If the char before the
        // caret is not ')', the depth is zero right after it and the loop stops on that char.
        for ( ; i >= 0; i-- )
        {
            if ( text.charAt( i ) == ')' )
            {
                mBracketStack.push( mStackToken );
            }
            if ( text.charAt( i ) == '(' )
            {
                if ( !( mBracketStack.empty() ) )
                {
                    mBracketStack.pop();
                }
            }
            if ( mBracketStack.empty() )
            {// We've found our corresponding bracket!
                break;
            }
        }
        if ( mBracketStack.empty() )
        { // Looks like we have a matching bracket:
                // Move caret to the bracket
                mShowingCorespBracket = true;
                // Placing the caret at i and moving it to i + 1 selects exactly the '('.
                mBox.setCaretPosition( i );
                //		select the bracket
                mBox.moveCaretPosition( i + 1 );
                // The pause runs on its own thread so the event thread stays free to paint the
                // selection. After 50 ms the event thread puts the caret back and typed keys are
                // accepted again.
                final Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            sleep( 50 );
                        }
                        catch (Exception exc)
                        {
                        }
                        EventQueue.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                                mBox.setCaretPosition( mOriginalCaretPosition );
                                mShowingCorespBracket = false;
                            }
                        } );
                    };
                };
                thread.start();
        }
        else
        {	// Something fishy's going on with brackets.	Clear the stack, and move back
                // to initial pos:
                mBracketStack.removeAllElements();
                // The stack was cleared so the next scan starts at depth zero. The caret returns,
                // selecting the char just before its original position.
                mBox.setCaretPosition( mOriginalCaretPosition );
                mBox.moveCaretPosition( mOriginalCaretPosition - 1 );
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
    public int read( char[] cbuf, int off, int len ) throws InterruptedIOException
    //----------------------------------------------------------------------
    {
        int readData = 0;
        synchronized (mReadLock)
        {
            // Block until enough data on the way. The flag is checked and cleared under the lock
            // that sendContent sets it under, so a send between the check and the wait still wakes
            // this call, and a send during the copy keeps the flag set.
            try
            {
                while ( !mReadyForRead )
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
            for ( readData = 0; readData < len; readData++ )
            {
                // check to see if we've had enough for now:
                if ( readData == mBuffer.length() )
                {
                    // The flag is cleared only when the buffer is drained, so the next call
                    // waits again. If more than len chars are queued, the flag stays set and the
                    // next call returns the rest at once: 3 queued chars with len 2 give 2, then 1.
                    mReadyForRead = false;
                    break;
                }
                else
                {
                    // Read some data into cbuf:
                    cbuf[off + readData] = mBuffer.charAt( readData );
                }
            }
            // remove the stuff we've transferred:
            mBuffer.delete( 0, readData );
        }
        // The copied prefix has been removed, so the next call starts at the first unread char.
        // The count may be less than len.
        return readData;
    }

    @Override
    public void close()
    {
    }

    public void addToCommandBuffer( String aCommand )
    {
        mCommandBuffer.add( aCommand );
        // Shrink a bit if we have too many:
        if ( mCommandBuffer.size() > mCommandBufferSize )
        {
            mCommandBuffer.remove( 0 );
        }
        // make the current command buffer point at last one:
        mCurrentCommandIndex = mCommandBuffer.size() - 1;
    }

    public JTextArea getBox()
    {
        return mBox;
    }

    public void consumeText( String aText )
    {
        mBox.requestFocus();
        mBox.setText( aText );
        sendContent( aText );
    }

    public void help()
    {
        JOptionPane.showMessageDialog( mBox, "Ctrl-Ins,  "
            + "Ctrl-c -- Copy\nShift-Ins, Ctrl-v -- Paste\nCtrl-a"
            + "            -- Select All\nCtrl-r            "
            + "-- Run\nAlt-Up            -- Previous Command\n" + "Alt-Down"
            + "          -- Next Command\nCtrl-h            -- Help\n" );
    }

    /**
     * Null or empty text is ignored: nothing is queued, stored or woken. The history keeps the
     * text as given. Only the queued copy gets a line separator, so line-based readers always see
     * a line end.
     */
    public void sendContent( final String aText )
    {
        if ( aText == null || aText.length() == 0 )
        {
            return;
        }
        mBuffer.append( aText );
        // transfer data from text field, adding a new line delimiter if one
        // is not there:
        addToCommandBuffer( aText );
        char lastChar = aText.charAt( aText.length() - 1 );
        if ( lastChar != '\n' && lastChar != '\r' )
        {
            mBuffer.append( System.getProperty( "line.separator" ) );
        }
        // select the sent text in the AWT thread
        Runnable selectAllText = new Runnable()
        {
            public void run()
            {
                mBox.setText( aText );
                mBox.selectAll();
            }
        };
        EventQueue.invokeLater( selectAllText );
        // get readers and writers a-moving
        // The flag is set under the lock, so a reader that has not started waiting yet skips the
        // wait. notify wakes one waiting reader.
        synchronized (mReadLock)
        {
            mReadyForRead = true;
            mReadLock.notify();
        }
    }

    public void showDialog()
    {
        mReaderDialog.setSize( 400, 400 );
        mReaderDialog.setVisible( true );
    }

    protected void addBindings()
    {
        InputMap inputMap = mBox.getInputMap();
        ActionMap actionMap = mBox.getActionMap();
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_INSERT,
            InputEvent.SHIFT_MASK ), "_paste" );
        actionMap.put( "_paste", new AbstractAction()
        {
            //----------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            //----------------------------------------------------------------------
            {
                mBox.paste();
            }
        } );
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_INSERT,
            InputEvent.CTRL_MASK ), "copy-to-clipboard" );
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_UP,
            InputEvent.ALT_MASK ), "bufferUp" );
        actionMap.put( "bufferUp", new AbstractAction()
        {
            //----------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            //----------------------------------------------------------------------
            {
                // Shows the entry at the index, then steps back. With history [a, b]: Alt-Up shows
                // b, then a, then nothing more. Alt-Down then shows a, then b, then clears the
                // box.
                if ( mCurrentCommandIndex < 0 )
                {
                    return;
                }
                mBox.setText( mCommandBuffer
                    .elementAt( mCurrentCommandIndex-- ) );
            }
        } );
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN,
            InputEvent.ALT_MASK ), "bufferDown" );
        actionMap.put( "bufferDown", new AbstractAction()
        {
            //----------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            //----------------------------------------------------------------------
            {
                mBox.setText( "" );
                if ( mCurrentCommandIndex < mCommandBuffer.size() - 1 )
                {
                    mBox.setText( mCommandBuffer
                        .elementAt( ++mCurrentCommandIndex ) );
                }
            }
        } );
        // Add run accelerator:
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_R,
            InputEvent.CTRL_MASK ), "runApp" );
        actionMap.put( "runApp", new AbstractAction()
        {
            //----------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            //----------------------------------------------------------------------
            {
                sendContent( mBox.getText() );
            }
        } );
        // Add help action:
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_H,
            InputEvent.CTRL_MASK ), "showHelp" );
        actionMap.put( "showHelp", new AbstractAction()
        {
            //----------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            //----------------------------------------------------------------------
            {
                help();
            }
        } );
    }
}
