// Replaces the author's utility library (org.bacza.data.html): one option of a select.
package org.bacza.data.html;

import org.jsoup.nodes.Element;

public class FormValueOption
{

  public final String id;
  public final String value;
  public final boolean selected;

  public FormValueOption( Element option )
  {
    this.id = option.attr( "value" );
    this.value = option.text();
    this.selected = option.hasAttr( "selected" );
  }

  @Override
  public String toString()
  {
    return String.format( "Option: id=%s, value=%s%s", id, value, selected ? " (selected)" : "" );
  }

}
