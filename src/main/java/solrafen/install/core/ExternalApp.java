/*
 * Maps each known application to a display name, a macOS application name, and Windows and macOS
 * process names, where a null name turns off checks on that platform. getMacProcessList and
 * getWinProcessList walk values() in declaration order and keep only the entries that isMacEnabled
 * or isWinEnabled accept.
 */
package solrafen.install.core;

import java.util.ArrayList;
import java.util.List;

/**
* List of known external applications and their process names per platform.
*
* Use 'null' as the process name for a platform to disable checks on that platform.
*/
public enum ExternalApp
{
  FIREFOX("Mozilla Firefox", "Firefox", "firefox.exe", "firefox"),
  /**
   * The empty macOS process name is not null, but the null macAppName still keeps this entry off
   * the Mac list. It stays on the Windows list.
   */
  IEXPLORER("Internet Explorer", null, "iexplore.exe", ""),
  SAFARI("Safari", "Safari", null, "Safari"),
  CHROME("Google Chrome", "Google Chrome", "chrome.exe", "Google Chrome"),
  CONNECT("Solrafen Connect", "Solrafen Connect", "asperaconnect.exe", "asperaconnect"),
  /**
   * Both macOS names are null, so this entry appears only on the Windows list.
   */
  OPERA("Opera", null, "opera.exe", null);

  private final String appName;
  private final String macAppName;
  private final String winProcessName;
  private final String macProcessName;

  ExternalApp(String appName, String macAppName, String winProcessName, String macProcessName)
  {
    this.appName = appName;
    this.macAppName = macAppName;
    this.winProcessName = winProcessName;
    this.macProcessName = macProcessName;
  }

  public String getMacProcessName()
  {
    return macProcessName;
  }

  public String getMacAppName()
  {
    return macAppName;
  }

  public String getWinProcessName()
  {
    return winProcessName;
  }

  public static List<ExternalApp> getMacProcessList()
  {
    List<ExternalApp> macProcessList = new ArrayList<ExternalApp>();

    for (ExternalApp externalApp : ExternalApp.values())
    {
      if (externalApp.isMacEnabled())
        macProcessList.add(externalApp);
    }

    return macProcessList;
  }

  public static List<ExternalApp> getWinProcessList()
  {
    List<ExternalApp> winProcessList = new ArrayList<ExternalApp>();

    for (ExternalApp externalApp : ExternalApp.values())
    {
      if (externalApp.isWinEnabled())
        winProcessList.add(externalApp);
    }

    return winProcessList;
  }

  public boolean isMacEnabled()
  {
    // Mac checks need both names. SAFARI passes, while IEXPLORER and OPERA fail on their null
    // macAppName, which leaves FIREFOX, SAFARI, CHROME and CONNECT on the Mac list.
    return !(macProcessName == null || macAppName == null);

  }

  public boolean isWinEnabled()
  {
    // Only the Windows process name counts here, so SAFARI is the one entry left off the Windows
    // list.
    return winProcessName != null;
  }

  public String getAppName()
  {
    return appName;
  }
}
