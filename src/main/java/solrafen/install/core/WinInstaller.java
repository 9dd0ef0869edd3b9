/*
 * Installs a helper DLL into a "lib" folder under the user's local application data directory on
 * Windows and registers it with regsvr32. install drives the sequence: evaluate the environment
 * once, fetch the package over HTTP unless the source is a local file, open it with a
 * ZipExtractor, extract the DLL, then register it, reporting progress through the monitor along
 * the way. The flags _envEvaluated and _packageDownloaded and the cached extractor let a repeated
 * install skip steps already done.
 */
package solrafen.install.core;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class WinInstaller implements IPluginInstaller
{
    private Logger _logger = Logger.getLogger();

    private ZipExtractor _zipExtractor;

    private String _osVersion = null;
    private String _pluginLocation; // plugin subfolder of connect folder
    private String _architecture;
    private String _appDataPath;
    private String _downloadSource; // download URL prefix or local package path
    private String _connectLocation;

    private IProgressMonitor _progressMonitor;

    /**
     * True when no download is needed, either because the constructor saw a local source or
     * because a download in install succeeded; install then takes the package path from
     * _downloadSource.
     */
    private boolean _packageDownloaded = false;
    /**
     * Set only once evaluateEnvironment has finished, so install computes the paths and folders a
     * single time before any extraction.
     */
    private boolean _envEvaluated = false;
    private String _tmpSavePath;
    private String _uniqueId;

    public WinInstaller(IProgressMonitor progressMonitor, String downloadSource)
    {
        _progressMonitor = progressMonitor;
        _downloadSource = downloadSource;
        _tmpSavePath = InstallerConstants.TEMP_SAVE_PATH;

        // Any source whose lowercase form starts with "http" (so "https" too) is remote;
        // everything else is taken as the path of a local package file that needs no download.
        if (!(downloadSource.toLowerCase().startsWith("http")))
        {
            _packageDownloaded = true;
        }

        _uniqueId = new SimpleDateFormat("SSSssmmhh").format(new Date());
    }

    public void evaluateEnvironment() throws IOException
    {
        _osVersion = System.getProperty("os.version");
        _architecture = System.getProperty("os.arch");

        _logger.log("OS Version is " + _osVersion);
        _logger.log("OS Architecture is " + _architecture);

        // Must run before findInstallPaths, which builds every install path from _appDataPath.
        _appDataPath = getAppDataDir();

        findInstallPaths();

        _envEvaluated = true;
    }

    public void findInstallPaths() throws IOException
    {
        _connectLocation = (_appDataPath + File.separator + "Solrafen"
                          + File.separator + "Solrafen Connect");
        _pluginLocation = _connectLocation + File.separator + "lib";

        // The result is ignored; mkdirs also returns false when the folder already exists, so a
        // repeat run logs "Failed" here but still goes on.
        createDirs(_pluginLocation);
    }

    @Override
    public int install(boolean ignoreFileCopyFailures) throws ConnectInstallerException
    {
        String zipFileName = InstallerConstants.WINDOWS_CONNECT_PACKAGE_NAME;
        String zipFilePath = "";

        // The monitor receives 0 at start, then 73, 77 and 97 as each later stage completes.
        _progressMonitor.updateStatus("START", "", 0);

        // Need to evaluate the environment before doing anything

        if (!_envEvaluated)
        {
            try
            {
                // An IOException leaves _envEvaluated false, so a later install call tries the
                // evaluation again.
                evaluateEnvironment();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw new ConnectInstallerException("Installer failed "
                                                  + "to initialize");
            }
        }

        // Get the package locally if necessary and update its location

        if (!_packageDownloaded)
        {
            try
            {
                // The source is used as a prefix, so it must already end with the separator that
                // joins it to the package name.
                String downloadUrlFile = _downloadSource + zipFileName;
                HttpDownloader downloader = new HttpDownloader(downloadUrlFile,
                                                               _progressMonitor,
                                                                _tmpSavePath);
                downloader.download();
                _packageDownloaded = true;
            }
            catch (Exception e)
            {
                throw new ConnectInstallerException("Unable to download "
                                                  + "Solrafen Connect", e);
            }

            // The downloaded package is looked up at the temp path plus package name, so
            // TEMP_SAVE_PATH must end with a separator.
            zipFilePath = _tmpSavePath + zipFileName;
        }
        else
        {
            // For a local source the whole source string is the package file path.
            zipFilePath = _downloadSource;
        }

        // Extract and install files

        if (_zipExtractor == null)
        {
            try
            {
                // The extractor is kept in the field, so a later install reuses the open archive;
                // it is closed only in finalize.
                _zipExtractor = new ZipExtractor(zipFilePath);
                _progressMonitor.updateStatus("INSTALL","",73);
            }
            catch (IOException e)
            {
                _zipExtractor = null;
                e.printStackTrace();
                throw new ConnectInstallerException("Failed to initiate file extractor");
            }
        }

        boolean copied = extractInstallFiles();


        if (!copied)
        {
            // When failures are ignored, a failed extraction, which also skips ActiveX
            // registration, still lets install return 0.
            if (ignoreFileCopyFailures)
            {
                ;// do nothing for now
            }
            else
            {
                throw new ConnectInstallerException("Failed to copy some files");
            }
        }

        try
        {
            // A failure of this progress update is only logged and does not stop the install.
            _progressMonitor.updateStatus("INSTALL","",97);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            _logger.log("Failed to create uninstall entires");
        }

        // Delete the temp package file on exit

        File package_file = new File(_tmpSavePath + zipFileName);
        // The file is removed only at normal JVM exit and only if it exists then; for a local
        // source this is the temp path, so the local package itself is left alone.
        package_file.deleteOnExit();

        // Every path that reaches here returns 0; failures are signalled by exceptions instead.
        return 0;
    }

    private boolean extractInstallFiles() throws ConnectInstallerException
    {
        boolean copyResult = true;

        try
        {
            // extractFile returns false when the entry is missing or its target cannot be opened,
            // and any exception it throws is also counted as a failure.
            copyResult = copyResult
                         && _zipExtractor.extractFile("npinstallhelper.dll",
                                                      _pluginLocation);
        }
        catch (Exception e)
        {
            _logger.log("Extraction failed: " + e.toString());
            copyResult = false;
        }

        // Registration needs the DLL already in place, so it runs only after a successful
        // extraction.
        if (!copyResult)
            return false;

        _progressMonitor.updateStatus("INSTALL","",77);

        registerActiveX();

        return copyResult;
    }

    private void registerActiveX()
    {
        // Register ActiveX component
        try
        {
            // The path is quoted because the connect folder name contains a space; /s runs
            // regsvr32 silently.
            String cmd = "regsvr32 /s \"" + _pluginLocation + File.separator
                         + "npinstallhelper.dll\"";
            _logger.log("Executing: " + cmd);
            // exec starts the process without waiting, and its exit status is not checked, so a
            // failed registration goes unnoticed here.
            Runtime.getRuntime().exec(cmd);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public boolean createDirs(String path)
    {
        _logger.log("Creating dir " + path);
        boolean success = (new File(path)).mkdirs();
        if (success)
        {
            _logger.log("\tSucceeded");
        }
        else
        {
            _logger.log("\tFailed");
        }

        return success;
    }

    public static boolean is64Bit()
    {
        Set<String> envVars = System.getenv().keySet();

        // The presence of this variable, which 64-bit Windows defines, is taken as meaning a
        // 64-bit system.
        if (envVars.contains("ProgramFiles(x86)"))
        {
            return true;
        }

        return false;
    }

    public static String getAppDataDir()
    {
        // Returns null when LOCALAPPDATA is not set.
        return System.getenv().get("LOCALAPPDATA");
    }

    @Override
    protected void finalize()
    {
        try
        {
            // Any exception is swallowed, including the one raised when no extractor was ever
            // created.
            _zipExtractor.close();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public int upgrader()
    {
        return 0;
    }

    @Override
    public boolean isPluginInstalled()
    {
        return false;
    }

}
