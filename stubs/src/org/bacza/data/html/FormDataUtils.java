// Replaces the author's utility library (org.bacza.data.html): reads and sets a form's values.
package org.bacza.data.html;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class FormDataUtils
{

  private static Elements options( FormData form, String name )
  {
    Element select = form.find( name );
    return select == null ? new Elements() : select.select( "option" );
  }

  private static Element selected( FormData form, String name )
  {
    return options( form, name ).select( "[selected]" ).first();
  }

  public static void setValue( FormData form, String name, String value )
  {
    Element element = form.find( name );
    if ( element != null ) {
      element.val( value );
    }
  }

  public static String getSelectedOptionValue( FormData form, String name )
  {
    Element option = selected( form, name );
    return option == null ? null : option.text();
  }

  public static String getSelectedOptionId( FormData form, String name )
  {
    Element option = selected( form, name );
    return option == null ? null : option.attr( "value" );
  }

  public static void selectAllOptions( FormData form, String name, boolean select )
  {
    options( form, name ).forEach( option -> option.attr( "selected", select ) );
  }

  public static void selectOptionById( FormData form, String name, String id, boolean select )
  {
    options( form, name ).select( String.format( "[value=%s]", id ) ).forEach( option -> option.attr( "selected", select ) );
  }

  public static void removeAllOptions( FormData form, String name )
  {
    options( form, name ).remove();
  }

}
