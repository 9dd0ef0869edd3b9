package solrafen.install.applet;

import solrafen.install.core.IPluginInstaller;
import solrafen.install.core.IProgressMonitor;
import solrafen.install.core.InstallFactory;
import solrafen.install.core.InstallerConstants;
import solrafen.install.core.Logger;

import java.applet.Applet;
import java.io.IOException;
import java.security.AccessControlException;

import netscape.javascript.JSObject;

public class InstallerApplet extends Applet implements IProgressMonitor
{
	private static final long serialVersionUID = 1L;
	
	private Logger _logger = Logger.getLogger();
	/*
	* stores the method name that will be called on the progress monitor
	*/
	private String _notifMethod;
	/*
	* stores the navigator user agent provided by the browser
	*/
	private String _navigatorUserAgent;
	/*
	* stores the base url for the installer delivery page. it's value is read from the applet codebase
	*/
	private String _baseURL = "";
    /*
    * stores URL of the website to be opened if items must be downloaded manually
     */
    private String _pageURL = null;

	/*
	* test initialization method 
	*/
	public void testInit(String navAgent, String url)
	{
		_navigatorUserAgent = navAgent;
		_baseURL = url;
	}

	/**
	 * Reads the page's CALLBACK, USERAGENT and PAGEURL parameters and takes the base URL from the
	 * applet codebase.
	 */
	public void init() 
	{
		// An IOException only loses the log file; log() still writes to standard output, so setup
		// goes on.
		try
    {
      _logger.init();
    }
    catch (AccessControlException e)
    {
      updateStatus("ERROR", "Permission denied", -1);
      return;
    }
    catch (IOException e)
    {
      //Do basic logging to console
    }

		_notifMethod = this.getParameter("CALLBACK");
		_navigatorUserAgent = this.getParameter("USERAGENT");
		_pageURL = this.getParameter("PAGEURL");
		_logger.log("Codebase is " + this.getCodeBase().getHost() + this.getCodeBase().getPath());
		_logger.log("Docbase is " + this.getDocumentBase().getHost() + this.getDocumentBase().getPath());
		// Installers append package file names directly to this string, so it must end with the
		// directory separator.
		_baseURL = this.getCodeBase().toString();
        if (_pageURL == null)
        {
            _pageURL = "http://www.vendor.example/download_connect/";
        }
	}

	public void stop()
	{
	}

	public void start() 
	{
    // Repeated because start() can run without init(), as from TestHelper; a second init on an
    // open log does nothing.
    try
    {
      _logger.init();
    }
    catch (AccessControlException e)
    {
      updateStatus("ERROR", "Permission denied", -1);
      return;
    }
    catch (IOException e)
    {
      //Do basic logging to console
    }

		_logger.log("Starting Solrafen Connect Installer Applet Version: " + InstallerConstants.VERSION);

		try
		{
			// null means the OS is unsupported or construction failed; the factory has already
			// sent its own ERROR status.
			IPluginInstaller installer = InstallFactory.getInstaller(this, _baseURL, _navigatorUserAgent);

			if (installer == null)
      {
        updateStatus("ERROR", "Installer not found", -1);
        return;
      }

      /*
       * Check if plugin is installed. If not, install it.
       * Otherwise upgrade it if a newer plugin is required.
       */

      if(installer.isPluginInstalled())
      {
        if( isNewerPluginRequired() )
          installer.upgrader();
      }
      else
      {
        installer.install(false);
      }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (e.getCause()!=null)
				e.getCause().printStackTrace();
      updateStatus("ERROR", "Internal Error", -1);
		}
	}

	private boolean isNewerPluginRequired()
	{
		return false;
	}
	
	private int _previousPct = 0;

	public void updateStatus(String status, String message, int percent) 
	{
		// Reports are dropped unless progress rose by at least 2 points; ERROR and
		// ERROR_ADMIN_RIGHTS always pass. With 10 last sent, 11 is dropped and 12 is sent.
		if (percent-_previousPct<2 &&
				(!status.equalsIgnoreCase("ERROR")&&!status.equalsIgnoreCase("ERROR_ADMIN_RIGHTS")))
			return;
		
		_logger.log("Progress Update: "+status+" - "+message+" - "+percent);
		
		try 
		{
			Object [] arr = new Object[] {
									status, 
									message,
									percent
									};
			JSObject win = JSObject.getWindow(this);
			// The page function gets (status, message, percent); a JavaScript failure is only
			// logged and never stops the install.
			win.call(_notifMethod, arr);
		}
		catch (Exception e) 
		{
			_logger.log("Error calling JavaScript: "+e.getLocalizedMessage());
		}
		
		// Updated only for reports that were sent, so small steps add up until they total 2.
		_previousPct = percent;
	}

}
