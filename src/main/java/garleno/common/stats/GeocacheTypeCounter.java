/*
 * Sums find counts per geocache type name: repeated adds for one type accumulate, and types come
 * back in sorted order because the map is a TreeMap.
 */
package garleno.common.stats;

import java.util.Map;
import java.util.TreeMap;

/**
 * Finds counted per geocache type.
 */
public class GeocacheTypeCounter
{

  private final Map<String, Integer> counts = new TreeMap<>();

  public void add( String type, int count )
  {
    counts.merge( type, count, Integer::sum );
  }

  public Map<String, Integer> getCounts()
  {
    // This is the live map, not a copy, so a caller's changes to it also show in getTotal.
    return counts;
  }

  public int getTotal()
  {
    return counts.values().stream().mapToInt( Integer::intValue ).sum();
  }

}
