/*
 * Opens one zip archive and copies chosen entries into folders on disk, either every file under a
 * top-level folder or one named entry, optionally renamed. Each extraction scans all entries,
 * creates the needed folders through createDirs and streams bytes with copyInputStream. Paths of
 * written files and of newly created folders are recorded with platform separators in two lists
 * that callers can read back. The archive stays open across calls until close.
 */
package solrafen.install.core;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor
{
    private ZipFile _zipFile;
    /**
     * Both lists grow in the order items are handled; a file extracted twice appears twice.
     */
    private List<String> _extractedFileList;
    private List<String> _createdDirList;
    private Logger _logger;

    public ZipExtractor(String path) throws IOException
    {
        _logger = Logger.getLogger();
        _logger.log("Opening zip file: " + path);

        _extractedFileList = new LinkedList<String>();
        _createdDirList = new LinkedList<String>();

        // Opening the archive is the last step, so if it fails the IOException propagates and no
        // extractor is made.
        _zipFile = new ZipFile(path);
    }

    public void close()
    {
        try
        {
            _zipFile.close();
        }
        catch (IOException e)
        {
            _logger.log("Failed to close the zip file");
            e.printStackTrace();
        }
    }

    public boolean extractDir(String dir, String dest) throws IOException
    {
        _logger.log("Extracting dir " + dir + " to " + dest);
        boolean copy_ok = true;
        createDirs(dest);
        Enumeration<? extends ZipEntry> enumeration = _zipFile.entries();
        while (enumeration.hasMoreElements())
        {
            ZipEntry current = enumeration.nextElement();
            String path_to_file = current.toString();
            String[] path_array = path_to_file.split("/");
            // Matches entries with a folder part whose first element equals dir, such as
            // "docs/a.txt" for dir "docs"; the folder entry "docs/" splits into just ["docs"] and
            // is skipped.
            if (path_array.length > 1 && path_array[0].equals(dir))
            {
                // Canonical paths catch names that climb out of dest, such as "docs/../../x",
                // which are skipped and make the result false; the added separator stops a sibling
                // folder like dest plus "2" from passing the prefix test.
                if (!new File(dest, path_to_file).getCanonicalPath()
                        .startsWith(new File(dest).getCanonicalPath() + File.separator))
                {
                    _logger.log("Entry outside " + dest + ": " + path_to_file);
                    copy_ok = false;
                    continue;
                }
                // Keeps the folder part with its trailing slash, so "docs/sub/a.txt" gives
                // "docs/sub/"; entries keep their full archive path under dest.
                String path = path_to_file.substring(0, path_to_file.lastIndexOf("/") + 1);
                String path_to_create = dest + File.separator + path;
                // A failure is only logged; opening the output file below would then throw
                // FileNotFoundException, which does mark the result false.
                if (!createDirs(path_to_create))
                {
                    _logger.log("Failed to create dir " + path_to_create);
                }

                if (!path_to_file.endsWith("/"))
                {
                    String filename = dest + File.separator + path_to_file;
                    _logger.log("\tExtracting " + filename);

                    try
                    {
                        copyInputStream(_zipFile.getInputStream(current),
                                        new BufferedOutputStream(new FileOutputStream(filename)));

                        _extractedFileList.add(normalizePath(filename));
                    }
                    catch (FileNotFoundException e)
                    {
                        _logger.log("File Not Found: " + e.getLocalizedMessage());
                        copy_ok = false;
                    }
                }
            }

        }
        return copy_ok;
    }

    public boolean extractFile(String file, String dest) throws IOException
    {
        // The default target name is the part after the last slash, so "bin/x.dll" is written as
        // x.dll.
        return extractFile(file, dest, file.substring(file.lastIndexOf('/') + 1));
    }

    public boolean extractFile(String file, String dest, String rename)
                               throws IOException
    {
        _logger.log("Extracting file " + file + " to " + dest);
        boolean copy_ok = true;
        boolean found = false;
        createDirs(dest);

        Enumeration<? extends ZipEntry> enumeration = _zipFile.entries();

        while (enumeration.hasMoreElements())
        {
            ZipEntry current = enumeration.nextElement();
            String current_file = current.toString();
            // Matches the full entry name including folders, not just the file's base name.
            if (current_file.equals(file))
            {
                found = true;
                // Build the target file name, keeping the entry's folder

                String file_name;

                int posSlash = current_file.lastIndexOf('/');

                // For file "bin/x.dll" renamed to "y.dll" the target becomes dest plus
                // "bin/y.dll", so the entry's folders are kept.
                if (posSlash != -1)
                {
                    file_name = current_file.substring(0, posSlash + 1)
                                + rename;
                }
                else
                {
                    file_name = rename;
                }

                try
                {
                    String filename = dest + File.separator + file_name;
                    createDirs(new File(filename).getParent());
                    copyInputStream(_zipFile.getInputStream(current),
                                    new BufferedOutputStream(new FileOutputStream(filename)));

                    _extractedFileList.add(normalizePath(filename));
                }
                catch (FileNotFoundException e)
                {
                    _logger.log("File not found while extracting: " + file);
                    copy_ok = false;
                }
            }
        }

        // An absent entry gives false even when nothing failed; if several entries share the name,
        // each is written in turn and the last one wins.
        return copy_ok && found;
    }

    public boolean createDirs(String path)
    {
        File d = new File(path);
        // An existing folder returns true without being recorded, so the list holds only folders
        // this instance made.
        if (!d.exists())
        {
            _logger.log("Creating dir " + path);
            boolean success = d.mkdirs();
            if (success)
            {
                _createdDirList.add(normalizePath(path));
            }
            return success;
        }
        return true;
    }

    public void copyInputStream(InputStream in, OutputStream out)
                                throws IOException
    {
        byte[] buffer = new byte[1024];
        int len;

        try
        {
            // Reads up to 1024 bytes at a time until read returns -1.
            while ((len = in.read(buffer)) >= 0)
                out.write(buffer, 0, len);
        }
        finally
        {
            // Both streams are closed here whatever happens, so callers hand over ownership of
            // them.
            in.close();
            out.close();
        }
    }

    public List<String> getExtractedFileList()
    {
        // Returns the field itself, so changes made by the caller show up in the extractor's own
        // list.
        return _extractedFileList;
    }

    public List<String> getCreatedDirsList()
    {
        return _createdDirList;
    }

    public String normalizePath(String path)
    {
        // On Windows, "C:\x/bin/a.dll" becomes "C:\x\bin\a.dll".
        return path.replace("/", File.separator);
    }

}
