/*
 * Holds, without setters, a pocket query's name and the moment it was last generated, as read by
 * PocketQueryParser.
 */
package garleno.api.groundspeak;

import java.util.Date;

public class PocketQueryMeta
{

  private final String name;
  private final Date lastGenerated;

  public PocketQueryMeta( String name, Date lastGenerated )
  {
    this.name = name;
    this.lastGenerated = lastGenerated;
  }

  public String getName()
  {
    return name;
  }

  public Date getLastGenerated()
  {
    return lastGenerated;
  }

}
