/*
 * Mutable holder of the user's site settings, filled through one setter per setting, with every
 * field null in a fresh instance. Only the date format can be read back, which GeocacheParser
 * needs to parse hidden dates.
 */
package garleno.api.groundspeak;

/**
 * The user's settings on the site.
 */
public class PreferencesMeta
{

  private String language;
  private String timeZone;
  private String dateFormat;
  private String units;
  private String gpxVersion;

  public void setLanguage( String language )
  {
    this.language = language;
  }

  public void setTimeZone( String timeZone )
  {
    this.timeZone = timeZone;
  }

  public String getDateFormat()
  {
    return dateFormat;
  }

  public void setDateFormat( String dateFormat )
  {
    this.dateFormat = dateFormat;
  }

  public void setUnits( String units )
  {
    this.units = units;
  }

  public void setGpxVersion( String gpxVersion )
  {
    this.gpxVersion = gpxVersion;
  }

}
