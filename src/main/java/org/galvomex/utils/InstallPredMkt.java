/*
 * Installs the plugin from the jar it runs in and reports every step in an InstallOutpStream
 * window. doMain finds that jar through InstallUtils, unpacks from it with InstallUtils' jar
 * routines, then writes four launchers. Each launcher runs Galvomex from galvomex_all.jar with an
 * -in argument naming the entry to start. Any failure after the window opens is printed there
 * rather than thrown.
 */
package org.galvomex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Plugin installer. It puts PredictionMarkets/ under the user home and jars into GalvoMex/bin, then
 * writes shell and batch launchers.
 */
public class InstallPredMkt
{
  // creates the command shell file to run galvomex from.
  public static void createCalculatorShellScript(String galvomexDir) throws IOException
  {
    File calc = new File(galvomexDir + "pred_mkt.sh");
    // FileOutputStream replaces any earlier launcher of the same name.
    PrintStream p = new PrintStream(new FileOutputStream(calc));

    // galvomexDir already ends in a separator, so "bin/" is appended directly.
    p.println("java " + InstallUtils.JAVA_OPTIONS + " -cp \"" + galvomexDir + "bin/galvomex_all.jar" + "\" org.galvomex.interpreter.Galvomex -in " +
              "\"predictionMarket;\" ");
    p.close();

  }

  // batch file
  public static void createCalculatorBatchFile(String galvomexDir) throws IOException
  {
    File calc = new File(galvomexDir + "pred_mkt.bat");
    PrintStream p = new PrintStream(new FileOutputStream(calc));

    // The batch launcher builds the jar path with backslashes for Windows.
    p.println("java " + InstallUtils.JAVA_OPTIONS + " -cp \""  + galvomexDir +  "\\bin\\galvomex_all.jar\" org.galvomex.interpreter.Galvomex " +
              "-in \"predictionMarket;\" ");
    p.close();

  }

  public static void createChartShellScript(String galvomexDir) throws IOException
  {
    File ch = new File(galvomexDir + "pm_chart.sh");
    PrintStream p = new PrintStream(new FileOutputStream(ch));

    p.println("java " + InstallUtils.JAVA_OPTIONS + " -cp \"" + galvomexDir + "bin/galvomex_all.jar" + "\" org.galvomex.interpreter.Galvomex -in " +
              "\"pmChart;\" ");
    p.close();
  }

  public static void createChartBatchFile(String galvomexDir) throws IOException
  {
    File calc = new File(galvomexDir + "pm_chart.bat");
    PrintStream p = new PrintStream(new FileOutputStream(calc));

    p.println("java " + InstallUtils.JAVA_OPTIONS + " -cp \""  + galvomexDir +  "\\bin\\galvomex_all.jar\" org.galvomex.interpreter.Galvomex " +
              "-in \"pmChart;\" ");
    p.close();
  }

  /**
   * Path of the running jar, set at the start of doMain and read by both unpack calls.
   */
  protected static String sJarFileName = null;

  public static void doMain(File dir, String name) throws Exception
  {
    // Get the jar this code is executed from
    sJarFileName = InstallUtils.getInstallJarName();

    PrintStream p = new PrintStream(new InstallOutpStream(
      "Prediction Markets GalvoMex Plugin Installation..."));

    p.println("Installation in progress...\n");

    String fs = System.getProperty("file.separator");

    final String st = "PredictionMarkets/";

    String userDir = System.getProperty("user.home") + fs;

    // galvomex path in the install dir.
    String galvomexDir = dir.getAbsolutePath() + fs + "GalvoMex" + fs;

    try {
      new File(sJarFileName);
      // An entry is kept only if destDir plus its name contains PredictionMarkets/, and it keeps
      // its jar path, so it lands in ~/PredictionMarkets/.
      InstallUtils.inflateJarDir(sJarFileName, st, userDir, p);
      // Any entry whose name contains .jar is written to bin under its file name alone, with its
      // jar folders dropped.
      InstallUtils.inflateFiles(sJarFileName, ".jar", galvomexDir + fs + "bin" + fs, p);

      // create shell command scripts
      createCalculatorShellScript(galvomexDir);
      createCalculatorBatchFile(galvomexDir);

      createChartShellScript(galvomexDir);
      createChartBatchFile(galvomexDir);

      p.println("\nPrediction Markets GalvoMex Plugin was installed in " + galvomexDir);
      p.println("\nInstalation successful.\n\nTo Exit close this window...");
    }
    catch(Throwable t) { p.println(t); }
  }

  /**
   * The first argument is used when it names an existing path; otherwise a chooser asks, and
   * cancelling exits with status 1.
   */
  public static void main(String[] arg) throws Exception
  {
    File dir = InstallUtils.getInstallDir(arg);
    if (dir == null) { System.exit(1); }

    doMain(dir, "install_plugin_galvomex_pred_mkt.jar");
  }

}
