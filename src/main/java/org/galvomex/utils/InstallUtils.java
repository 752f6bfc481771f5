/*
 * Holds the shared install steps and the core installer that InstallBinAll and InstallBinMod call.
 * doMain finds the jar it runs from, builds GalvoMex with saved_images, saved_midi and bin, and
 * writes two launchers naming the given jar under bin. It then unpacks settings, models, every
 * .jar entry and the top-level documents. Each unpack call reopens the jar, reads all entries in
 * order and picks them by substring match.
 */
package org.galvomex.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.JFileChooser;

public class InstallUtils
{
  /** The launchers start the program with ClassPathHacker as the system class loader. */
  public static final String JAVA_OPTIONS =
    "-Xshare:off -Djava.system.class.loader=org.galvomex.utils.ClassPathHacker";

  /**
   * Works only when this class is loaded from a jar:file URL, since only then does ExecutionMode
   * set the exec jar; from a class directory the jar is null and toString throws
   * NullPointerException.
   */
  public static String getInstallJarName() throws Exception {
    ExecutionMode.setExecutionParameters("/org/galvomex/utils/InstallUtils.class");
    return ExecutionMode.getExecJar().toString();
  }

  /**
   * Returns arg[0] as a File if that path exists, whether file or directory. Otherwise it returns
   * the directory picked in a chooser opened in the user's home, or null if the chooser is
   * cancelled. Example: the argument "/missing" opens the chooser.
   */
  public static File getInstallDir(String[] arg) {
    File s = null;
    if(arg.length > 0) {
      s = new File(arg[0]);
      if (!s.exists()) {
        s = null;
      }
    }

    if (s == null) { // no usable directory given, ask the user
      JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fc.setDialogTitle("Choose a directory to install GalvoMex:");
      int returnVal = fc.showOpenDialog(null);
      if(returnVal == JFileChooser.APPROVE_OPTION) {
        File chosen = fc.getSelectedFile();
        if (chosen != null) {
          s = chosen;
        }
      }
    }
    return s;
  }

  // creates the command shell file to run galvomex from.
  public static void createShellScript(String galvomexDir, String jarFile)
    throws IOException
  {
    File sh = new File(galvomexDir + "galvomex.sh");
    PrintStream p = new PrintStream(new FileOutputStream(sh));
    // The launcher loads galvomexDir/preload.frd first and passes all of the script's own
    // arguments on through $*.
    p.println("java " + JAVA_OPTIONS + " -cp \"" + jarFile + "\" org.galvomex.interpreter.Galvomex -load \"" +
      galvomexDir + "" +
      "preload.frd" + "\" -in galvomex -err galvomex -info galvomex $*");
    p.close();
  }

  // batch file
  public static void createBatchFile(String galvomexDir, String jarFile)
    throws IOException
  {
    File bat = new File(galvomexDir + "galvomex.bat");
    PrintStream p = new PrintStream(new FileOutputStream(bat));
    // Batch arguments %1 to %9 pass at most nine arguments through.
    p.println("java " + JAVA_OPTIONS + " -cp \"" + jarFile + "\" org.galvomex.interpreter.Galvomex -load \"" +
      galvomexDir + "" + "preload.frd\" "
      + "-in galvomex -err galvomex -info galvomex %1 %2 %3 %4 %5 %6 %7 %8 %9");
    p.close();
  }

  /**
   * mkdirs also makes missing parents. An existing path, even a plain file, is only reported, and
   * a failed mkdirs throws IOException.
   */
  public static File createDir(String s, PrintStream p) throws IOException
  {
    //  create the galvomex dir.
    File dir = new File(s);
    if (!dir.exists()) {
      if (!dir.mkdirs()) { throw new IOException("Cannot create " + dir.getAbsolutePath()); } p.println("Created " + dir.getAbsolutePath());
    }
    else {
      p.println(dir.getAbsolutePath() + " already exists...");
    }
    return dir;
  }

  // create all the sub directories
  public static void createDirectoryStructure(String galvomexDir, PrintStream p,
      String jarFile) throws IOException
  {
    String fs = System.getProperty("file.separator");
    // create the galvomex dir
    createDir(galvomexDir, p);

    // create saved images directory
    createDir(galvomexDir + fs + "saved_images", p);

    // create saved midi directory
    createDir(galvomexDir + fs + "saved_midi", p);

    // bin dir
    File binDir = createDir(galvomexDir + fs + "bin", p);

    // create shell command script
    createShellScript(galvomexDir, binDir.getAbsolutePath() + fs + jarFile);
    // The launchers only name the jar under bin, so it need not exist yet; doMain unpacks it
    // afterwards.
    p.println("Created startup shell script.");

    // batch file
    createBatchFile(galvomexDir, binDir.getAbsolutePath() + fs + jarFile);
    p.println("Created startup batch file.");
  }

  /**
   * dest must be an existing directory, because the whole source string is appended to it: source
   * a/b.txt and dest out write out/a/b.txt.
   */
  public static void copyFile(String source, String dest) throws IOException
  {
    byte[] buffer = new byte[0x200];

    BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dest
                         + System.getProperty("file.separator") + source));
    int nBytes;
    // read returns -1 only at end of file; 0x200 gives 512-byte chunks.
    while((nBytes = in.read(buffer)) > -1) {
      out.write(buffer, 0, nBytes);
    }

    out.close();
  }

  // walks through the jar unzipping the entries whose path
  // contains the given directory name
  public static void inflateJarDir(String jarFile, String directory,
      String destDir, PrintStream p) throws FileNotFoundException, IOException
  {
    // Entries are read in jar order, so a file can be written only if its parent directory already
    // exists, either from a directory entry met earlier or on disk.
    JarInputStream j = new JarInputStream(new FileInputStream(jarFile));
    JarEntry e = j.getNextJarEntry();
    int dc = 0; int fc = 0;

    while (e != null) {
      String s = destDir + e.getName();
      File f = new File(s);
      // Directory entries match on the entry name, files on the full destination path with destDir
      // included.
      if (e.isDirectory() && e.getName().indexOf(directory) != -1) {
        p.println("Creating Directory --> " + s);
        f.mkdirs();
        dc++;
      }
      else if (s.indexOf(directory) != -1) {
        p.println("Inflating --> " + s);

        byte[] buffer = new byte[0x200];

        // Reads from j stop at the end of the current entry, so the loop copies exactly one entry.
        // in is left open, since closing it would close j.
        BufferedInputStream in = new BufferedInputStream(j);
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));

        int nBytes;
        while((nBytes = in.read(buffer)) > -1) {
          out.write(buffer, 0, nBytes);
        }
        out.close();
        fc++;
      }
      e = j.getNextJarEntry();
    }

    j.close();

    p.println("\nCreated " + dc + " directories and " + fc + " files.");
  }

  // strip the path from a filename and return it.
  public static String getFileNameOnly(String f)
  {
    // Keeps the slash: "bin/galvomex_core.jar" gives "/galvomex_core.jar", and a name without a
    // slash comes back unchanged.
    int i = f.lastIndexOf('/');
    if (i == -1) { return f; }

    return f.substring(i, f.length());
  }

  // returns the count of copied files
  public static int inflateFiles(String jarFile, String directory,
      String destDir, PrintStream p) throws FileNotFoundException, IOException
  {
    JarInputStream j = new JarInputStream(new FileInputStream(jarFile));
    JarEntry e = j.getNextJarEntry();
    int fc = 0; // just a counter of inflated files.

    while (e != null) {
      if (!e.isDirectory() && e.getName().indexOf(directory) != -1) {
        // Paths are dropped, so two matching entries with the same file name write the same target
        // and the later one wins.
        String s = destDir + getFileNameOnly(e.getName());
        File f = new File(s);

        try {
          p.print("Inflating --> " + s);

          byte[] buffer = new byte[0x200];

          BufferedInputStream in = new BufferedInputStream(j);
          BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));

          int nBytes;
          while((nBytes = in.read(buffer)) > -1) {
            out.write(buffer, 0, nBytes);
          }
          out.close();
          p.println(" OK ");
          fc++;
        }
        catch(Exception ex) { ex.printStackTrace(); j.close(); throw ex; }
      }
      e = j.getNextJarEntry();
    }

    j.close();
    // Finding no match is only reported, and the count returned is 0.
    if (fc == 0) { p.println(directory + " matched no files..."); }
    return fc;
  }

  /**
   * Jar path found at the start of doMain and read by every unpack call in it.
   */
  protected static String sJarFileName = null;

  /**
   * name is the jar file written into both launchers, such as galvomex_all.jar.
   */
  public static void doMain(File dir, String name) throws Exception
  {
    // Get the jar this code is executed from
    sJarFileName = getInstallJarName();

    PrintStream p = new PrintStream(new InstallOutpStream("GalvoMex Installation..."));

    p.println("Installation in progress...\n");

    String fs = System.getProperty("file.separator");

    // galvomex path in the install dir.
    String galvomexDir = dir.getAbsolutePath() + fs + "GalvoMex" + fs;

    // Any Throwable is printed to the log window instead of thrown, so the user sees it there and
    // doMain returns normally.
    try {
      // create the directory structure
      createDirectoryStructure(galvomexDir, p, name);

      // install  SETTINGS and models.
      InstallUtils.inflateJarDir(sJarFileName, "galvomex_settings/", galvomexDir, p);
      InstallUtils.inflateJarDir(sJarFileName, "galvomex_models/", galvomexDir, p);

      // install binaries
      InstallUtils.inflateFiles(sJarFileName, ".jar", galvomexDir + fs + "bin" + fs, p);

      // install files
      InstallUtils.inflateFiles(sJarFileName, "GNU_GeneralPublicLicence.html", galvomexDir, p);
      // preload.frd lands in galvomexDir, where both launchers expect it.
      InstallUtils.inflateFiles(sJarFileName, "preload.frd", galvomexDir, p);
      InstallUtils.inflateFiles(sJarFileName, "README", galvomexDir, p);
      InstallUtils.inflateFiles(sJarFileName, "RELEASE_NOTES", galvomexDir, p);

      p.println("\nGalvoMex was installed in " + galvomexDir);
      p.println("\nInstalation successful.\n\nTo Exit close this window...");
    }
    catch(Throwable t) { p.println(t); }
  }
}
