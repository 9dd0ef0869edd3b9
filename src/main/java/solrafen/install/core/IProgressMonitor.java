package solrafen.install.core;

/**
 * Receives progress reports; error reports use status ERROR with percent -1.
 */
public interface IProgressMonitor 
{
  void updateStatus(String status, String message, int percent);
}
