/*
 * Parses one JSON text into an org.json value and passes it to the given reader. Runtime errors
 * from the tokenizer and from the reader itself are both wrapped in a checked ParserException with
 * the same "Invalid JSON" prefix.
 */
package garleno.common.data.parsers;

import org.json.JSONTokener;

public final class JsonParser
{

  public static void parse( String text, JsonDataParser parser ) throws ParserException
  {
    try {
      parser.parse( new JSONTokener( text ).nextValue() );
    }
    catch ( RuntimeException e ) {
      throw new ParserException( "Invalid JSON: " + e.getMessage(), e );
    }
  }

}
