package garleno.api.groundspeak;

import garleno.common.ws.LoginRequiredException;
import garleno.common.ws.WsTaskInfo;

import org.bacza.data.html.DocumentData;
import org.bacza.data.html.LoginAssert;
import org.jsoup.nodes.Document;

public final class GcLoginAssert
{

  /**
   * The site answers with its sign-in page wherever the session has ended.
   */
  public static void checkLoggedIn( Document doc, DocumentData data, WsTaskInfo info ) throws LoginRequiredException
  {
    if ( LoginAssert.findLoginForm( data, FormValueNames.NAMES_LOGIN ) != null ) {
      throw new LoginRequiredException( info );
    }
  }

}
