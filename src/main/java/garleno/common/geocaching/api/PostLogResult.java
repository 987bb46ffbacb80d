/*
 * The outcome of postLog; POSTED is the only status defined.
 */
package garleno.common.geocaching.api;

public class PostLogResult
{

  public enum Status
  {
    POSTED
  }

  public final Status status;

  public PostLogResult( Status status )
  {
    this.status = status;
  }

}
