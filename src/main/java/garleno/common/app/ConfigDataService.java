/*
 * A single shared instance created at class load; shutdown does nothing.
 */
package garleno.common.app;

public final class ConfigDataService
{

  private static final ConfigDataService instance = new ConfigDataService();

  public static ConfigDataService getInstance()
  {
    return instance;
  }

  public void shutdown()
  {
  }

}
