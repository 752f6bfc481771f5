package org.galvomex.utils;

import java.io.File;
import java.net.URL;

import org.galvomex.io.GalvomexIO;

/**
 * Execution mode and install paths live in static state. They are filled in by init or
 * setExecutionParameters, and the mode is kept from the first call that sets it.
 */
public enum ExecutionMode
{
  APPLET, JAR_LOCAL, DEVELOPMENT;

  private static ExecutionMode sMode   = null;
  private static File       sBinDir = null;
  private static File       sExecJar = null;

  // access methods
  public  static ExecutionMode getMode() { return sMode; }
  public static void setInApplet() { sMode = APPLET; };
  public  static File getBinDir() { return sBinDir; }
  public static File getExecJar() { return sExecJar; }

  public  static String getGalvomexPath() {
    switch (sMode) {
      case JAR_LOCAL:
      case DEVELOPMENT:
        // The GalvoMex root is the parent of the bin dir, with a trailing separator: bin dir
        // /opt/GalvoMex/bin gives "/opt/GalvoMex/". If no mode has been set yet, the switch on a null
        // mode throws NullPointerException.
        return (sBinDir.getParentFile().getAbsolutePath() + System.getProperty("file.separator"));
      default: return null;
    }
  }

  // Initializes the system.
  public static void init() {
    try {
      // The URL of this class file shows whether classes come from a jar, a class tree or http.
      setExecutionParameters("/org/galvomex/interpreter/symbtable/SymbolTable.class");
      manipulateClassPath();
      GalvomexIO.info.println(sBinDir + " " + sMode);
    }
    catch(Exception ex) { GalvomexIO.err.println(ex); }
  }

  // helpers
  private static void setMode(ExecutionMode m) {
    // Only the first mode sticks. Later calls still update the paths but not the mode.
    if (sMode == null) { sMode = m; }
  }

  // when running locally, add the root dir, the bin dir and the galvomex jars to the class path.
  private static void manipulateClassPath() throws Exception
  {
    switch (sMode) {
      case JAR_LOCAL            :
      case DEVELOPMENT : {
        ClassPathHacker.addFile(sBinDir.getParentFile());  // Make root dir accessible
        ClassPathHacker.addFile(sBinDir);
        addJarsToClassPath(sBinDir);
        break;
      }
      default:
    }
  }

  private static int addJarsToClassPath(File dir) throws Exception {
    int cnt = 0;
    String[] files = dir.list();
    if (files != null) {
      for (String s : files) {
        // Adds any name containing both ".jar" and "galvomex", e.g. "galvomex_core.jar". list() is null
        // for a non-directory, and then 0 is returned.
        if (s.indexOf(".jar") != -1 && s.indexOf("galvomex") != -1) {
          ClassPathHacker.addFile(dir.getAbsolutePath() + System.getProperty("file.separator") + s);
          cnt++;
        }
      }
    }
    return cnt;
  }

  // determines the execution mode and paths from the URL of the given resource
  public static void setExecutionParameters(String resourceName)
    throws UtilsException
  {
    int s ;
    int p = 0;
    String ps = null;

    URL u = ExecutionMode.class.getResource(resourceName);
    if (u == null) { throw new UtilsException("Can't get " + resourceName); }

    // parse URL
    String url[] = u.toString().split(":");
    if (url[0].equals("jar")) {
      if (url[1].equals("http")) {
        setMode(ExecutionMode.APPLET);
      }
      else if (url[1].equals("file")) {
        // jar:file:/directory/where[/bin/]myJar.jar!/path/rest/of/resource

        p = 0;
        // "jar:file:/d/bin/x.jar!/org/..." splits on ':' into 3 parts. With a drive letter,
        // "jar:file:/C:/d/bin/x.jar!/..." splits into 4, with the path in url[3].
        s = (url.length == 3) ? 2 : (url.length == 4) ? 3 : p;

        // Part one: /directory/where[/bin/]myJar.jar!/path/rest/of/resource
        ps = url[s];
        String[] pp = ps.split("!");
        ps = pp[0];

        // Part two: separate drive letter from rest of path
        // handle windows drive letter if any
        if (url.length == 4) {
          // url[2] "/C" becomes "C", so the path becomes "C:/d/bin/x.jar".
          String d = url[2].replaceFirst("/", "");
          ps = d + ":" + ps;
        }

        sExecJar = new File(ps);
        sBinDir = sExecJar.getParentFile();

        setMode(ExecutionMode.JAR_LOCAL);
      }
      else { throw new UtilsException("Can't parse jar url of type " + url[1]); }
    }
    else if (url[0].equals("file")) {
      p = 0;
      // "file:/home/u/galvomex/bin/org/galvomex/..." has 2 parts, or 3 with a drive letter.
      s = (url.length == 2) ? 1 : (url.length == 3) ? 2 : p;

      ps = url[s];
      // Cutting at "/org/galvomex/" leaves the class root, e.g. "/home/u/galvomex/bin".
      ps = ps.substring(0, ps.indexOf("/org/galvomex/"));  // path

      // handle windows drive letter if any
      if (url.length == 3) {
        ps = url[1].replaceFirst("/", "") + ":" + ps;
      }

      sBinDir = new File(ps);

      setMode(ExecutionMode.DEVELOPMENT);
    }
    else {
      throw new UtilsException("Can't parse url of type " + url[0]);
    }

    // clean things up
    if (sExecJar != null) {
      // Only "%20" is turned back into a space; other URL escapes stay as they are.
      sExecJar = new File(sExecJar.getAbsolutePath().replaceAll("%20", " "));
    }
    if (sBinDir != null) {
      sBinDir = new File(sBinDir.getAbsolutePath().replaceAll("%20", " "));
    }
  }
}
