/*
 * Checks how the Mac package name is chosen from os.arch and the user agent. It also checks that
 * installing from a file that is not a zip throws ConnectInstallerException and leaves an already
 * installed bundle in place.
 */
package solrafen.install.core;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MacInstallerTest
{
  @Test
  public void choosesPackageForArchitectureSystemAndBrowser()
  {
    String safariOn104 = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_4_11) Version/4.1.3 Safari/533.19.4";
    System.setProperty("os.arch", "ppc");
    // On ppc the architecture decides the package, whatever the browser.
    assertEquals("awi-mac-ppc.zip", MacInstaller.choosePackage(safariOn104));

    System.setProperty("os.arch", "x86_64");
    // On Intel, Safari 4.1.3 and Firefox 3.6 on OS X 10.4 both get the legacy package.
    assertEquals("awi-intel-legacy.zip", MacInstaller.choosePackage(safariOn104));
    assertEquals("awi-intel-legacy.zip",
        MacInstaller.choosePackage("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.4; rv:1.9.2) Firefox/3.6.28"));
    // Firefox 2.0 on the same 10.4 system gets the standard Intel package, not the legacy one.
    assertEquals("awi-mac-intel.zip",
        MacInstaller.choosePackage("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.4; rv:1.8.1) Firefox/2.0.0.20"));
    assertEquals("awi-mac-intel.zip",
        MacInstaller.choosePackage("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_6_8) Version/5.0.5 Safari/533.21.1"));
  }

  @Test
  public void damagedPackageKeepsInstalledBundleAndFails() throws Exception
  {
    File home = Files.createTempDirectory("home").toFile();
    File bundle = new File(home, "Library/Internet Plug-Ins/Solrafen Installer.plugin");
    bundle.mkdirs();
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.io.tmpdir", Files.createTempDirectory("tmp").toString());
    File pkg = Files.createTempFile("damaged", ".zip").toFile();
    Files.write(pkg.toPath(), "not a zip".getBytes());

    try
    {
      // The status listener does nothing, and the package comes from a local path instead of a
      // URL.
      new MacInstaller((status, message, percent) -> { }, pkg.getPath(), "Mozilla/5.0").install(false);
      fail();
    }
    catch (ConnectInstallerException e)
    {
      // The bundle folder made before the install must still exist after the failure.
      assertTrue(bundle.exists());
    }
  }
}
