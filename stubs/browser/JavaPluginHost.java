/*
 * Stand-in for the browser's Java plug-in, the host that loads the installer
 * applet: it gives the applet its codebase, its document base and the page's
 * parameters, then calls init() and start().
 * Usage: JavaPluginHost CODEBASE_URL [USERAGENT [CALLBACK]]
 */
package browser;

import solrafen.install.applet.InstallerApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JavaPluginHost
{
  public static void main(String[] args) throws Exception
  {
    final URL codeBase = new URL(args[0]);
    final Map<String, String> parameters = new HashMap<String, String>();
    String[] names = {"USERAGENT", "CALLBACK"};
    for (int i = 1; i < args.length && i <= names.length; i++)
    {
      parameters.put(names[i - 1], args[i]);
    }

    InstallerApplet applet = new InstallerApplet();
    applet.setStub(new AppletStub()
    {
      public boolean isActive()
      {
        return true;
      }

      public URL getDocumentBase()
      {
        return codeBase;
      }

      public URL getCodeBase()
      {
        return codeBase;
      }

      public String getParameter(String name)
      {
        return parameters.get(name);
      }

      // Gives null in this stub, whereas a browser's Java plug-in supplies the page's applet
      // context.
      public AppletContext getAppletContext()
      {
        return null;
      }

      public void appletResize(int width, int height)
      {
      }
    });
    applet.init();
    applet.start();
  }
}
