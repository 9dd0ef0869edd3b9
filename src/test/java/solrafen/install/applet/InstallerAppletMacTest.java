/*
 * Runs a full Mac install. It serves a package that holds a plug-in bundle, starts the applet
 * through the plug-in host with a Safari 5 user agent, and checks three things: the bundle lands
 * under the temporary home, the downloaded zip is gone from the temp folder, and the callback gets
 * COMPLETE at 100.
 */
package solrafen.install.applet;

import browser.JavaPluginHost;
import org.junit.Test;
import solrafen.install.TestPackages;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InstallerAppletMacTest
{
  @Test
  public void browserStartInstallsPluginBundleAndReportsComplete() throws Exception
  {
    File home = Files.createTempDirectory("home").toFile();
    new File(home, "Library").mkdir();
    File tmp = Files.createTempDirectory("tmp").toFile();
    System.setProperty("os.name", "Mac OS X");
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.io.tmpdir", tmp.getPath());
    // Entry paths start with Library/, so when the package is extracted into the home folder the
    // plist ends up at home/Library/Internet Plug-Ins/....
    String bundle = "Library/Internet Plug-Ins/Solrafen Installer.plugin/";
    // Only this name is served. If the applet asks for any other package for this user agent, it
    // gets a 404 and the test fails.
    String base = TestPackages.serve(Collections.singletonMap("awi-mac-intel.zip",
        TestPackages.zip(bundle + "Contents/Info.plist", "bundle info")));

    String out = TestPackages.stdout(() ->
    {
      JavaPluginHost.main(new String[]{base, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_6_8) "
          + "AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1", "installStatus"});
      return null;
    });

    File plist = new File(home, bundle + "Contents/Info.plist");
    assertEquals("bundle info", new String(Files.readAllBytes(plist.toPath())));
    // The package downloaded into java.io.tmpdir must be removed after the install.
    assertFalse(new File(tmp, "awi-mac-intel.zip").exists());
    assertTrue(out, out.contains("installStatus[COMPLETE, , 100]"));
  }
}
