/*
 * Plain public fields for one geocache listing, filled by the service with no checks.
 */
package garleno.common.data;

import java.util.Date;

public class GeocacheItem
{

  public String code;
  public String name;
  public String type;
  public String owner;
  public Date hiddenDate;

}
