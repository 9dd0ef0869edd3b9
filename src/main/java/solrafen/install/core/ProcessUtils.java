package solrafen.install.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
* Utility functions used to execute processes
*/
public class ProcessUtils
{

  /**
  * Shortcut to {@link ProcessUtils#execCommand(String[])}
  *
  * @param command The command to execute
  * @throws IOException if process execution fails
  * @return Process exit code
  */
  public static int execCommand(String command) throws IOException
  {
    // The whole string becomes the program name with no arguments, so spaces in it do not split
    // arguments.
    return execCommand(new String[]{command});
  }

  /**
  * Shortcut to {@link ProcessUtils#execCommandNonBlocking(String[])}
  *
  * @param command The command to execute
  * @throws IOException if process execution fails
  * @return always 0
  */
  public static int execCommandNonBlocking(String command) throws IOException
  {
    return execCommandNonBlocking(new String[]{command});
  }


  /**
  * Shortcut to {@link ProcessUtils#fireAndForget(String[])} 
  *
  * @param command The command to execute
  */
  public static void fireAndForget(String command)
  {
    fireAndForget(new String[]{command});
  }

  /**
  * Executes a command without waiting for the process to finish (i.e. - launches the process and then returns). 
  *
  * @param command The command to execute
  */
  public static void fireAndForget(String[] command)
  {
    Logger logger = Logger.getLogger();

    /**
    * Build command string
    */
    String fullCmdStr = "";

    for (int i = 0; i < command.length; i++)
    {
      // Joined only for the log; arguments containing spaces are not quoted, so the logged line
      // can differ from what actually ran.
      fullCmdStr += command[i] + " ";
    }

    logger.log("Executing command: " + fullCmdStr);

    ProcessBuilder pb = new ProcessBuilder(command);
    // Child output goes to the JVM's own streams, so no pipe is left unread to block the child.
    pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
    pb.redirectError(ProcessBuilder.Redirect.INHERIT);

    try
    {
      // The Process is not kept, so its exit status is never checked.
      pb.start();
    }
    catch (IOException e)
    {
      logger.log("FireAndForget: IOException occurred : " + e.getLocalizedMessage());
    }

  }

  /**
  * Executes a command and waits for it to finish
  *
  * @param command The commands to execute
  * @return The return code from the command
  */
  public static int execCommand(String[] command) throws IOException
  {
    Logger logger = Logger.getLogger();

    /**
    * Build command string
    */
    String fullCmdStr = "";

    for (int i = 0; i < command.length; i++)
    {
      fullCmdStr += command[i] + " ";
    }

    logger.log("Executing command: " + fullCmdStr);

    ProcessBuilder pb = new ProcessBuilder(command);
    // With stderr merged into stdout there is one stream to drain, so neither pipe can fill and
    // stall the child.
    pb.redirectErrorStream(true);

    Process process = pb.start();

    int excode = 0;

    // read the merged output so that the process never blocks on a full pipe
    InputStream output = process.getInputStream();
    while (output.read() >= 0)
      ;
    output.close();

    // Interrupts are logged and the wait is retried, so the method returns only once the real exit
    // code is known.
    do
    {
      try
      {
        excode = process.waitFor();
        break;
      }
      catch (InterruptedException e)
      {
        logger.log("interrupted exception");
      }
    }
    while(true);

    logger.log("Process completed. Exit code: " + excode);

    return excode;
  }



  /**
  * Executes a command and waits for the result, either output or its error
  *
  * @param command The commands to execute
  * @return null if command failed, output of the command otherwise
  */
  public static String execCommandAndGetStdOut(String[] command) throws IOException
  {
    Logger logger = Logger.getLogger();

    /**
    * Build command string
    */
    String fullCmdStr = "";

    for (int i = 0; i < command.length; i++)
    {
      fullCmdStr += command[i] + " ";
    }

    logger.log("Executing command: " + fullCmdStr);

    ProcessBuilder pb = new ProcessBuilder(command);
    pb.redirectErrorStream(true);

    Process process = pb.start();

    int excode = 0;

    InputStream inputStream = process.getInputStream();

    BufferedReader bufferedReader =
                   new BufferedReader(new InputStreamReader(inputStream));

    String line, output = ""; // used for keeping output and/or error messages when process is done

    // read output & check for errors
    while((line = bufferedReader.readLine()) != null)
    {
      // Lines are rejoined with "\n" whatever separator the command used.
      output += line + "\n";
    }
    bufferedReader.close();

    do
    {
      try
      {
        process.waitFor();
        break;
      }
      catch (InterruptedException e)
      {
        logger.log("Command Execution Interrupted");
      }
    }
    while(true);

    excode = process.exitValue();
    logger.log("Process completed. Exit code: " + excode);

    // Because stderr is merged, output includes error text too; on a non-zero exit it is only
    // logged and null is returned.
    if (excode == 0)
    {
      //command was a success.
      return output;
    }
    else
    {
      logger.log("Error while executing command. ExitCode:" + excode + " Std Error: " + output);
      return null;
    }
  }

  /**
   * Returns 0 at once; the command's exit code and any IOException never reach the caller and are
   * only handled in the worker thread.
   */
  public static int execCommandNonBlocking( final String[] cmd ) throws IOException
  {
    new Thread() {
      public void run()
      {
        try
        {
          ProcessUtils.execCommand(cmd);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }.start();

    return 0;
  }
}
