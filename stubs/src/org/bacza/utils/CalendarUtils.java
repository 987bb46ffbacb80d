// Replaces the author's utility library (org.bacza.utils): calendar fields of a date.
package org.bacza.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class CalendarUtils
{

  public static int getDayOfWeek( Date date )
  {
    return getDayOfWeek( date, TimeZone.getDefault().getID() );
  }

  public static int getDayOfWeek( Date date, String timeZoneId )
  {
    Calendar calendar = Calendar.getInstance( TimeZone.getTimeZone( timeZoneId ) );
    calendar.setTime( date );
    return calendar.get( Calendar.DAY_OF_WEEK );
  }

}
