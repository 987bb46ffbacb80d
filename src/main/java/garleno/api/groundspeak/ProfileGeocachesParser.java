/*
 * Sums the statsTable rows into a GeocacheTypeCounter, with one add call per row taking the type
 * name from the first cell and the count from the second.
 */
package garleno.api.groundspeak;

import garleno.common.stats.GeocacheTypeCounter;

import org.bacza.data.parsers.ParseAssert;
import org.bacza.data.parsers.ParseException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads the profile's statistics table: a row a geocache type, its name and the finds.
 */
public class ProfileGeocachesParser
{

  private final Document doc;

  public ProfileGeocachesParser( Document doc )
  {
    this.doc = doc;
  }

  public GeocacheTypeCounter getGeocacheTypeStats() throws ParseException
  {
    Element table = doc.getElementById( "statsTable" );
    ParseAssert.notNull( table, 1400 );
    GeocacheTypeCounter counter = new GeocacheTypeCounter();
    try {
      for ( Element row : table.select( "tr:has(td)" ) ) {
        // The count is trimmed before parsing; text such as 1,234 is not an integer and is wrapped
        // below as ParseException, so no counter is returned.
        counter.add( row.child( 0 ).text(), Integer.parseInt( row.child( 1 ).text().trim() ) );
      }
    }
    catch ( NumberFormatException e ) {
      throw new ParseException( e );
    }
    return counter;
  }

}
