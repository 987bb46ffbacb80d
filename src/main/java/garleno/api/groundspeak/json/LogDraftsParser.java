/*
 * Parses a JSON array of log drafts. Each element becomes a FieldNoteItem with its reference and
 * geocache codes, log type, date, note and a new-log link, and is added to the context's store.
 * The numeric logTypeId is turned back into a GeocacheLogType by searching the mapper that maps
 * types to ids.
 */
package garleno.api.groundspeak.json;

import garleno.api.groundspeak.GcWebService;
import garleno.api.groundspeak.mappers.LogType2IdMapper;
import garleno.common.data.DataReaderContext;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.parsers.JsonDataParser;
import garleno.common.data.parsers.ParserException;
import garleno.common.geocaching.GeocacheLogType;

import java.net.URI;
import java.time.Instant;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a page of log drafts: an array of drafts, each added to the store as a FieldNoteItem.
 */
public class LogDraftsParser extends JsonDataParser
{

  public LogDraftsParser( DataReaderContext context )
  {
    super( context );
  }

  @Override
  public void parse( Object json ) throws ParserException
  {
    // Each array element must be a JSON object for the cast to succeed.
    for ( Object draft : (JSONArray)json ) {
      parseDraft( (JSONObject)draft );
    }
  }

  protected void parseDraft( JSONObject draft ) throws ParserException
  {
    FieldNoteItem item = new FieldNoteItem();
    // getString and getInt throw JSONException for missing keys, so a draft lacking any of these
    // fields stops the parse; drafts already added stay in the store, and only the note is
    // optional.
    item.setRefCode( draft.getString( "referenceCode" ) );
    item.setGeocacheCode( draft.getString( "geocacheCode" ) );
    item.setLogType( getLogType( draft.getInt( "logTypeId" ) ) );
    // logDate must be an ISO-8601 instant with a zone, such as a trailing Z, for Instant.parse to
    // accept it.
    item.setLogDate( Date.from( Instant.parse( draft.getString( "logDate" ) ) ) );
    item.setLogText( draft.optString( "note" ) );
    item.setNewLogLink( URI.create( GcWebService.getNewLogUrl( item.getGeocacheCode() ) ) );
    context.store.add( item );
  }

  private static GeocacheLogType getLogType( int id ) throws ParserException
  {
    // Linear search over all enum values; a type for which the mapper gives null never matches,
    // and an id with no match raises ParserException.
    for ( GeocacheLogType type : GeocacheLogType.values() ) {
      if ( Integer.valueOf( id ).equals( LogType2IdMapper.mapLogType( type ) ) ) {
        return type;
      }
    }
    throw new ParserException( "Unknown log type id: " + id, null );
  }

}
