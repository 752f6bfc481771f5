/*
 * Installs the GalvoMex sources and documents. main finds the jar it runs from and gets the target
 * from the first argument or a chooser. It then unpacks three directory trees and three documents
 * into GalvoMex under that target, logging each step in a window.
 */
package org.galvomex.utils;

import java.io.File;
import java.io.PrintStream;

public class InstallSrc
{
  protected static String sJarFileName = null;

  public static void main(String[] arg) throws Exception
  {
    // This runs before the directory is asked for, so a run outside a local jar fails before any
    // window opens.
    sJarFileName = InstallUtils.getInstallJarName();

    File dir = InstallUtils.getInstallDir(arg);
    if (dir == null) { System.exit(1); }

    PrintStream p = new PrintStream(new InstallOutpStream("GalvoMex Installation..."));

    p.println("Installation in progress...\n");

    String fs = System.getProperty("file.separator");

    // galvomex path in the install dir.
    String galvomexDir = dir.getAbsolutePath() + fs + "GalvoMex" + fs;

    try {
      InstallUtils.createDir(galvomexDir, p);

      // Entries keep their jar-relative paths under galvomexDir, so development/ becomes
      // GalvoMex/development/.
      InstallUtils.inflateJarDir(sJarFileName, "development/", galvomexDir, p);
      InstallUtils.inflateJarDir(sJarFileName, "galvomex_settings/", galvomexDir, p);
      InstallUtils.inflateJarDir(sJarFileName, "galvomex_models/", galvomexDir, p);

      // Any entry whose name contains the given text is copied, flattened to its file name.
      InstallUtils.inflateFiles(sJarFileName, "GNU_GeneralPublicLicence.html", galvomexDir, p);
      InstallUtils.inflateFiles(sJarFileName, "README", galvomexDir, p);
      InstallUtils.inflateFiles(sJarFileName, "RELEASE_NOTES", galvomexDir, p);

      p.println("\nGalvoMex sources and documentataion were installed in " + galvomexDir);
      p.println("\nInstalation successful.\n\nTo Exit close this window...");
    }
    catch(Throwable t) { p.println(t); }
  }
}
