// Replaces the author's utility library (org.bacza.data.html): the forms of a page, read by jsoup.
package org.bacza.data.html;

import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.nodes.Document;

public class DocumentData
{

  private final List<FormData> forms;

  public DocumentData( Document doc )
  {
    this.forms = doc.forms().stream().map( FormData::new ).collect( Collectors.toList() );
  }

  public int getFormCount()
  {
    return forms.size();
  }

  public FormData getForm( int index )
  {
    return forms.get( index );
  }

  public FormData getFirstForm()
  {
    return forms.isEmpty() ? null : forms.get( 0 );
  }

  public FormData getMatchingForm( List<String> names )
  {
    return forms.stream().filter( form -> form.containsAllValues( names ) ).findFirst().orElse( null );
  }

}
