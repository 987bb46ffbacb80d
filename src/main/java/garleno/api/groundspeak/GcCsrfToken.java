/*
 * Wraps a CSRF token string with a deadline set 60 seconds after construction; isExpired compares
 * the current time against that deadline.
 */
package garleno.api.groundspeak;

import java.util.Date;

import org.bacza.utils.DateUtils;

public class GcCsrfToken
{


  private final String token;
  private final Date expireDate;

  public GcCsrfToken( String token )
  {
    this.token = token;
    expireDate = DateUtils.addSeconds( new Date(), 60 );
  }


  public String getToken()
  {
    return token;
  }


  public boolean isExpired()
  {
    return DateUtils.hasExpired( expireDate );
  }


}
