package garleno.common.data;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * What a parser is given: the progress monitor and the store it adds items to.
 */
public class DataReaderContext
{

  public final IProgressMonitor monitor;
  public final DataStoreListAdapter<?> store;

  public DataReaderContext( IProgressMonitor monitor, DataStoreListAdapter<?> store )
  {
    this.monitor = monitor;
    this.store = store;
  }

}
