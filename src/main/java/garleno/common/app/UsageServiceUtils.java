/*
 * Forwards an event to the shared UsageService instance.
 */
package garleno.common.app;

public final class UsageServiceUtils
{

  public static void event( UsageEvent e )
  {
    UsageService.getInstance().send( e );
  }

}
