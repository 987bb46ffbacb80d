/*
 * Parses a response page with jsoup, using the response's last URI as the base for relative links.
 * It fails with LoginRequiredException when the page contains a password form, so callers get
 * either a usable page or that exception.
 */
package garleno.common.ws;

import java.io.IOException;

import org.bacza.data.html.DocumentData;
import org.bacza.data.html.LoginAssert;
import org.bacza.http.WebResponse;
import org.jsoup.Jsoup;

public final class WsUtils
{

  /**
   * Reads the page; a sign-in page means the session has ended.
   */
  public static DocumentData getDocDataWithLoginCheck( WebResponse response, WsTaskInfo info ) throws IOException, LoginRequiredException
  {
    DocumentData data = new DocumentData( Jsoup.parse( response.getContentText(), response.getLastURI().toString() ) );
    LoginAssert.checkPasswordInput( data, info );
    return data;
  }

}
