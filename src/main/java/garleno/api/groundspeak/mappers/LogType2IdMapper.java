/*
 * Translates application log types into numeric log type ids through a static map that is filled
 * once when the class loads.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.geocaching.GeocacheLogType;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings( "javadoc" )
public final class LogType2IdMapper
{


  private final static Map<GeocacheLogType, Integer> LOG_TYPE_MAP;


  static {
    LOG_TYPE_MAP = new HashMap<>();
    LOG_TYPE_MAP.put( GeocacheLogType.FOUND_IT, 2 );
    LOG_TYPE_MAP.put( GeocacheLogType.DNF, 3 );
    LOG_TYPE_MAP.put( GeocacheLogType.WRITE_NOTE, 4 );
    LOG_TYPE_MAP.put( GeocacheLogType.WILL_ATTEND, 9 );
    LOG_TYPE_MAP.put( GeocacheLogType.ATTENDED, 10 );
    LOG_TYPE_MAP.put( GeocacheLogType.NEEDS_ARCH, 7 );
    LOG_TYPE_MAP.put( GeocacheLogType.NEEDS_MAINT, 45 );
    LOG_TYPE_MAP.put( GeocacheLogType.OWNER_MAINT, 46 );
    LOG_TYPE_MAP.put( GeocacheLogType.WEBCAM_PHOTO_TAKEN, 11 );
    LOG_TYPE_MAP.put( GeocacheLogType.DISABLE_LISTING, 22 );
    LOG_TYPE_MAP.put( GeocacheLogType.ENABLE_LISTING, 23 );
  }


  /**
   * Returns an Integer so that callers can detect an unmapped type or a null argument, both of
   * which give null; unboxing the result without a check would throw NullPointerException.
   */
  public static Integer mapLogType( GeocacheLogType logType )
  {
    return LOG_TYPE_MAP.get( logType );
  }


}
