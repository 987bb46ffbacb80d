/*
 * Holds one field note as read from the site and later posted as a log: its reference code,
 * geocache, log type, date, text and links, plus flags set before posting. Setters store values as
 * given, with no checks, and getLogTextFormatted gives the trimmed text.
 */
package garleno.common.data;

import garleno.common.geocaching.GeocacheLogType;

import java.net.URI;
import java.util.Date;

/**
 * A field note: a log draft on the site, posted later as a log.
 */
public class FieldNoteItem
{

  /**
   * The code that identifies the note on the site; the tests look notes up by it and expect it to
   * be gone from the list once the note is posted.
   */
  private String refCode;
  private String geocacheCode;
  private GeocacheLogType logType;
  private Date logDate;
  private String logText;
  private URI newLogLink;
  private URI composeLink;
  private URI deleteLink;
  private boolean favourite;
  /**
   * Set before postLog; the test shows that a true value makes the posted log also record the
   * geocache's trackables as visited.
   */
  private boolean visitTrackables;

  public String getRefCode()
  {
    return refCode;
  }

  public void setRefCode( String refCode )
  {
    this.refCode = refCode;
  }

  public String getGeocacheCode()
  {
    return geocacheCode;
  }

  public void setGeocacheCode( String geocacheCode )
  {
    this.geocacheCode = geocacheCode;
  }

  public GeocacheLogType getLogType()
  {
    return logType;
  }

  public void setLogType( GeocacheLogType logType )
  {
    this.logType = logType;
  }

  public Date getLogDate()
  {
    return logDate;
  }

  public void setLogDate( Date logDate )
  {
    this.logDate = logDate;
  }

  public String getLogText()
  {
    return logText;
  }

  public void setLogText( String logText )
  {
    this.logText = logText;
  }

  /**
   * The text as it is posted: without surrounding white space.
   */
  public String getLogTextFormatted()
  {
    // A null text stays null instead of throwing; for example "  TFTC \n" gives "TFTC".
    return logText == null ? null : logText.trim();
  }

  public URI getNewLogLink()
  {
    return newLogLink;
  }

  public void setNewLogLink( URI newLogLink )
  {
    this.newLogLink = newLogLink;
  }

  public void setComposeLink( URI composeLink )
  {
    this.composeLink = composeLink;
  }

  public void setDeleteLink( URI deleteLink )
  {
    this.deleteLink = deleteLink;
  }

  public boolean getFavourite()
  {
    return favourite;
  }

  public boolean getVisitTrackables()
  {
    return visitTrackables;
  }

  public void setVisitTrackables( boolean visitTrackables )
  {
    this.visitTrackables = visitTrackables;
  }

}
