package garleno.common.ws;

/**
 * The site and the task that a web service call was doing, for its error messages.
 */
public class WsTaskInfo
{

  public final String site;
  public final String task;
  public final String details;

  public WsTaskInfo( String site, String task )
  {
    this( site, task, null );
  }

  public WsTaskInfo( String site, String task, String details )
  {
    this.site = site;
    this.task = task;
    this.details = details;
  }

}
