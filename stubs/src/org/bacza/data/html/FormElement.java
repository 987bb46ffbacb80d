// Replaces the author's utility library (org.bacza.data.html): one control of a form.
package org.bacza.data.html;

import org.jsoup.nodes.Element;

public class FormElement
{

  final Element element;

  public FormElement( Element element )
  {
    this.element = element;
  }

  @Override
  public String toString()
  {
    return element.outerHtml();
  }

}
