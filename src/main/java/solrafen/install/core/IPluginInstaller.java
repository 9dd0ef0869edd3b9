package solrafen.install.core;

/**
 * InstallFactory picks the implementation by OS; the applet ignores install's int result and
 * relies on exceptions for failure.
 */
public interface IPluginInstaller 
{
  /**
   * Installs the plugin on this system
   * @return Integer representing error code. Zero for success
   * @throws ConnectInstallerException when an error occurs during installation
   */
  int install(boolean ignoreFileCopyFailures) throws ConnectInstallerException;

  /**
   * Upgrades an already installed plugin
   * @return Integer representing error code. Zero for success
   */
  int upgrader();

  /**
   * Checks if the plugin is installed on this machine
   * @return true if the plugin is installed
   */
  boolean isPluginInstalled();
}
