/*
 * Runs the installer applet outside a browser. It opens the shared log file, logs the version,
 * sets a fixed user agent and base URL through testInit in place of the applet parameters, then
 * calls start.
 */
package solrafen.install.app;

import solrafen.install.applet.InstallerApplet;
import solrafen.install.core.InstallerConstants;
import solrafen.install.core.Logger;

class TestHelper
{
  public static void main(String[] args) throws Exception
  {
    Logger logger = Logger.getLogger();
    logger.init();
    logger.log("Staring Solrafen Plugin (Bootstrapper) Version: " + InstallerConstants.VERSION);
    final InstallerApplet installerApplet = new InstallerApplet();
    installerApplet.testInit("Chrome", "http://installer.example/~tester/connect/");
    installerApplet.start();
  }
}
