// Replaces the author's utility library (org.bacza.data.html): a named control and its value.
package org.bacza.data.html;

import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.nodes.Element;

public class FormValue extends FormElement
{

  public FormValue( Element element )
  {
    super( element );
  }

  public String getName()
  {
    return element.attr( "name" );
  }

  public String getType()
  {
    return element.hasAttr( "type" ) ? element.attr( "type" ) : element.tagName();
  }

  public String getValue()
  {
    return element.val();
  }

  public boolean isSelectable()
  {
    return element.is( "select" );
  }

  public boolean isMultiSelectable()
  {
    return isSelectable() && element.hasAttr( "multiple" );
  }

  public List<FormValueOption> getOptions()
  {
    return element.select( "option" ).stream().map( FormValueOption::new ).collect( Collectors.toList() );
  }

}
