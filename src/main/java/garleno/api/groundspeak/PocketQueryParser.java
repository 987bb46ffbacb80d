/*
 * Reads the pqRepeater table into PocketQueryMeta entries and the serverTime element into a Date.
 * Both go through parseDate with a fixed yyyy-MM-dd HH:mm pattern, read in the JVM's default time
 * zone.
 */
package garleno.api.groundspeak;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bacza.data.parsers.ParseAssert;
import org.bacza.data.parsers.ParseException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads the pocket query page: the server's time and a row a query, its name and when it was last
 * generated.
 */
public class PocketQueryParser
{

  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

  private final Document doc;

  public PocketQueryParser( Document doc )
  {
    this.doc = doc;
  }

  private static Date parseDate( Element element ) throws ParseException
  {
    // Matters for getServerTime, where getElementById gives null if the page has no serverTime
    // element.
    ParseAssert.notNull( element, 1500 );
    try {
      // A new SimpleDateFormat on each call, since instances are not thread-safe; parse reads from
      // the start of the trimmed text and does not require that all of it be used.
      return new SimpleDateFormat( DATE_FORMAT ).parse( element.text().trim() );
    }
    catch ( java.text.ParseException e ) {
      throw new ParseException( e );
    }
  }

  public List<PocketQueryMeta> getPQList() throws ParseException
  {
    Element table = doc.getElementById( "pqRepeater" );
    ParseAssert.notNull( table, 1501 );
    List<PocketQueryMeta> result = new ArrayList<>();
    // Header rows without td cells are skipped; column 0 gives the name and column 1 the
    // generation time.
    for ( Element row : table.select( "tr:has(td)" ) ) {
      result.add( new PocketQueryMeta( row.child( 0 ).text(), parseDate( row.child( 1 ) ) ) );
    }
    return result;
  }

  public Date getServerTime() throws ParseException
  {
    return parseDate( doc.getElementById( "serverTime" ) );
  }

}
