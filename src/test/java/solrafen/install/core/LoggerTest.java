/*
 * Points java.io.tmpdir at an empty folder, starts the logger and logs one line. It then checks
 * that exactly one file appeared, that its name has the expected prefix, and that its content ends
 * with "] " followed by the message and a line break.
 */
package solrafen.install.core;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoggerTest
{
  @Test
  public void logWritesIntoFileInTempDir() throws Exception
  {
    File dir = Files.createTempDirectory("log").toFile();
    System.setProperty("java.io.tmpdir", dir.getPath());
    Logger.getLogger().init();
    Logger.getLogger().log("download started");

    File[] logs = dir.listFiles();
    assertEquals(1, logs.length);
    assertTrue(logs[0].getName().startsWith("solrafen-connect-installer-"));
    // The check uses endsWith, so whatever the logger writes before the closing bracket is not
    // tested.
    assertTrue(new String(Files.readAllBytes(logs[0].toPath())).endsWith("] download started" + System.lineSeparator()));
  }
}
