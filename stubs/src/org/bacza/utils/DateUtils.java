// Replaces the author's utility library (org.bacza.utils): date arithmetic and formats.
package org.bacza.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils
{

  public static Date addSeconds( Date date, int seconds )
  {
    return new Date( date.getTime() + seconds * 1000L );
  }

  public static boolean hasExpired( Date date )
  {
    return !date.after( new Date() );
  }

  public static String getCurrentTimestamp()
  {
    return new SimpleDateFormat( "yyyyMMdd-HHmmss-SSS" ).format( new Date() );
  }

  public static String formatDateGMTExt( Date date )
  {
    SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );
    format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
    return format.format( date );
  }

  public static double getHoursBetween( Date from, Date to )
  {
    return (to.getTime() - from.getTime()) / 3600000.0;
  }

  public static double getDaysBetween( Date from, Date to )
  {
    return getHoursBetween( from, to ) / 24;
  }

}
