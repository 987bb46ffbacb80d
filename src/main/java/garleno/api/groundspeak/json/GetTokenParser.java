/*
 * Turns the site's JSON token reply into a GcAuthToken, which getToken returns after parse has
 * run; before that getToken returns null.
 */
package garleno.api.groundspeak.json;

import garleno.api.groundspeak.GcAuthToken;
import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.JsonDataParser;
import garleno.common.data.parsers.ParserException;

import org.json.JSONObject;

/**
 * Reads the site's token reply: access_token, token_type and expires_in.
 */
public class GetTokenParser extends JsonDataParser
{

  private GcAuthToken token;

  public GetTokenParser( DataReaderContext context )
  {
    super( context );
  }

  @Override
  public void parse( Object json ) throws ParserException
  {
    JSONObject object = (JSONObject)json;
    // A missing token_type or access_token becomes null, and a missing expires_in becomes 0,
    // giving a token whose expiry is its creation time.
    token = new GcAuthToken( object.optString( "token_type", null ), object.optString( "access_token", null ), object.optInt( "expires_in" ) );
  }

  public GcAuthToken getToken()
  {
    return token;
  }

}
