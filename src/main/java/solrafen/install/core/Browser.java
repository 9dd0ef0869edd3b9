package solrafen.install.core;

/**
* Enum used to identify browsers
*/
public enum Browser
{
  FIREFOX_36_OR_OLDER, // Firefox up to version 3.x
  SAFARI_5_OR_OLDER,   // Safari up to version 5.0
  IEXPLORER,           // Internet Explorer
  OTHER;               // Anything else

  /**
   * Chrome agents also contain "Safari", so they are excluded first. Safari without a Version
   * token counts as 5 or older. IEXPLORER is never returned.
   */
  public static Browser fromNavUserAgent(String navAgent)
  {
    if (navAgent.contains("Firefox/1.") || navAgent.contains("Firefox/2.")
            || navAgent.contains("Firefox/3."))
    {
      return FIREFOX_36_OR_OLDER;
    }
    else if (navAgent.contains("Safari")
            && !navAgent.contains("Chrome"))
    {
      if (navAgent.contains("Version"))
      {
        if (navAgent.contains("Version/5.0")
                || navAgent.contains("Version/4")
                || navAgent.contains("Version/3"))
        {
          return SAFARI_5_OR_OLDER;
        }
      }
      else
      {
        return SAFARI_5_OR_OLDER;
      }
    }

    return OTHER;
  }
}
