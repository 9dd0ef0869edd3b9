/*
 * Checks ZipExtractor on packages built with TestPackages. extractDir copies only the entries
 * under one folder, keeping that folder's name, into a destination that does not exist yet, and
 * records the files and folders it made. extractFile copies a single entry, renamed if asked.
 * Calls return false when an entry would land outside the destination or does not exist.
 */
package solrafen.install.core;

import org.junit.Test;
import solrafen.install.TestPackages;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ZipExtractorTest
{
  private static String read(File dir, String name) throws Exception
  {
    return new String(Files.readAllBytes(new File(dir, name).toPath()));
  }

  @Test
  public void extractsOneFolderAndRecordsWhatItMade() throws Exception
  {
    File zip = Files.createTempFile("pkg", ".zip").toFile();
    Files.write(zip.toPath(), TestPackages.zip("plugin/a.txt", "A", "plugin/sub/b.txt", "B",
                                               "other/c.txt", "C", "helper.dll", "D"));
    // The "out" folder does not exist yet, so the extractor must create it; that is why it comes
    // first in the list of created folders.
    String dest = Files.createTempDirectory("dest") + File.separator + "out";
    ZipExtractor extractor = new ZipExtractor(zip.getPath());

    assertTrue(extractor.extractDir("plugin", dest));
    assertEquals("A", read(new File(dest), "plugin/a.txt"));
    assertEquals("B", read(new File(dest), "plugin/sub/b.txt"));
    assertFalse(new File(dest, "other").exists());
    // The expected paths use "/" like the entry names, so they match only where that is the file
    // separator.
    assertEquals(Arrays.asList(dest + "/plugin/a.txt", dest + "/plugin/sub/b.txt"),
                 extractor.getExtractedFileList());
    // Folders are listed in the order they were made, with a trailing slash after dest. other/ and
    // helper.dll add nothing because they were not extracted.
    assertEquals(Arrays.asList(dest, dest + "/plugin/", dest + "/plugin/sub/"),
                 extractor.getCreatedDirsList());

    assertTrue(extractor.extractFile("helper.dll", dest, "renamed.dll"));
    assertEquals("D", read(new File(dest), "renamed.dll"));
    extractor.close();
  }

  @Test
  public void keepsEntriesInsideDestAndFailsOnMissingFile() throws Exception
  {
    File zip = Files.createTempFile("pkg", ".zip").toFile();
    Files.write(zip.toPath(), TestPackages.zip("plugin/a.txt", "A", "plugin/../../escaped.txt", "E",
                                               "lib/helper.dll", "D"));
    File parent = Files.createTempDirectory("dest").toFile();
    String dest = parent + File.separator + "out";
    ZipExtractor extractor = new ZipExtractor(zip.getPath());

    // plugin/../../escaped.txt resolves to ../escaped.txt from dest, which is parent/escaped.txt.
    // extractDir returns false, and that file must not be written.
    assertFalse(extractor.extractDir("plugin", dest));
    assertFalse(new File(parent, "escaped.txt").exists());
    // The two-argument form keeps the entry's folder, so the DLL lands at dest/lib/helper.dll, and
    // it still works after the failed extractDir.
    assertTrue(extractor.extractFile("lib/helper.dll", dest));
    assertEquals("D", read(new File(dest), "lib/helper.dll"));
    // A name that is not in the archive gives false rather than an exception.
    assertFalse(extractor.extractFile("missing.dll", dest));
    extractor.close();
  }
}
