/*
 * Returns the JVM default locale, which Messages reads once to choose its bundle.
 */
package garleno.common.app;

import java.util.Locale;

public final class LanguageService
{

  private static final LanguageService instance = new LanguageService();

  public static LanguageService getInstance()
  {
    return instance;
  }

  public Locale getLocale()
  {
    return Locale.getDefault();
  }

}
