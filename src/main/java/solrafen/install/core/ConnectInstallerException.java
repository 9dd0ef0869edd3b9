/*
 * Checked exception thrown by the install steps. The constructors taking only a message or only a
 * cause are package-private; the one taking both is public.
 */
package solrafen.install.core;

/**
* Represents an error which occurred during an install.
*/
public class ConnectInstallerException extends Exception
{
  private static final long serialVersionUID = 7367501296378007800L;

  ConnectInstallerException(String message)
  {
    super(message);
  }

  ConnectInstallerException(Throwable cause)
  {
    super(cause);
  }

  public ConnectInstallerException(String msg, Exception capturedException)
  {
    super(msg, capturedException);
  }
}
