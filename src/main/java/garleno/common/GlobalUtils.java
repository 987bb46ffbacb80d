/*
 * One shared map of named values; ConcurrentHashMap lets any thread set values but rejects a null
 * key or value with NullPointerException.
 */
package garleno.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values shared across the whole application.
 */
public final class GlobalUtils
{

  private static final GlobalUtils instance = new GlobalUtils();

  private final Map<String, Object> data = new ConcurrentHashMap<>();

  public static GlobalUtils getInstance()
  {
    return instance;
  }

  public void setData( String key, Object value )
  {
    data.put( key, value );
  }

}
