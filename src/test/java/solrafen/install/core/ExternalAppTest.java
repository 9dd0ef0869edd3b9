/*
 * Checks the order of the Mac and Windows process lists. An app with no process name on a platform
 * is left out of that list; for example, Safari is absent on Windows, and IEXPLORER and OPERA are
 * absent on Mac.
 */
package solrafen.install.core;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static solrafen.install.core.ExternalApp.*;

public class ExternalAppTest
{
  @Test
  public void platformListsLeaveOutAppsWithoutProcessName()
  {
    assertEquals(Arrays.asList(FIREFOX, SAFARI, CHROME, CONNECT), ExternalApp.getMacProcessList());
    assertEquals(Arrays.asList(FIREFOX, IEXPLORER, CHROME, CONNECT, OPERA), ExternalApp.getWinProcessList());
  }
}
