/*
 * Checks EmbeddedJsonParser on two edge pages. A data script with cut-off JSON must make the
 * constructor throw ParseException. A page without the script must still build, but then accepts
 * no log type id.
 */
package garleno.api.groundspeak;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.bacza.data.parsers.ParseException;
import org.jsoup.Jsoup;
import org.junit.Test;

public class EmbeddedJsonParserTest
{

  @Test
  public void malformedJsonThrows()
  {
    String html = "<script id=__NEXT_DATA__ type=application/json>{\"props\":</script>";
    assertThrows( ParseException.class, () -> new EmbeddedJsonParser( Jsoup.parse( html ), "__NEXT_DATA__" ) );
  }

  @Test
  public void pageWithoutTheScriptTakesNoLogType() throws ParseException
  {
    EmbeddedJsonParser parser = new EmbeddedJsonParser( Jsoup.parse( "<p>No data</p>" ), "__NEXT_DATA__" );
    assertFalse( parser.isLogTypeIdValid( 2 ) );
  }

}
