/*
 * Stand-in for the browser Java plug-in's bridge to the page's JavaScript window,
 * the host's side: call() prints on standard output the call that the page's
 * function receives, its name and its arguments.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public class JSObject
{
  public static JSObject getWindow(Applet applet)
  {
    return new JSObject();
  }

  public Object call(String methodName, Object[] args)
  {
    System.out.println("JavaScript call: " + methodName + Arrays.toString(args));
    // Always null, unlike the real bridge, which returns the function's result.
    return null;
  }
}
