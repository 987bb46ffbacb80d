// Replaces the author's utility library (org.bacza.utils): a name and its value.
package org.bacza.utils;

public class StringPair
{

  public final String name;
  public final String value;

  public StringPair( String name, String value )
  {
    this.name = name;
    this.value = value;
  }

}
