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
    assertEquals("one two", ProcessUtils.execCommandAndGetStdOut(new String[]{"sh", "-c", "echo one; echo ' two'"}));
    assertNull(ProcessUtils.execCommandAndGetStdOut(new String[]{"sh", "-c", "echo partial; exit 1"}));
  }
}
