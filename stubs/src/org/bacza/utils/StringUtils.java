// Replaces the author's utility library (org.bacza.utils): null-safe string checks.
package org.bacza.utils;

public final class StringUtils
{

  public static boolean isEmpty( String s )
  {
    return s == null || s.isEmpty();
  }

  public static boolean notEmpty( String s )
  {
    return !isEmpty( s );
  }

  public static boolean equalsIgnoreCase( String a, String b )
  {
    return a == null ? b == null : a.equalsIgnoreCase( b );
  }

}
