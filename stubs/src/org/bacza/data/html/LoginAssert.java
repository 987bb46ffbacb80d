// Replaces the author's utility library (org.bacza.data.html): finds sign-in forms on a page.
package org.bacza.data.html;

import garleno.common.ws.LoginRequiredException;
import garleno.common.ws.WsTaskInfo;

import java.util.List;

public final class LoginAssert
{

  public static FormData findLoginForm( DocumentData data, List<String> names )
  {
    return data.getMatchingForm( names );
  }

  public static FormData findPasswordForm( DocumentData data )
  {
    for ( int i = 0; i < data.getFormCount(); i++ ) {
      if ( !data.getForm( i ).form.select( "input[type=password]" ).isEmpty() ) {
        return data.getForm( i );
      }
    }
    return null;
  }

  public static void checkPasswordInput( DocumentData data, WsTaskInfo info ) throws LoginRequiredException
  {
    if ( findPasswordForm( data ) != null ) {
      throw new LoginRequiredException( info );
    }
  }

}
