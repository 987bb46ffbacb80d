// Replaces the author's utility library (org.bacza.data.parsers): checks that throw ParseException.
package org.bacza.data.parsers;

public final class ParseAssert
{

  public static void check( boolean condition, int code ) throws ParseException
  {
    if ( !condition ) {
      throw new ParseException( code );
    }
  }

  public static void notNull( Object value, int code ) throws ParseException
  {
    check( value != null, code );
  }

}
