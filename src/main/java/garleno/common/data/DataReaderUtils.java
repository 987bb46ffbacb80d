/*
 * Builds the context handed to parsers; the one-argument form leaves the store null, so the parser
 * then has no list to add items to.
 */
package garleno.common.data;

import org.eclipse.core.runtime.IProgressMonitor;

public final class DataReaderUtils
{

  public static DataReaderContext createDataReaderContext( IProgressMonitor monitor )
  {
    return createDataReaderContext( monitor, null );
  }

  public static DataReaderContext createDataReaderContext( IProgressMonitor monitor, DataStoreListAdapter<?> store )
  {
    return new DataReaderContext( monitor, store );
  }

}
