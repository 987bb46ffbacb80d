/*
 * Holds one usage event: profile, category, action and any extra values; toString gives, for
 * example, default: app/start a, b.
 */
package garleno.common.app;

public class UsageEvent
{

  public final UserProfile profile;
  public final String category;
  public final String action;
  public final String[] values;

  public UsageEvent( UserProfile profile, String category, String action, String... values )
  {
    this.profile = profile;
    this.category = category;
    this.action = action;
    this.values = values;
  }

  @Override
  public String toString()
  {
    return String.format( "%s: %s/%s %s", profile.getName(), category, action, String.join( ", ", values ) );
  }

}
