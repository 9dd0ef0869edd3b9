/*
 * Installs the browser plugin bundle on macOS. The constructor checks that the per-user
 * Application Support and Internet Plug-Ins folders can be written to. install then picks an
 * archive through choosePackage and downloads it with HttpDownloader unless the source is already
 * a local path. It unzips the archive with the external unzip command, moves the bundle into place
 * and reports percentages to the monitor. A finally block removes the temporary files even when
 * extraction fails.
 */
package solrafen.install.core;

import java.io.File;
import java.io.IOException;

public class MacInstaller implements IPluginInstaller
{
  String _pluginsLocation;
  String _appLocation;
  private Logger _logger = Logger.getLogger();
  private IProgressMonitor _progressMonitor;
  private String _downloadSource;
  private boolean _packageDownloaded = false;
  private String _navAgent;
  /**
   * Holds one entry, the per-user plugin bundle path, which the constructor fills in.
   */
  String[] userModeFileList = new String[1];

  public MacInstaller(IProgressMonitor monitor, String source, String nav)
                throws ConnectInstallerException
  {
    // Runs first, so a folder that cannot be written to throws before any other field is set.
    findLocations();
    _navAgent = nav;
    _progressMonitor = monitor;

    _downloadSource = source;

    // A source that does not start with http, ignoring case, is taken as a local archive path.
    // Nothing is downloaded, and the cleanup in install leaves that file in place.
    if (!source.toLowerCase().startsWith("http"))
      _packageDownloaded = true;
    
    String userHome = System.getProperty("user.home");
    userModeFileList[0] =  userHome+"/Library/Internet Plug-Ins/Solrafen Installer.plugin";
  }

  public int install(boolean ignoreFileCopyFailures) throws ConnectInstallerException 
  {
    _progressMonitor.updateStatus("START", "", 0);
    
    // Admin mode needs both locations to be the system-wide folders. findLocations builds them
    // from user.home, so the per-user branch handles a normal home directory.
    boolean admin = "/Library/Internet Plug-Ins".equals(_pluginsLocation) && 
                                            "/Applications".equals(_appLocation);

    String tempPath = System.getProperty("java.io.tmpdir");

    String connectPackageName = choosePackage(_navAgent);
    
    _logger.log("Downloading file "+connectPackageName);

    String downloadedFile = "";

    if (!_packageDownloaded)
    {
      try 
      {
        // The name is appended directly, so the base URL must end in a slash. For example, a base
        // ending in /connect/ gives /connect/awi-mac-intel.zip.
        String downloadSource = _downloadSource+connectPackageName;

        HttpDownloader downloader = new HttpDownloader(downloadSource, _progressMonitor, tempPath);
        // HttpDownloader saves to tempPath plus the URL's file name, including its leading slash
        // and without the time query. On macOS this matches the path built below.
        downloader.download();
      }
      catch (Exception e)
      {
        // Any download failure, including a content-length mismatch, is wrapped here with its
        // cause kept.
        throw new ConnectInstallerException("Unable to download Solrafen Web Installer", e);
      }

      downloadedFile = tempPath+File.separator+connectPackageName;
    }
    else
    {
      downloadedFile = _downloadSource;
    }

    try
    {
      if (admin)
      {
        _logger.log("Performing FULL administrative install");

        _progressMonitor.updateStatus("INSTALL", "", 70);
        
        // Extracting into the root writes the archive's own paths straight into place. A nonzero
        // exit code aborts the install.
        if (ProcessUtils.execCommand(
              new String[]{"unzip", "-qo", downloadedFile, "-d", "/"}) != 0)
          throw new ConnectInstallerException("Failed to unzip " + downloadedFile);
        
        _progressMonitor.updateStatus("INSTALL", "", 95);
      }
      else
      {
        _progressMonitor.updateStatus("INSTALL", "", 70);
        
        //unzip the connect package
        if (ProcessUtils.execCommand(
                        new String[]{"unzip", "-qo", downloadedFile, "-d", tempPath + File.separator+"awi"}) != 0)
          throw new ConnectInstallerException("Failed to unzip " + downloadedFile);

        String unzipped = tempPath+File.separator+"awi";
        
        //remove existing connect plugin bundle
        _progressMonitor.updateStatus("INSTALL", "", 85);
        // The exit code is not checked here, so a missing old bundle does not fail the install.
        // The move that follows is checked.
        ProcessUtils.execCommand(new String[]{"rm", "-rf",
          _pluginsLocation + File.separator + "Solrafen Installer.plugin"});

        //move new connect plugin bundle to new location
        _progressMonitor.updateStatus("INSTALL", "", 93);
        if (ProcessUtils.execCommand(new String[]{"mv", "-f",
                                              unzipped +  File.separator + "Library" + File.separator + 
                                                  "Internet Plug-Ins" + File.separator + "Solrafen Installer.plugin",
                                              _pluginsLocation}) != 0)
          throw new ConnectInstallerException("Failed to move the plugin bundle");
      }
    }
    catch (Exception e) {
      // ConnectInstallerExceptions thrown by unzip or mv also land here and are wrapped once more,
      // with the first one kept as the cause.
      throw new ConnectInstallerException("Failed to extract files", e);
    }
    finally
    {
      String unzipped = tempPath + File.separator + "awi";
      String[] rmZip = {"rm", "-rf", downloadedFile};
      String[] rmUnzipped = {"rm", "-rf", unzipped};

      try
      {
        // A local source archive is kept and a downloaded one is deleted. The awi extraction
        // folder is removed in both cases.
        if (!_packageDownloaded)
          ProcessUtils.execCommand(rmZip);
        ProcessUtils.execCommand(rmUnzipped);
      }
      catch (IOException e2)
      {
        e2.printStackTrace();
      }
    }
    
    // Reached only when extraction ended without an exception.
    _progressMonitor.updateStatus("COMPLETE", "", 100);

    return 0;
  }

  /**
   * Creates each folder if it is missing, ignoring the result of mkdir, then proves write access
   * by creating and deleting a probe subfolder. mkdir also returns false when a probe folder is
   * left over from an earlier run, and that throws.
   */
  private void findLocations() throws ConnectInstallerException
  {
    String userHome = System.getProperty("user.home");

    String pluginsDir = userHome + File.separator + "Library/Internet Plug-Ins";
    String appSupportDir = userHome + File.separator + "Library" + File.separator + "Application Support";
    
    String[] dirs = new String[]{appSupportDir, pluginsDir};

    for (String s : dirs)
    {
      File loc = new File(s);
      loc.mkdir();

      File probe = new File(s+File.separator+"solrafen-probe-dir");
      if (!probe.mkdir())
        throw new ConnectInstallerException("Unable to write to: "+probe.getAbsolutePath());
      probe.delete();
    }

    _logger.log("Preparing for user installation");
    // Index 0 is the Application Support folder and index 1 is the Internet Plug-Ins folder,
    // matching the order of dirs.
    _appLocation   = dirs[0];
    _pluginsLocation  = dirs[1];
  }

  /**
   * Testable code to choose a package name for a given OS and browser configuration
   */
  public static String choosePackage(String navAgent)
  {
      //Default package name
      String connectPackageName = InstallerConstants.MAC_INTEL_CONNECT_PACKAGE_NAME;

      // The PPC architecture takes priority over the user agent. Otherwise, Mac OS X 10.4, written
      // with a dot or an underscore, together with Firefox/3 or Safari selects the legacy package.
      // For example, an Intel machine whose agent contains Mac OS X 10_4_11 and Safari gets
      // awi-intel-legacy.zip.
      if ("ppc".equals(System.getProperty("os.arch")))
      {
        connectPackageName = InstallerConstants.MAC_PPC_CONNECT_PACKAGE_NAME;
      }
      else if ((navAgent.contains("Mac OS X 10.4") || navAgent.contains("Mac OS X 10_4"))
              && (navAgent.contains("Firefox/3") || navAgent.contains("Safari")))
      {
        connectPackageName = InstallerConstants.MAC_INTEL_CONNECT_LEGACY_PACKAGE_NAME;
      }

      return connectPackageName;
  }

  public int upgrader()
  {
    return 0;
  }

  /**
   * Always false, so InstallerApplet.start always takes the install(false) path and never calls
   * upgrader.
   */
  public boolean isPluginInstalled()
  {
    return false;
  }
}
