package garleno.common.app;

import java.util.UUID;

public final class UserProfileService
{

  private static final UserProfileService instance = new UserProfileService();

  private final UserProfile currentProfile = new UserProfile( "default" );

  public static UserProfileService getInstance()
  {
    return instance;
  }

  public UserProfile getCurrentProfile()
  {
    return currentProfile;
  }

  /**
   * The installation id is made at the first start and kept in the system settings.
   */
  public synchronized String getAppId()
  {
    SystemConfigService config = SystemConfigService.getInstance();
    String id = config.getProperty( "app.id" );
    if ( id == null ) {
      id = UUID.randomUUID().toString();
      config.setProperty( "app.id", id );
    }
    return id;
  }

}
