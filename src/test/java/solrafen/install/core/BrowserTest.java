/*
 * Checks how Browser.fromNavUserAgent classes user agents. Firefox up to 3.6 and Safari up to 5.0
 * each get their own value, while later versions and other browsers get OTHER.
 */
package solrafen.install.core;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static solrafen.install.core.Browser.FIREFOX_36_OR_OLDER;
import static solrafen.install.core.Browser.OTHER;
import static solrafen.install.core.Browser.SAFARI_5_OR_OLDER;

public class BrowserTest
{
  @Test
  public void tellsOldFirefoxAndSafariFromOthers()
  {
    assertEquals(FIREFOX_36_OR_OLDER, Browser.fromNavUserAgent("Mozilla/5.0 (Windows; rv:1.8.1) Gecko Firefox/2.0.0.20"));
    // Firefox 3.6.28 is the newest release still counted as old.
    assertEquals(FIREFOX_36_OR_OLDER, Browser.fromNavUserAgent("Mozilla/5.0 (X11; rv:1.9.2) Gecko Firefox/3.6.28"));
    assertEquals(OTHER, Browser.fromNavUserAgent("Mozilla/5.0 (X11; rv:52.0) Gecko/20100101 Firefox/52.0"));
    // Firefox 10.0 must count as new, while comparing the versions as text would put "10" before
    // "3.6".
    assertEquals(OTHER, Browser.fromNavUserAgent("Mozilla/5.0 (X11; rv:10.0) Gecko/20100101 Firefox/10.0"));
    assertEquals(SAFARI_5_OR_OLDER, Browser.fromNavUserAgent("Mozilla/5.0 (Macintosh) Version/5.0.5 Safari/533.21.1"));
    // This old Safari agent has no Version/ token, yet it must still be classed as old.
    assertEquals(SAFARI_5_OR_OLDER, Browser.fromNavUserAgent("Mozilla/5.0 (Macintosh) AppleWebKit/312.8 Safari/312.6"));
    // Safari 5.1 is already OTHER, so the line between the two groups falls between 5.0.x and 5.1.
    assertEquals(OTHER, Browser.fromNavUserAgent("Mozilla/5.0 (Macintosh) Version/5.1 Safari/534.48.3"));
    // Chrome's agent also carries a Safari token, but it must not count as Safari.
    assertEquals(OTHER, Browser.fromNavUserAgent("Mozilla/5.0 (X11) AppleWebKit/537.36 Chrome/120.0 Safari/537.36"));
  }
}
