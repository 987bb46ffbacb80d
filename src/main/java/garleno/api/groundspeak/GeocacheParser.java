/*
 * Builds a GeocacheItem from a listing page by reading the trimmed text of elements with fixed
 * ids. The hidden date is parsed with the date pattern held in the given PreferencesMeta, so that
 * pattern must be known before getGeocache is called. A missing element, a missing pattern or an
 * unparsable date all end in the parsers' ParseException.
 */
package garleno.api.groundspeak;

import garleno.common.data.GeocacheItem;

import java.text.SimpleDateFormat;

import org.bacza.data.parsers.ParseAssert;
import org.bacza.data.parsers.ParseException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads a geocache's listing page. The hidden date is written in the user's date format.
 */
public class GeocacheParser
{

  private final Document doc;
  private final PreferencesMeta prefs;

  public GeocacheParser( Document doc, PreferencesMeta prefs )
  {
    this.doc = doc;
    this.prefs = prefs;
  }

  private String getText( String id ) throws ParseException
  {
    Element element = doc.getElementById( id );
    // Checked before element.text() is reached.
    ParseAssert.notNull( element, 1200 );
    return element.text().trim();
  }

  public GeocacheItem getGeocache() throws ParseException
  {
    GeocacheItem gc = new GeocacheItem();
    gc.code = getText( "cacheCode" );
    gc.name = getText( "cacheName" );
    gc.type = getText( "cacheType" );
    gc.owner = getText( "cacheOwner" );
    ParseAssert.notNull( prefs.getDateFormat(), 1201 );
    try {
      gc.hiddenDate = new SimpleDateFormat( prefs.getDateFormat() ).parse( getText( "cacheHidden" ) );
    }
    catch ( java.text.ParseException | IllegalArgumentException e ) {
      throw new ParseException( e );
    }
    return gc;
  }

}
