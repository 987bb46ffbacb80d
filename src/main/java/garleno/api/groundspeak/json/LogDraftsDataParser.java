/*
 * Parses a reply holding a single draft object instead of an array, reusing parseDraft so the one
 * item lands in the same store.
 */
package garleno.api.groundspeak.json;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.ParserException;

import org.json.JSONObject;

/**
 * Reads one log draft with its whole text.
 */
public class LogDraftsDataParser extends LogDraftsParser
{

  public LogDraftsDataParser( DataReaderContext context )
  {
    super( context );
  }

  @Override
  public void parse( Object json ) throws ParserException
  {
    parseDraft( (JSONObject)json );
  }

}
