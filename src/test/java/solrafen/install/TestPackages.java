package solrafen.install;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helpers: packages made with java.util.zip, served on 127.0.0.1, and what a run prints.
 */
public class TestPackages
{
  /**
   * Arguments come in name, content pairs, and each content is stored as UTF-8; zip("a.txt", "A")
   * gives one entry a.txt of one byte. An odd count throws ArrayIndexOutOfBoundsException on the
   * last name.
   */
  public static byte[] zip(String... namesAndContents) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream zip = new ZipOutputStream(bytes);
    for (int i = 0; i < namesAndContents.length; i += 2)
    {
      zip.putNextEntry(new ZipEntry(namesAndContents[i]));
      zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
      zip.closeEntry();
    }
    // close() writes the central directory at the end of the archive; without it the bytes would
    // not open as a zip.
    zip.close();
    return bytes.toByteArray();
  }

  public static String serve(HttpHandler handler) throws IOException
  {
    // Port 0 lets the system pick a free port, which the returned URL carries. The URL ends with a
    // slash, so callers append a file name. The server is not stopped here.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", handler);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /** Serves each file under its name, with its Content-Length; any other path gets 404. */
  public static String serve(final Map<String, byte[]> files) throws IOException
  {
    return serve(exchange ->
    {
      // Dropping the leading slash means a request for /awi-win.zip looks up the key
      // "awi-win.zip".
      byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
      // A length of -1 sends the 404 with no body.
      exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null)
      {
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
  }

  /**
   * The callable's result is discarded. If it throws, System.out is still restored and the
   * exception propagates, so nothing is echoed.
   */
  public static String stdout(Callable<?> run) throws Exception
  {
    PrintStream original = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Autoflush pushes each println into the buffer as soon as it is written.
    System.setOut(new PrintStream(out, true));
    try
    {
      run.call();
    }
    finally
    {
      System.setOut(original);
    }
    // The captured text is echoed to the real output after the restore, so it still shows in the
    // test log.
    System.out.print(out);
    return out.toString();
  }
}
