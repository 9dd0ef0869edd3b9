package solrafen.install.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.AccessControlException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
* Singleton class for logging progress of the software
*/
public class Logger
{
  /**
   * Static, so all callers share one file; once it is set, init() never opens another.
   */
  private static BufferedWriter bufWriter = null;

  private static final Logger INSTANCE = new Logger();

  /**
  * Gets the single instance of the Logger class
  * @return The unique Logger instance
  */
  public static Logger getLogger()
  {
    return INSTANCE;
  }
  
  private Logger()
  {
  }

  @Override
  protected void finalize()
  {
    try
    {
      if (bufWriter != null)
        bufWriter.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
  * Initializes the log file. After this, logs can be written using {@link Logger#log(String)}
   * Calling init when the log file has already been opened will have no effect (i.e. - it will not open a second log file)
   *
  * @throws IOException if log file could not be initalized
  * @throws AccessControlException if log initialization failed because of insufficient security manager permissions
  */
  public void init() throws IOException, AccessControlException
  {
    // Makes repeated calls harmless, which lets both the applet's init and start call it.
    if (bufWriter != null)
      return;

    System.out.println("Initializing log file");

    FileWriter fstream = null;
    // The timestamp, down to the second, gives each run its own file name.
    String timeStamp = new SimpleDateFormat("yyyyMMdd-hhmmss").format(Calendar.getInstance().getTime());

    try
    {
      String fPath = System.getProperty("java.io.tmpdir")+File.separator+
              "solrafen-connect-installer-"+"-"+timeStamp+".log";
      fstream = new FileWriter(fPath);
      bufWriter = new BufferedWriter(fstream);

      System.out.println("Logging to "+fPath);
    }
    catch (AccessControlException e)
    {
      System.out.println("Permission denied creating log file: "+e.getMessage());
      // Rethrown so callers can tell a security denial from an I/O failure; bufWriter stays null
      // and log() then writes only to standard output.
      throw e;
    }
    catch (IOException e) 
    {
      System.out.println("Failed to create log file: "+e.getMessage());
      throw e;
    }
  }


  /**
  * Logs a message to standard output and, if the log file has been initialized, to the log file
  * @param message The message to log
  */
  public void log(String message)
  {
    System.out.println(message);
    
    if(bufWriter == null)
      return;

    try 
    {
      StringBuilder builder = new StringBuilder();
      builder.append(String.format("[%s][%s] ", 
                                   Calendar.getInstance().getTime(),
                                   Thread.currentThread().getId()));
      builder.append(message);
      builder.append(System.getProperty("line.separator"));

      bufWriter.write(builder.toString());
      // Flushed on every line so the file holds everything written so far even if the process ends
      // abruptly.
      bufWriter.flush();
    }
    catch (IOException e)
    {
      // Write failures are printed and never reach the caller.
      e.printStackTrace();
    }
  }
}
