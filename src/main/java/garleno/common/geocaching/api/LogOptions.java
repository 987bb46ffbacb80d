package garleno.common.geocaching.api;

/**
 * What a site takes in a log: its longest text and its text formats.
 */
public class LogOptions
{

  public final int maxLength;
  public final LogFormat[] formats;

  public LogOptions( int maxLength, LogFormat... formats )
  {
    this.maxLength = maxLength;
    this.formats = formats;
  }

}
