/*
 * Turns the ownedTable element of a page into a list of GeocacheItems in table order, filling only
 * code and name and leaving the other fields at their defaults.
 */
package garleno.api.groundspeak;

import garleno.common.data.GeocacheItem;

import java.util.ArrayList;
import java.util.List;

import org.bacza.data.parsers.ParseAssert;
import org.bacza.data.parsers.ParseException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads the table of the user's own geocaches: a row a geocache, its code and its name.
 */
public class MyCachesParser
{

  private final Document doc;

  public MyCachesParser( Document doc )
  {
    this.doc = doc;
  }

  public List<GeocacheItem> getGeocaches() throws ParseException
  {
    Element table = doc.getElementById( "ownedTable" );
    ParseAssert.notNull( table, 1300 );
    List<GeocacheItem> result = new ArrayList<>();
    // tr:has(td) skips header rows made only of th cells; each kept row needs at least two child
    // cells for child(1).
    for ( Element row : table.select( "tr:has(td)" ) ) {
      GeocacheItem gc = new GeocacheItem();
      gc.code = row.child( 0 ).text();
      gc.name = row.child( 1 ).text();
      result.add( gc );
    }
    return result;
  }

}
