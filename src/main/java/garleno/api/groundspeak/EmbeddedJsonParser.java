/*
 * Finds the first script element of type application/json with the given id under a jsoup element
 * and parses its text as JSON. From the props/pageProps path it collects the numeric log type
 * values into a set and the trackable reference codes into a list. The constructor does all of
 * this work once and stores the results in final fields, and isLogTypeIdValid then answers
 * membership checks against the collected set. When no such script exists, all three fields stay
 * null.
 */
package garleno.api.groundspeak;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.bacza.data.parsers.ParseAssert;
import org.bacza.data.parsers.ParseException;
import org.bacza.utils.AssertUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

public class EmbeddedJsonParser
{


  public final JSONObject json;
  public final Set<Integer> logTypes;
  public final List<String> trackables;


  public EmbeddedJsonParser( Element root, String elementId ) throws ParseException
  {
    AssertUtils.notNull( root, "Root" );
    AssertUtils.notNull( elementId, "Element ID" );

    // For elementId "x" the selector is script#x[type=application/json], so both the id and the
    // type attribute must match.
    String selector = String.format( "script#%s[type=application/json]", elementId );
    Element script = root.select( selector ).first();

    JSONObject json = null;
    Set<Integer> logTypes = null;
    List<String> trackables = null;

    try {
      if ( script != null ) {
        json = new JSONObject( script.data() );
        logTypes = getLogTypes( (JSONArray)json.query( "/props/pageProps/logTypes" ) );
        trackables = getTrackables( (JSONArray)json.query( "/props/pageProps/trackables" ) );
      }
    }
    catch ( JSONException e ) {
      // A JSON error is handed to ParseAssert.check with a false condition and the code 1100.
      ParseAssert.check( false, 1100 );
    }
    finally {
      // The finally block assigns the final fields on every path through the try, including the
      // catch path; each field holds whatever its local had when the block exited.
      this.json = json;
      this.logTypes = logTypes;
      this.trackables = trackables;
    }
  }


  public boolean isLogTypeIdValid( Integer logTypeId )
  {
    // Gives false when the script was missing (null set) or the argument is null.
    if ( ( logTypes != null ) && ( logTypeId != null ) ) {
      return logTypes.contains( logTypeId );
    }
    else {
      return false;
    }
  }


  private Set<Integer> getLogTypes( JSONArray array )
  {
    Set<Integer> result = new HashSet<>();
    if ( array != null ) {
      array.forEach( item -> {
        if ( item instanceof JSONObject ) {
          // Items without a numeric "value" default to -1 and are skipped along with any negative
          // value, and duplicate values collapse in the set.
          int value = ((JSONObject)item).optInt( "value", -1 );
          if ( value >= 0 ) {
            result.add( value );
          }
        }
      } );
    }
    return result;
  }


  private List<String> getTrackables( JSONArray array )
  {
    List<String> result = new LinkedList<>();
    if ( array != null ) {
      array.forEach( item -> {
        if ( item instanceof JSONObject ) {
          // Items without a "referenceCode" are skipped; the rest keep the array order.
          String value = ((JSONObject)item).optString( "referenceCode", null );
          if ( value != null ) {
            result.add( value );
          }
        }
      } );
    }
    return result;
  }


}
