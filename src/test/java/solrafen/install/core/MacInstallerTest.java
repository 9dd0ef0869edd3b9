package solrafen.install.core;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MacInstallerTest
{
  @Test
  public void choosesPackageForArchitectureSystemAndBrowser()
  {
    String safariOn104 = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_4_11) Version/4.1.3 Safari/533.19.4";
    System.setProperty("os.arch", "ppc");
    assertEquals("awi-mac-ppc.zip", MacInstaller.choosePackage(safariOn104));

    System.setProperty("os.arch", "x86_64");
    assertEquals("awi-intel-legacy.zip", MacInstaller.choosePackage(safariOn104));
    assertEquals("awi-intel-legacy.zip",
        MacInstaller.choosePackage("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.4; rv:1.9.2) Firefox/3.6.28"));
    assertEquals("awi-mac-intel.zip",
        MacInstaller.choosePackage("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.4; rv:1.8.1) Firefox/2.0.0.20"));
    assertEquals("awi-mac-intel.zip",
        MacInstaller.choosePackage("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_6_8) Version/5.0.5 Safari/533.21.1"));
  }
}
