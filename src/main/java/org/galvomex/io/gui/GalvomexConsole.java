/*
 * Builds and shows a framed console: an editable BoxReader input on top and a DialogOutpStream
 * output below in a split pane, with a File menu plus Run and Help items. A program reads commands
 * through asReader, a TeeReader built over the input reader and the output stream, and writes its
 * results to asOutputStream. Run sends the whole input text to the reader, while open and save
 * move that text to and from files, tracking the current file in mFileName. Closing the window
 * sends "exit;" through the input and, for a main application, then ends the JVM.
 */
package org.galvomex.io.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.galvomex.io.CloseListener;
import org.galvomex.io.TeeReader;

public class GalvomexConsole extends JPanel implements CloseListener
{
    BoxReader	mInput = null;
    DialogOutpStream	mOutput = null;
    /**
     * asReader hands out this reader, not mInput itself; it is built over both the input box and
     * the output stream.
     */
    TeeReader	mTeeInput = null;
    JFileChooser		mFileChooser = null;
    JMenuBar mMenuBar = new JMenuBar();
    JFrame mFrame = new JFrame();
    boolean mIsMainApplication = true; // Whether closing the frame should also exit
    //	the application
    String mFileName = null;
    String mWorkingDir = null;

    public GalvomexConsole(boolean isMainApplication, String initialText)
    {
        init(isMainApplication,initialText,null);
    }

    public GalvomexConsole(boolean isMainApplication, String initialText, String workingDir)
    {
        init(isMainApplication,initialText,workingDir);
    }

    public void init(boolean isMainApplication, String initialText, String workingDir)
    {
        setLayout(new BorderLayout());
        // Create the input box:
        mOutput = new DialogOutpStream( "Output", true, false );
        mInput = new BoxReader();
        mTeeInput = new TeeReader( mInput, mOutput );

        mIsMainApplication = isMainApplication;
        mWorkingDir = workingDir;
        // Add the boxes to a split-pane view, top and bottom
        mInput.getScrollPane().setPreferredSize( new Dimension( 400, 300 ) );
        mOutput.getScrollPane().setPreferredSize( new Dimension( 400, 300 ) );
        // getPanel on the output marks it as shown, so its flushes append in place instead of
        // popping up a second window.
        JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT,
            mInput.getPanel(), mOutput.getPanel() );
        splitPane.setOneTouchExpandable(true);
        add(splitPane, BorderLayout.CENTER);
        // The initial text is only placed in the box; nothing reaches a reader until Run is
        // chosen.
        mInput.getTextArea().setText( initialText );
        // Create a file chooser
        mFileChooser = new JFileChooser();
        mFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES );
        try {
            // With no working directory, new File(null) throws a NullPointerException, which is
            // caught so the chooser keeps its default folder.
            mFileChooser.setCurrentDirectory(new File(mWorkingDir));
        } catch (Exception e) {
        }

        // Add the whole box to a frame
        JFrame.setDefaultLookAndFeelDecorated( true );
        mFrame.getContentPane().add(this, BorderLayout.CENTER);
        mFrame.addWindowListener( new WindowAdapter()
            {
            //----------------------------------------------------------------------
            @Override
            public void windowClosing( WindowEvent we )
                //----------------------------------------------------------------------
                {
                    // Sends "exit;" through the input before any exit, so a program blocked in
                    // read is given that command; only a main application then ends the JVM.
                    mInput.sendContent( "exit;" );
                    if( mIsMainApplication )
                    {
                        System.exit( 0 );
                    }
                }
            } );
        mFrame.setJMenuBar( createMenu() );
        mFrame.pack();
        mFrame.setVisible( true );
    }

    public void close()
    {
        // Disposes only the frame; unlike the close box, nothing is sent to the reader here.
        mFrame.dispose();
    }
    
    public OutputStream asOutputStream()
    {
        return mOutput;
    }
    
    public Reader asReader()
    {
        return mTeeInput;
    }

    public DialogOutpStream getInfoOutpStream()
    {
        return mOutput;
    }

    /**
     * Returns true only when the user approved a file and, if that file exists, agreed to
     * overwrite it; then the path becomes mFileName and the frame title. YES_OPTION and OK_OPTION
     * share the value 0, so answering Yes passes the check.
     */
    protected boolean		prepareSaveAs()
    {
        // Prepare the file chooser:
        if ( mFileChooser.showSaveDialog( this ) != 
            JFileChooser.APPROVE_OPTION)
            return false;

        if ( mFileChooser.getSelectedFile().exists() )
        {
            if( JOptionPane.showConfirmDialog( GalvomexConsole.this, 
            "The file exists. Do you want to override?") !=
                JOptionPane.OK_OPTION)
                return false; // The user doesn't agree to override
        }
        setFileNameAndTitle();
        return true;
    }

    /**
     * Reads the chooser's current selection, so it must only run after an approved open or save
     * dialog.
     */
    protected void setFileNameAndTitle()
    {
        mFileName = mFileChooser.getSelectedFile().getAbsolutePath();
        mFrame.setTitle( mFileName );
    }

    //----------------------------------------------------------------------
    protected JMenuBar createMenu()
        //----------------------------------------------------------------------
    {
        // One listener serves every menu item and tells them apart by action command, which for a
        // JMenuItem is its label text; renaming an item means changing its string here as well.
        ActionListener fileAction = new ActionListener()
            {
            //----------------------------------------------------------------------
            public void actionPerformed(ActionEvent aAction)
                //----------------------------------------------------------------------
                {
                    try
                    {
                        boolean writeFile = false;
                        if( "Open file...".equals(aAction.getActionCommand()) )
                        {
                            // Display the open dialog:
                            if ( mFileChooser.showOpenDialog( GalvomexConsole.this ) 
                            != JFileChooser.APPROVE_OPTION )
                                return;
                            
                            // Opening replaces the box text without sending it. The file becomes
                            // the current one and the title only once it is read.
                            mInput.getTextArea().setText(fileToString(
                                mFileChooser.getSelectedFile().getAbsolutePath()));
                            setFileNameAndTitle();
                        }
                        else if ( "Run".equals( aAction.getActionCommand() ) )
                        {
                            mInput.sendContent( mInput.getTextArea().getText() );
                        }
                        else if ( "Help".equals( aAction.getActionCommand() ) )
                        {
                            mInput.help();
                        }
                        else if ( "Save As...".equals( aAction.getActionCommand() ) )
                        {
                            // Save As writes only when prepareSaveAs returned true, that is after
                            // a file was approved.
                            writeFile = prepareSaveAs();
                        }
                        else if ( "Save".equals( aAction.getActionCommand() ) )
                        {
                            writeFile = true;
                            // The first Save, with no current file yet, falls back to the Save As
                            // dialog and writes nothing if that is cancelled.
                            if ( mFileName == null )
                            {
                                writeFile = prepareSaveAs();
                            }
                        }
                        if ( writeFile )
                        {
                            // FileWriter replaces the file's contents and uses the platform
                            // default charset; closing in finally releases the file even when the
                            // write fails.
                            BufferedWriter bWriter =
                                new BufferedWriter(new FileWriter( mFileName ) );
                            try
                            {
                                bWriter.write( mInput.getTextArea().getText() );
                                bWriter.flush();
                            }
                            finally
                            {
                                bWriter.close();
                            }
                        }
                    }
                    catch (Exception exc)
                    {
                        // Any failure, from an unreadable file on open to a failed write, is shown
                        // in an error dialog instead of escaping into the event thread.
                        JOptionPane.showMessageDialog( GalvomexConsole.this, exc.toString(),
                            "File error", JOptionPane.ERROR_MESSAGE );
                    }
                }
            };
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic( KeyEvent.VK_F );
        mMenuBar.add( fileMenu );
        // Accelerators are Ctrl-O for open, Ctrl-S for save and Ctrl-E for save as; the key passed
        // with each label is its mnemonic.
        JMenuItem loadMenuItem = new JMenuItem( "Open file...", KeyEvent.VK_O );
        loadMenuItem.setAccelerator(
            KeyStroke.getKeyStroke( KeyEvent.VK_O, InputEvent.CTRL_MASK ) );
        fileMenu.add( loadMenuItem );
        loadMenuItem.addActionListener( fileAction );
        JMenuItem saveAction = new JMenuItem( "Save", KeyEvent.VK_S );
        saveAction.setAccelerator(
            KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_MASK ) );
        fileMenu.add( saveAction );
        saveAction.addActionListener( fileAction );
        JMenuItem saveAsAction = new JMenuItem( "Save As...", KeyEvent.VK_E );
        saveAsAction.setAccelerator(
            KeyStroke.getKeyStroke( KeyEvent.VK_E, InputEvent.CTRL_MASK ) );
        fileMenu.add( saveAsAction );
        saveAsAction.addActionListener( fileAction );
        // Make a menubar:
        JMenuBar menuBar = new JMenuBar();
        menuBar.add( fileMenu );
        // Run and Help sit directly on the menu bar as items rather than inside a menu, and share
        // the same listener.
        JMenuItem runAction = new JMenuItem( "Run", KeyEvent.VK_R );
        menuBar.add( runAction );
        runAction.addActionListener( fileAction );
        JMenuItem helpAction = new JMenuItem( "Help", KeyEvent.VK_H );
        menuBar.add( helpAction );
        helpAction.addActionListener( fileAction );
        return menuBar;
    }

    //----------------------------------------------------------------------
    public static String fileToString( String aFileName ) throws IOException
    //----------------------------------------------------------------------
    {
        // Reads the whole file char by char through FileReader's default charset; an IOException
        // reaches the caller, and the file is closed either way.
        BufferedReader reader = new BufferedReader(new FileReader( aFileName ));
        StringBuffer strBuff = new StringBuffer();
        try
        {
            int inChar = reader.read();
            while ( inChar != -1 )
            {
                strBuff.append( (char) inChar );
                inChar = reader.read();
            }
        }
        finally
        {
            reader.close();
        }
        return strBuff.toString();
    }

    public static void main( String[] args )
    {
        Runnable application = new Runnable()
        {
            //----------------------------------------------------------------------
            public void run()
                //----------------------------------------------------------------------
                {
                    // Built on the event thread; the constructor itself shows the frame, and
                    // passing true makes closing it end the JVM.
                    GalvomexConsole app = new GalvomexConsole(true, "blah\nmlah;");
                }
            };
        EventQueue.invokeLater( application );
    }
}
