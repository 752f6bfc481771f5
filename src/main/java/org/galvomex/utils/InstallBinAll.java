package org.galvomex.utils;

import java.io.File;

public class InstallBinAll
{
 public static void main(String[] arg) throws Exception
  {
    File dir = InstallUtils.getInstallDir(arg);
    if (dir == null) { System.exit(1); }
    // galvomex_all.jar becomes the jar named in the startup scripts.
    InstallUtils.doMain(dir, "galvomex_all.jar");
  }
}
