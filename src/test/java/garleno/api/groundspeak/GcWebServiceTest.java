package garleno.api.groundspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import garleno.common.app.SiteProfile;
import garleno.common.app.UserProfile;
import garleno.common.plugins.AsyncContext;
import garleno.common.ws.LoginRequiredException;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import site.SiteStandIn;

/**
 * The service's jobs against the site stand-in, started in-process on a free port.
 */
public class GcWebServiceTest
{

  private static final AsyncContext ctx = new AsyncContext( new NullProgressMonitor() );

  private static SiteStandIn site;
  private static GcWebService service;

  @BeforeClass
  public static void startSite() throws Exception
  {
    JSONObject data = new JSONObject( Files.readString( Paths.get( "stubs/site-data.json" ) ) );
    site = new SiteStandIn( 0, data );
    System.setProperty( "garleno.gc.url", "http://127.0.0.1:" + site.getPort() + "/" );
    service = signedIn( "tester" );
  }

  @AfterClass
  public static void stopSite()
  {
    site.stop();
  }

  private static GcWebService signedIn( String profile ) throws Exception
  {
    GcWebService result = new GcWebService( new UserProfile( profile ) );
    assertTrue( result.login( ctx, "tester", "secret" ) );
    return result;
  }

  @Test
  public void loginGivesTheAccount() throws Exception
  {
    SiteProfile profile = service.getUserInfo( ctx );
    assertEquals( "tester", profile.getLogin() );
    assertEquals( "4711", profile.getId() );
    assertEquals( "6a1f0c52-9e3b-4d7a-8c21-0f5b7e9d3a64", profile.getUuid() );
  }

  @Test
  public void wrongPasswordIsRefused()
  {
    GcWebService other = new GcWebService( new UserProfile( "wrong-password" ) );
    assertThrows( LoginRequiredException.class, () -> other.login( ctx, "tester", "wrong" ) );
  }

  @Test
  public void logoutEndsTheSession() throws Exception
  {
    GcWebService other = signedIn( "logout" );
    assertTrue( other.logout( ctx ) );
    assertThrows( LoginRequiredException.class, () -> other.getUserInfo( ctx ) );
  }

}
