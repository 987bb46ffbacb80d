/*
 * Holds a profile name, fixed at construction, such as default.
 */
package garleno.common.app;

public class UserProfile
{

  private final String name;

  public UserProfile( String name )
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

}
