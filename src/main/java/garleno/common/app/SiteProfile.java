/*
 * Holds, unchanged after construction, the user's account on a site: the site, an id, a uuid and
 * the login name, which is shown in the status line after login.
 */
package garleno.common.app;

import garleno.common.geocaching.GeocacheSite;

/**
 * The user's account on a geocaching site.
 */
public class SiteProfile
{

  private final GeocacheSite site;
  private final String id;
  private final String uuid;
  private final String login;

  public SiteProfile( GeocacheSite site, String id, String uuid, String login )
  {
    this.site = site;
    this.id = id;
    this.uuid = uuid;
    this.login = login;
  }

  public String getId()
  {
    return id;
  }

  public String getUuid()
  {
    return uuid;
  }

  public String getLogin()
  {
    return login;
  }

}
