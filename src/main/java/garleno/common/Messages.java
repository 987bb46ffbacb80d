/*
 * Looks up localized UI text in the garleno.common.messages bundle for the locale read at class
 * load; a missing key comes back as !key! instead of an exception.
 */
package garleno.common;

import garleno.common.app.LanguageService;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages
{

  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle( "garleno.common.messages", LanguageService.getInstance().getLocale() );

  public static String getString( String key )
  {
    try {
      return BUNDLE.getString( key );
    }
    catch ( MissingResourceException e ) {
      return '!' + key + '!';
    }
  }

}
