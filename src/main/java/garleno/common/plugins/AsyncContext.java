package garleno.common.plugins;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * What a task running off the UI thread is given: its progress monitor.
 */
public class AsyncContext
{

  private final IProgressMonitor monitor;

  public AsyncContext( IProgressMonitor monitor )
  {
    this.monitor = monitor;
  }

  public IProgressMonitor getMonitor()
  {
    return monitor;
  }

}
