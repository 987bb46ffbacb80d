/*
 * One shared holder for the user's PreferencesMeta, stamped with the time of each set. Every
 * accessor is synchronized on the single instance, so readers see a matching pair of preferences
 * and read time.
 */
package garleno.api.groundspeak;

/**
 * The user's site settings, shared by every service, with the time they were read.
 */
public final class GcUserPrefUtils
{

  private static final GcUserPrefUtils instance = new GcUserPrefUtils();

  private PreferencesMeta preferences;
  private long readAt;

  public static GcUserPrefUtils getInstance()
  {
    return instance;
  }

  public synchronized PreferencesMeta getPreferences()
  {
    return preferences;
  }

  public synchronized void setPreferences( PreferencesMeta preferences )
  {
    this.preferences = preferences;
    this.readAt = System.currentTimeMillis();
  }

  public synchronized boolean hasCurrentPreferencesMinutes( int minutes )
  {
    // Current only when something was set and fewer than minutes have passed: with 5 minutes the
    // limit is 300000 ms.
    return preferences != null && System.currentTimeMillis() - readAt < minutes * 60000L;
  }

}
