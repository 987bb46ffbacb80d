/*
 * A single shared instance, created when the class loads, with no state of its own.
 */
package garleno.common.app;

public final class AppConfigService
{

  private static final AppConfigService instance = new AppConfigService();

  public static AppConfigService getInstance()
  {
    return instance;
  }

}
