/*
 * Only one site, GC, is defined, and getSiteName gives the host name stored for it.
 */
package garleno.common.geocaching;

public enum GeocacheSite
{

  GC( "geocaching.com" );

  private final String siteName;

  GeocacheSite( String siteName )
  {
    this.siteName = siteName;
  }

  public String getSiteName()
  {
    return siteName;
  }

}
