// Replaces the author's utility library (org.bacza.data.json): reads the claims of a JSON Web Token.
package org.bacza.data.json;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public class JWTHelper
{

  private final JSONObject payload;

  public JWTHelper( String token )
  {
    String[] parts = token.split( "\\." );
    this.payload = new JSONObject( new String( Base64.getUrlDecoder().decode( parts[1] ), StandardCharsets.UTF_8 ) );
  }

  public String getClaimAsString( String name )
  {
    return payload.optString( name, null );
  }

}
