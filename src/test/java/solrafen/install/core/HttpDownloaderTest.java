/*
 * Serves the same body under every path, with a declared length that depends on the file name. It
 * checks that HttpDownloader saves the file when the length matches, and throws
 * ConnectInstallerException when the length is missing or larger than the bytes sent.
 */
package solrafen.install.core;

import org.junit.BeforeClass;
import org.junit.Test;
import solrafen.install.TestPackages;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

public class HttpDownloaderTest
{
  private static String _base;
  private static final byte[] BODY = "package bytes".getBytes();

  @BeforeClass
  public static void serve() throws Exception
  {
    _base = TestPackages.serve(exchange ->
    {
      // A length of 0 makes the server send the body chunked, with no Content-Length.
      String path = exchange.getRequestURI().getPath();
      // BODY is 13 bytes, so short.zip declares 23 and the client sees the stream end 10 bytes
      // early.
      long length = path.endsWith("chunked.zip") ? 0 : path.endsWith("short.zip") ? BODY.length + 10 : BODY.length;
      exchange.sendResponseHeaders(200, length);
      exchange.getResponseBody().write(BODY);
      exchange.close();
    });
  }

  @Test
  public void savesWholeFileAndRefusesUnknownOrShortLength() throws Exception
  {
    File dir = Files.createTempDirectory("download").toFile();
    // The file is saved in dir under the last part of its URL, good.zip.
    new HttpDownloader(_base + "good.zip", null, dir.getPath()).download();
    assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "good.zip").toPath()));

    for (String name : new String[]{"chunked.zip", "short.zip"})
    {
      try
      {
        new HttpDownloader(_base + name, null, dir.getPath()).download();
        fail(name + " was accepted");
      }
      catch (ConnectInstallerException expected)
      {
      }
    }
  }
}
