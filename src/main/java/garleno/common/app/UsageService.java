// Stands in for the author's usage statistics server: events go to the application log.
package garleno.common.app;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class UsageService
{

  private static final Log log = LogFactory.getLog( UsageService.class );

  private static final UsageService instance = new UsageService();

  public static UsageService getInstance()
  {
    return instance;
  }

  public void send( UsageEvent e )
  {
    log.info( "Usage event: " + e );
  }

  public void shutdown()
  {
  }

}
