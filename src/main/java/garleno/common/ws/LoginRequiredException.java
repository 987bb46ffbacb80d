/*
 * The message names the site, the task and the details from WsTaskInfo; null details are passed as
 * an empty string instead of "null".
 */
package garleno.common.ws;

import garleno.common.Messages;

public class LoginRequiredException extends Exception
{

  public LoginRequiredException( WsTaskInfo info )
  {
    super( String.format( Messages.getString( "LoginRequiredException.message" ), info.site, info.task, info.details == null ? "" : info.details ) );
  }

}
