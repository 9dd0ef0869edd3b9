/*
 * Linux installer that performs no work: it ignores the URL, install and upgrader return 0 without
 * acting, and isPluginInstalled reports false.
 */
package solrafen.install.core;

public class LinuxInstaller implements IPluginInstaller
{
  public LinuxInstaller(String url)
  {
  }

  @Override
  public int install(boolean ignoreFileCopyFailures) throws ConnectInstallerException
  {
    return 0;
  }

  @Override
  public int upgrader()
  {
    return 0;
  }

  @Override
  public boolean isPluginInstalled()
  {
    return false;
  }
}
