/*
 * Exception whose message is the localized InvalidLogTypeException.message text, formatted with
 * the rejected log type.
 */
package garleno.api.groundspeak;

import garleno.common.Messages;
import garleno.common.geocaching.GeocacheLogType;

public class InvalidLogTypeException extends Exception
{

  public InvalidLogTypeException( GeocacheLogType logType )
  {
    super( String.format( Messages.getString( "InvalidLogTypeException.message" ), logType ) );
  }

}
