/*
 * Holds shared names and settings: package and upgrader archive names, the upgrader jar, the temp
 * directory, the version string, the process-kill timeout and the manifest file name. The private
 * constructor stops instances from being made.
 */
package solrafen.install.core;

public class InstallerConstants
{

  private InstallerConstants(){}
  
  public static final String WINDOWS_CONNECT_PACKAGE_NAME = "awi-win.zip";
  public static final String MAC_PPC_CONNECT_PACKAGE_NAME = "awi-mac-ppc.zip";
  public static final String MAC_INTEL_CONNECT_PACKAGE_NAME = "awi-mac-intel.zip";
  public static final String MAC_INTEL_CONNECT_LEGACY_PACKAGE_NAME = "awi-intel-legacy.zip";
  public static final String LINUX_64BIT_CONNECT_PACKAGE_NAME = "awi-linux-64.zip";
  public static final String LINUX_32BIT_CONNECT_PACKAGE_NAME = "awi-linux-32.zip";
  
  /**
   * The PPC and Intel upgrader archive names are the same strings as the matching connect package
   * names.
   */
  public static final String MAC_PPC_UPGRADER_ZIP_NAME = "awi-mac-ppc.zip";
  public static final String MAC_INTEL_UPGRADER_ZIP_NAME = "awi-mac-intel.zip";
  public static final String GENERIC_UPGRADER_ZIP_NAME = "awi-app.zip";

  public static final String UPGRADER_JAR_NAME = "awi-installer-app.jar";

  /**
   * Read once, when the class loads, from the java.io.tmpdir system property.
   */
  public static final String TEMP_SAVE_PATH = System.getProperty("java.io.tmpdir");

  public static final String VERSION = "3.7.2.140815-1";

  public static final int PROCESS_KILL_TIMEOUT = 12;
  
  public static final String MANIFEST_FILENAME = "product-info.mf";

  /**
   * The SID S-1-5-18 (Local System)
   */
  public static final String SID_EVERYONE = "S-1-5-18";
}
