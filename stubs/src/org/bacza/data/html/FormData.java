// Replaces the author's utility library (org.bacza.data.html): one form, on jsoup's FormElement.
package org.bacza.data.html;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.bacza.utils.StringPair;
import org.jsoup.nodes.Element;

public class FormData
{

  final org.jsoup.nodes.FormElement form;

  public FormData( org.jsoup.nodes.FormElement form )
  {
    this.form = form;
  }

  public String getName()
  {
    return form.attr( "name" );
  }

  public String getAction()
  {
    return form.attr( "action" );
  }

  public String getMethod()
  {
    return form.attr( "method" );
  }

  public List<FormElement> getElements()
  {
    return form.elements().stream().map( FormElement::new ).collect( Collectors.toList() );
  }

  public int getElementCount()
  {
    return form.elements().size();
  }

  public List<FormValue> getValues()
  {
    return form.elements().stream().filter( e -> e.hasAttr( "name" ) ).map( FormValue::new ).collect( Collectors.toList() );
  }

  public int getValueCount()
  {
    return getValues().size();
  }

  Element find( String name )
  {
    return form.elements().stream().filter( e -> e.attr( "name" ).equals( name ) ).findFirst().orElse( null );
  }

  public boolean containsAllValues( List<String> names )
  {
    return names.stream().allMatch( name -> find( name ) != null );
  }

  public boolean containsAnyValue( List<String> names )
  {
    return names.stream().anyMatch( name -> find( name ) != null );
  }

  public List<StringPair> getFormData()
  {
    return form.formData().stream().map( kv -> new StringPair( kv.key(), kv.value() ) ).collect( Collectors.toList() );
  }

  public String getFormDataAsString()
  {
    return getFormData().stream()
        .map( p -> URLEncoder.encode( p.name, StandardCharsets.UTF_8 ) + "=" + URLEncoder.encode( p.value, StandardCharsets.UTF_8 ) )
        .collect( Collectors.joining( "&" ) );
  }

}
