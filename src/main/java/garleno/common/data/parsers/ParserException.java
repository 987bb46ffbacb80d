/*
 * A checked error for a reply that cannot be read, with the cause kept.
 */
package garleno.common.data.parsers;

public class ParserException extends Exception
{

  public ParserException( String message, Throwable cause )
  {
    super( message, cause );
  }

}
