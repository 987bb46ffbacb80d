/*
 * Holds the token type and token string from the site's token reply, and fixes the expiry moment
 * at construction by adding the given seconds to the current time.
 */
package garleno.api.groundspeak;

import java.util.Date;

import org.bacza.utils.DateUtils;

/**
 * The site's bearer token, valid for the seconds the site gave.
 */
public class GcAuthToken
{

  private final String type;
  private final String token;
  private final Date expireDate;

  public GcAuthToken( String type, String token, int expiresIn )
  {
    this.type = type;
    this.token = token;
    // The countdown starts when this object is built, not when the site issued the token.
    this.expireDate = DateUtils.addSeconds( new Date(), expiresIn );
  }

  public String getType()
  {
    return type;
  }

  public String getToken()
  {
    return token;
  }

  public boolean hasExpired()
  {
    return DateUtils.hasExpired( expireDate );
  }

}
