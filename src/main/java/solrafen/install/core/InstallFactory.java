/*
 * Picks an installer by searching the os.name property for Windows, Mac OS X, then Linux, in that
 * order. On an unknown platform, a denied permission or any other failure, it sends an ERROR
 * status to the monitor and returns null. Only ConnectInstallerException reaches the caller.
 */
package solrafen.install.core;

import java.security.AccessControlException;

public class InstallFactory
{
  public static IPluginInstaller getInstaller(IProgressMonitor monitor, String baseUrl, String navAgent) throws ConnectInstallerException
  {
    String osName = System.getProperty("os.name");   
    IPluginInstaller installer = null;
    
    try
    {
      Logger logger = Logger.getLogger();
      logger.log("OS is "+osName);
      if (osName.contains("Windows"))
      {
        installer = new WinInstaller(monitor, baseUrl);
      }
      else if (osName.contains("Mac OS X"))
      {
        logger.log("Installing for Mac OS X");
        installer = new MacInstaller(monitor, baseUrl, navAgent);
      }
      else if (osName.contains("Linux"))
      {
        installer = new LinuxInstaller(baseUrl);
      }
      else
      {
        monitor.updateStatus("ERROR", "Unsupported platform", -1);
      }
    }
    catch (ConnectInstallerException e)
    {
      // Rethrown as is, so an installer's own failure, such as MacInstaller finding a folder it
      // cannot write, reaches the caller instead of being turned into a generic Internal Error.
      throw e;
    }
    catch (AccessControlException e) 
    {
      e.printStackTrace();
      monitor.updateStatus("ERROR", "Permission denied", -1);
    }
    catch (Exception e) 
    {
      e.printStackTrace();
      if (e.getCause()!=null)
        e.getCause().printStackTrace();
      monitor.updateStatus("ERROR", "Internal Error", -1);
    }
    return installer;
  }
}
