/*
 * Collects bytes written to it and shows them in a read-only, scrolling text area. That area is
 * either embedded by a caller through getPanel or getTextArea, or placed in a dialog of its own.
 * Writes gather in mBuffer. A newline byte or an explicit flush moves the buffer into the text
 * area, trims the oldest text once mMaxSize is passed, scrolls to the end and calls showDialog.
 * showDialog opens the dialog only while mIsPanelVisible is false, so asking for the panel or text
 * area keeps output in the caller's layout instead of a separate window.
 */
package org.galvomex.io.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DialogOutpStream extends OutputStream
{
    protected JPanel	mStreamPanel = new JPanel();
    protected StringBuffer	mBuffer = new StringBuffer();
    protected JButton					mDlgOKButton = new JButton( "OK" );
    protected JButton					mDlgClearButton = new JButton("Clear");
    protected JTextArea					mDialogText = new JTextArea();
    protected JDialog					mDialog = null;
    /**
     * When true, OK leaves unflushed text in mBuffer; when false, OK throws that pending text
     * away.
     */
    protected boolean					mIsIncremental;
    /**
     * Set by getPanel, getTextArea and showDialog, and cleared when the dialog is hidden or
     * closed; while it is true, showDialog returns at once.
     */
    protected boolean					mIsPanelVisible = false;
    protected String					mTitle;
    protected JScrollPane				mTextScroller = null;
    /**
     * Checked against the whole text shown after each flush, not against the pending buffer.
     */
    public int								mMaxSize = 10000; // maximum number of chars that are used to store text

    public DialogOutpStream( String aTitle, boolean aIsIncremental,
        boolean aUseButtons )
    {
        mIsIncremental = aIsIncremental;
        mTitle = aTitle;
        mStreamPanel.setLayout( new BorderLayout() );
        mDialogText.setEditable( false );
        mTextScroller = new JScrollPane( mDialogText );
        mStreamPanel.add( mTextScroller, BorderLayout.CENTER );
        // Make a button panel:
        JPanel buttonPanel = new JPanel();
        buttonPanel.add( mDlgOKButton );
        mDlgOKButton.addActionListener( new ActionListener()
        {
            //----------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            //----------------------------------------------------------------------
            {
                // OK hides the dialog, if the panel is shown in one. In non-incremental mode it
                // also discards text not yet flushed.
                if ( mDialog != null )
                {
                    mDialog.setVisible( false );
                    mIsPanelVisible = false;
                }
                if ( !mIsIncremental )
                {
                    mBuffer.delete( 0, mBuffer.length() );
                }
            }
        } );
        buttonPanel.add( mDlgClearButton );
        mDlgClearButton.addActionListener( new ActionListener()
        {
            //----------------------------------------------------------------------
            public void actionPerformed( ActionEvent e )
            //----------------------------------------------------------------------
            {
                // Clear empties both the pending buffer and the text already shown, so nothing
                // reappears on the next flush.
                mBuffer.delete( 0, mBuffer.length() );
                mDialogText.setText( mBuffer.toString() );
            }
        } );
        // Without buttons the panel holds only the scrolling text, and the dialog can be closed
        // only through its window close box.
        if ( aUseButtons )
        {
            mStreamPanel
                .add( buttonPanel, BorderLayout.SOUTH );
        }
    }

    public JTextArea getTextArea()
    {
        // Handing out the text area counts as the caller showing it, so later flushes stop opening
        // the dialog.
        mIsPanelVisible = true;
        return mDialogText;
    }

    public JScrollPane getScrollPane()
    {
        return mTextScroller;
    }

    public JPanel getPanel()
    {
        mIsPanelVisible = true;
        return mStreamPanel;
    }

    public void showDialog()
    {
        if ( mIsPanelVisible )
        {
            return;
        }
        // The dialog is built on first need and kept until its window is closed.
        if ( mDialog == null )
        {
            mDialog = new JDialog();
            //  Take some action when window is being closed.
            mDialog.addWindowListener( new WindowAdapter()
            {
                //----------------------------------------------------------------------
                @Override
                public void windowClosing( WindowEvent e )
                //----------------------------------------------------------------------
                {
                    // Disposing and dropping the dialog makes the next showDialog build a new one.
                    e.getWindow().dispose();
                    mDialog = null;
                    mIsPanelVisible = false;
                }
            } );
        }
        mDialog.setTitle( mTitle );
        mDialog.getContentPane().add( mStreamPanel );
        mDialog.setSize( 400, 400 );
        mDialog.setVisible( true );
        mIsPanelVisible = true;
    }

    //----------------------------------------------------------------------
    @Override
    public void write( int aByte )
    //----------------------------------------------------------------------
    {
        // Each byte becomes one char by a plain cast, with no charset decoding; a '\n' byte
        // flushes, so text reaches the screen a line at a time.
        mBuffer.append( (char) aByte );
        if ( aByte == '\n' )
        {
            flush();
        }
    }

    @Override
    public void close()
    {
    }

    //----------------------------------------------------------------------
    @Override
    public void flush()
    //----------------------------------------------------------------------
    {		
  		// Buffered text is added after what is already shown rather than replacing it.
  		mDialogText.append(mBuffer.toString());
		// Limit our text to some number of chars, The max is determined by
		// mMaxSize;
		if ( mDialogText.getText().length() > mMaxSize )
		{
			// Over the limit, the first fifth of the shown text is cut: with mMaxSize 10000 and
			// 10050 chars shown, chars 0 to 2009 go and 8040 remain.
			mDialogText.replaceRange("",0,
					mDialogText.getText().length()/5);
		}
        // show the text:
        mDialogText.setCaretPosition( mDialogText.getText().length() );
        // Emptying the buffer after the append keeps any text from being shown twice by the next
        // flush.
        mBuffer.delete( 0, mBuffer.length() );

        showDialog();
    }
}
