// Replaces the author's utility library (org.bacza.data.parsers): a page or reply that cannot be read.
package org.bacza.data.parsers;

public class ParseException extends Exception
{

  public ParseException( String message )
  {
    super( message );
  }

  public ParseException( Throwable cause )
  {
    super( cause );
  }

  public ParseException( int code )
  {
    super( String.format( "Parse error %d", code ) );
  }

}
