/*
 * Starts the applet through the plug-in host with nothing served, so every request gets 404. It
 * then checks the error statuses the page callback receives, first for an unknown OS and then for
 * a Mac setup.
 */
package solrafen.install.applet;

import browser.JavaPluginHost;
import org.junit.Test;
import solrafen.install.TestPackages;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertTrue;

public class InstallerAppletErrorTest
{
  private static String startOnPage(String base) throws Exception
  {
    return TestPackages.stdout(() ->
    {
      // The third argument becomes the CALLBACK parameter, so the applet's status calls show up as
      // onStatus[...] lines in the captured output.
      JavaPluginHost.main(new String[]{base, "Mozilla/5.0", "onStatus"});
      return null;
    });
  }

  @Test
  public void unknownPlatformAndMissingPackageReachThePage() throws Exception
  {
    String base = TestPackages.serve(Collections.<String, byte[]>emptyMap());
    System.setProperty("os.name", "Plan 9");
    String out = startOnPage(base);
    assertTrue(out, out.contains("onStatus[ERROR, Unsupported platform, -1]"));
    assertTrue(out, out.contains("onStatus[ERROR, Installer not found, -1]"));

    // With a temporary home that has a Library folder, a Mac run against the same empty server
    // must report Internal Error.
    File home = Files.createTempDirectory("home").toFile();
    new File(home, "Library").mkdir();
    System.setProperty("user.home", home.getPath());
    System.setProperty("os.name", "Mac OS X");
    out = startOnPage(base);
    assertTrue(out, out.contains("onStatus[ERROR, Internal Error, -1]"));
  }
}
