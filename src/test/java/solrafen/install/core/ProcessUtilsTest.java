/*
 * Runs shell commands to check two methods. execCommand must return the exit code.
 * execCommandAndGetStdOut must return all of standard output with line breaks and leading spaces
 * kept, or null when the command exits non-zero, even if it printed first.
 */
package solrafen.install.core;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProcessUtilsTest
{
  @Test
  public void givesExitCodeAndOutputOrNullOnFailure() throws Exception
  {
    assertEquals(3, ProcessUtils.execCommand(new String[]{"sh", "-c", "exit 3"}));
    assertEquals("one\n two\n", ProcessUtils.execCommandAndGetStdOut(new String[]{"sh", "-c", "echo one; echo ' two'"}));
    assertNull(ProcessUtils.execCommandAndGetStdOut(new String[]{"sh", "-c", "echo partial; exit 1"}));
  }

  @Test(timeout = 10000)
  public void commandWithMuchOutputEnds() throws Exception
  {
    // seq prints 100000 lines, far more than a pipe buffer holds. If the output were not read, the
    // child would block and the 10-second timeout would fail the test.
    assertEquals(0, ProcessUtils.execCommand(new String[]{"seq", "1", "100000"}));
  }
}
