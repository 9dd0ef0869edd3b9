package solrafen.install.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
* Helper class to download files via HTTP(S).
*/
public class HttpDownloader
{
  private URL _downloadURL;
  private String _savePath;
  private int _pBarMax;
  private IProgressMonitor _progressMonitor;
  private Logger _logger = Logger.getLogger();

  /**
  * Creates a new HttpDownloader
  *
  * @param downloadURL URL of the file to download
  * @param progressMonitor A {@link IProgressMonitor} object to report status to
  * @param saveToFolder Location to download the file to
  * @throws MalformedURLException if given URL is not valid
  */
  public HttpDownloader(String downloadURL,
                        IProgressMonitor progressMonitor,
												String saveToFolder)
			throws MalformedURLException
  {
    // The timestamp query keeps caches from serving an old copy; download() cuts at the last '?'
    // to recover the file name.
    this._downloadURL = new URL(downloadURL+"?t="+(new Date()).getTime());
    this._savePath = saveToFolder;
    this._progressMonitor = progressMonitor;
  }

  /**
  * Downloads the file.
  *
  * @throws IOException if download is unsuccessful
  * @throws ConnectInstallerException if download validation (content length check) fails
  */
  public void download() throws IOException, ConnectInstallerException
  {
    long downloaded = 0;
    /*
     *  get the file name from the URL
     *  and save it to the save path
     */
		String filePath = _downloadURL.getFile();
		filePath = filePath.substring(0, filePath.lastIndexOf('?'));
		// The name keeps its leading slash, e.g. "/awi-mac-intel.zip", so the save folder is
		// joined without a separator.
		String fileName = filePath.substring(filePath.lastIndexOf("/"));

		_logger.log("Downloading file "+fileName+" from "+_downloadURL.getHost()+_downloadURL.getPath());

		String savePath = _savePath + fileName;

    FileOutputStream fos = new FileOutputStream(savePath);

    URLConnection urlConn = _downloadURL.openConnection();

    _logger.log("Connection established");

    int contentLength = urlConn.getContentLength();

    // A missing length (-1) aborts, because both the percentage and the final size check depend on
    // it.
    if (contentLength<1)
    {
      _logger.log(String.format("Unknown content length for %s - (%d)", 
                                      _downloadURL, 
                                      contentLength));
      throw new ConnectInstallerException("Downloader failed to read content length");
    }
    else
    {
      _logger.log("Download file size: "+contentLength+" bytes");
    }

    _logger.log("Starting download");

    if (_progressMonitor != null)
			_progressMonitor.updateStatus("DOWNLOAD", "", 5);

    InputStream is = urlConn.getInputStream();

    int count = 0;
    byte[] buf = new byte[10240];

		// Ends once read returns -1; a zero-byte read writes nothing and only repeats the progress
		// report.
		while (count >= 0)
    {
      count = is.read(buf);

			if (count > 0)
			{
	      fos.write(buf, 0, count);

	      downloaded += count;
			}

      // The download covers 5 to 70 percent of overall progress. E.g. 512000 of 1024000 bytes
      // gives 32, reported as 37. The long product is taken before dividing so the fraction is
      // kept.
      int percent = (int)(65 * downloaded / contentLength);

      if (_progressMonitor != null)
				_progressMonitor.updateStatus("DOWNLOAD", "", 5 + percent);
    }


    // A body shorter or longer than the announced length is rejected instead of being installed.
    if (downloaded != contentLength)
    {
        _logger.log(String.format("%s: Content length (%d) does not match expected content length (%d)",
                                  filePath, downloaded, contentLength));
        throw new ConnectInstallerException("Inconsistent content length");
    }

    fos.flush();
    fos.close();

    _logger.log("\nDownload Complete: "+fileName);
  }
}
