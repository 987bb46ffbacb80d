// Replaces the author's utility library (org.bacza.utils): argument checks.
package org.bacza.utils;

public final class AssertUtils
{

  public static void checkArgument( boolean condition, String message )
  {
    if ( !condition ) {
      throw new IllegalArgumentException( message );
    }
  }

  public static void notNull( Object value, String name )
  {
    checkArgument( value != null, name + " is null" );
  }

  public static void notEmpty( String value, String name )
  {
    checkArgument( StringUtils.notEmpty( value ), name + " is empty" );
  }

}
