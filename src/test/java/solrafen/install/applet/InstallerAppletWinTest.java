/*
 * Runs the applet's Windows path inside the test JVM by changing os.name. It installs
 * npinstallhelper.dll into the lib folder under LOCALAPPDATA from a served package and from a
 * local zip, and checks that a damaged zip is reported as an error. Each test starts with the DLL
 * deleted, so a copy left by an earlier test cannot satisfy an assertion.
 */
package solrafen.install.applet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import solrafen.install.TestPackages;
import solrafen.install.core.ProcessUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InstallerAppletWinTest
{
  /**
   * If LOCALAPPDATA is unset, getenv returns null and File treats the child path as relative to
   * the working folder.
   */
  private static final File LIB = new File(System.getenv("LOCALAPPDATA"), "Solrafen/Solrafen Connect/lib");
  private static final File DLL = new File(LIB, "npinstallhelper.dll");

  @BeforeClass
  public static void actAsWindows() throws Exception
  {
    // The JDK's process launcher reads os.name once, at the first process.
    ProcessUtils.execCommand(new String[]{"true"});
    System.setProperty("os.name", "Windows 7");
    // The value ends with a separator, the form java.io.tmpdir takes on Windows.
    System.setProperty("java.io.tmpdir", Files.createTempDirectory("win") + File.separator);
  }

  @Before
  public void removeDll()
  {
    // delete() just returns false when the file is absent, so the first test runs without failing
    // here.
    DLL.delete();
  }

  @Test
  public void downloadsPackageAndExtractsHelperDll() throws Exception
  {
    String base = TestPackages.serve(Collections.singletonMap("awi-win.zip",
        TestPackages.zip("npinstallhelper.dll", "served dll")));
    InstallerApplet applet = new InstallerApplet();
    // The base is the server URL, so start() must download awi-win.zip from it.
    applet.testInit("Mozilla/5.0 (Windows NT 6.1; rv:3.6) Firefox/3.6", base);
    applet.start();

    assertEquals("served dll", new String(Files.readAllBytes(DLL.toPath())));
  }

  @Test
  public void localPackageIsInstalledWithoutDownload() throws Exception
  {
    File zip = Files.createTempFile("local", ".zip").toFile();
    Files.write(zip.toPath(), TestPackages.zip("npinstallhelper.dll", "local dll"));
    InstallerApplet applet = new InstallerApplet();
    // Here the second argument is a path to a zip file, not a URL, and the DLL must come from that
    // file with no server running.
    applet.testInit("Mozilla/5.0 (Windows NT 6.1)", zip.getPath());
    applet.start();

    assertEquals("local dll", new String(Files.readAllBytes(DLL.toPath())));
  }

  @Test
  public void damagedHelperDllEntryIsReportedAsError() throws Exception
  {
    byte[] bytes = TestPackages.zip("npinstallhelper.dll", "dll");
    // The archive's directory at its end still lists the entry, but the entry itself can no longer
    // be read.
    bytes[0] = 0; // the entry's local header
    File zip = Files.createTempFile("damaged", ".zip").toFile();
    Files.write(zip.toPath(), bytes);
    InstallerApplet applet = new InstallerApplet();
    applet.testInit("Mozilla/5.0 (Windows NT 6.1)", zip.getPath());
    String out = TestPackages.stdout(() ->
    {
      applet.start();
      return null;
    });

    // No callback name is given through testInit, so only the bracketed status is checked.
    assertTrue(out, out.contains("[ERROR, Internal Error, -1]"));
  }
}
