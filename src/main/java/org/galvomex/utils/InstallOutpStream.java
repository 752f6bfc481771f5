/*
 * Shows text written to it in its own Swing window. Bytes collect in a buffer and move into a
 * read-only, scrolling text area at each newline or flush, and closing the window ends the
 * program.
 */
package org.galvomex.utils;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class InstallOutpStream extends OutputStream {
  protected JFrame mStreamDialog = new JFrame();
  protected StringBuffer mBuffer = new StringBuffer();
  protected JTextArea mDialogText = new JTextArea();

  public InstallOutpStream(String title) {
    super();
    mStreamDialog.addWindowListener(new WindowAdapter() {
      // Closing the log window exits the JVM with status 0, even while an install is still
      // running.
      public void windowClosing(WindowEvent e) { System.exit(0); }
    });
    mStreamDialog.setTitle(title);
    mStreamDialog.getContentPane().setLayout(new BorderLayout());
    mDialogText.setEditable(false);
    JScrollPane sp = new JScrollPane(mDialogText);
    mStreamDialog.getContentPane().add(sp, BorderLayout.CENTER);
    mStreamDialog.setSize(400, 400);
    mStreamDialog.setVisible(true);
  }

  public void write(int b) {
    // Each byte becomes one char (0 to 255), so a multi-byte character shows as several.
    mBuffer.append((char)b);
    if (b == '\n') { this.flush(); }
  }

  public void close() {}
  public void flush() {
    mDialogText.append(mBuffer.toString());
    // Moving the caret to the end keeps the newest line scrolled into view.
    mDialogText.setCaretPosition(mDialogText.getText().length());
    mBuffer.delete(0, mBuffer.length());
  }
}
