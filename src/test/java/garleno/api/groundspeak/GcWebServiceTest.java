/*
 * Runs GcWebService end to end against a SiteStandIn server loaded from stubs/site-data.json plus
 * twenty extra drafts. startSite points the service at that server through the garleno.gc.url
 * property and signs in one shared service. The tests read and post field notes with it and then
 * check the result in the server's data through site.find. Tests that change or break a session
 * build their own service under another profile name. Posting changes the shared data, so each
 * test posts a different note.
 */
package garleno.api.groundspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import garleno.common.app.SiteProfile;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.GeocacheItem;
import garleno.common.plugins.AsyncContext;
import garleno.common.stats.GeocacheTypeCounter;
import garleno.common.ws.LoginRequiredException;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.json.JSONArray;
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

  /**
   * One context for all calls; NullProgressMonitor discards progress.
   */
  private static final AsyncContext ctx = new AsyncContext( new NullProgressMonitor() );

  private static SiteStandIn site;
  private static GcWebService service;

  @BeforeClass
  public static void startSite() throws Exception
  {
    // This path is relative to the working directory, so the tests must run from the project root.
    JSONObject data = new JSONObject( Files.readString( Paths.get( "stubs/site-data.json" ) ) );
    // Twenty more drafts push the total past twenty, so getFieldNotes has to fetch more than one
    // page; allFieldNotesComeBackOverSeveralPages relies on this.
    for ( int i = 1; i <= 20; i++ ) {
      // Codes LD91 to LD920 stay clear of the LD100x notes that the tests post; all of them point
      // at GC1T001 with log type id 4.
      data.getJSONArray( "drafts" ).put( new JSONObject().put( "referenceCode", "LD9" + i ).put( "geocacheCode", "GC1T001" ).put( "logTypeId", 4 )
          .put( "logDate", String.format( "2023-01-%02dT10:00:00Z", i ) ).put( "note", "Note " + i ) );
    }
    site = new SiteStandIn( 0, data );
    // This must be set before signedIn builds the first service; the trailing slash is part of the
    // base address.
    System.setProperty( "garleno.gc.url", "http://127.0.0.1:" + site.getPort() + "/" );
    // One signed-in service shared by every test that does not need its own session.
    service = signedIn( "tester" );
  }

  @AfterClass
  public static void stopSite()
  {
    site.stop();
  }

  /**
   * Returns a new service for the profile, already signed in; the calling test fails if login
   * returns false.
   */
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
    // Uses its own profile, so the failed login leaves the shared service's session alone.
    GcWebService other = new GcWebService( new UserProfile( "wrong-password" ) );
    // A refused login is reported by throwing, not by a false return.
    assertThrows( LoginRequiredException.class, () -> other.login( ctx, "tester", "wrong" ) );
  }

  @Test
  public void logoutEndsTheSession() throws Exception
  {
    // Uses its own signed-in service, because logging out the shared one would break the other
    // tests.
    GcWebService other = signedIn( "logout" );
    assertTrue( other.logout( ctx ) );
    // After logout, a call that needs the session must throw instead of returning data.
    assertThrows( LoginRequiredException.class, () -> other.getMyCaches( ctx ) );
  }

  private static FieldNoteItem fieldNote( String refCode ) throws Exception
  {
    // Fetches the whole list on every call and gives null when no note has that code; tests use
    // the null to check that a posted note was removed.
    return service.getFieldNotes( ctx ).stream().filter( note -> note.getRefCode().equals( refCode ) ).findFirst().orElse( null );
  }

  private static FieldNoteItem details( String refCode ) throws Exception
  {
    FieldNoteItem item = fieldNote( refCode );
    // Fills in, on the same item, what the list alone does not give, such as the full log text
    // that postLog sends.
    service.getFieldNoteDetails( ctx, item );
    return item;
  }

  private static JSONObject geocache( String code )
  {
    return site.find( "geocaches", "code", code );
  }

  private static int lastLogType( String code )
  {
    JSONArray logs = geocache( code ).getJSONArray( "logs" );
    // The last entry of the geocache's logs, which is the one added by the latest post.
    return logs.getJSONObject( logs.length() - 1 ).getInt( "type" );
  }

  @Test
  public void allFieldNotesComeBackOverSeveralPages() throws Exception
  {
    List<FieldNoteItem> notes = service.getFieldNotes( ctx );
    assertTrue( notes.size() > 20 );
    // Comparing with the server's own draft count shows that no draft was dropped or doubled
    // across pages.
    assertEquals( site.data.getJSONArray( "drafts" ).length(), notes.size() );
  }

  @Test
  public void fieldNoteDetailsGiveTheWholeText() throws Exception
  {
    assertEquals( "Came too late, the event was over.", details( "LD1004" ).getLogText() );
  }

  @Test
  public void postedLogIsRecordedWithTheTrackablesVisited() throws Exception
  {
    FieldNoteItem item = details( "LD1001" );
    // Asks postLog to also mark the geocache's trackables as visited.
    item.setVisitTrackables( true );
    service.postLog( ctx, item );
    JSONArray logs = geocache( "GC1T001" ).getJSONArray( "logs" );
    JSONObject log = logs.getJSONObject( logs.length() - 1 );
    assertEquals( 2, log.getInt( "type" ) );
    assertEquals( "Found it after a long search in the rain. TFTC!", log.getString( "text" ) );
    assertEquals( "[\"TB27DT6\"]", geocache( "GC1T001" ).getJSONArray( "trackables" ).toString() );
    // A posted note must disappear from the field notes.
    assertNull( fieldNote( "LD1001" ) );
  }

  @Test
  public void foundItFallsBackToAttendedThenToWebcamPhoto() throws Exception
  {
    // As the test name says, a found-it note on a geocache that does not take that type is posted
    // as Attended, and failing that as Webcam Photo; the server records these as 10 and 11.
    service.postLog( ctx, details( "LD1002" ) );
    service.postLog( ctx, details( "LD1003" ) );
    assertEquals( 10, lastLogType( "GC1E002" ) );
    assertEquals( 11, lastLogType( "GC1W003" ) );
  }

  @Test
  public void logTypeTheGeocacheDoesNotTakeIsRefused() throws Exception
  {
    FieldNoteItem item = details( "LD1004" );
    // postLog must refuse this type before posting anything, so the draft is still listed
    // afterwards.
    assertThrows( InvalidLogTypeException.class, () -> service.postLog( ctx, item ) );
    assertNotNull( fieldNote( "LD1004" ) );
  }

  @Test
  public void geocacheByCodeAndByGuidGiveTheListing() throws Exception
  {
    GeocacheItem byGuid = service.getGeocacheByGuid( ctx, "e4a7c2d9-8b1f-4c3e-a5d6-1b9e7f0c2a35" );
    // Both lookups must give the same listing: code, name, type and owner joined by spaces, and a
    // hidden date equal to that day parsed at local midnight.
    for ( GeocacheItem gc : Arrays.asList( service.getGeocacheByCode( ctx, "GC1W003" ), byGuid ) ) {
      assertEquals( "GC1W003 Town Webcam Webcam Cache tester", String.join( " ", gc.code, gc.name, gc.type, gc.owner ) );
      assertEquals( new SimpleDateFormat( "yyyy-MM-dd" ).parse( "2005-02-03" ), gc.hiddenDate );
    }
  }

  @Test
  public void statisticsCountTheFindsPerTypeWithPostedLogs() throws Exception
  {
    // Reading the count before posting makes the check work whatever the fixture's count is;
    // unboxing would fail if the fixture had no Traditional Cache entry.
    int before = service.getUserStats( new NullProgressMonitor() ).getCounts().get( "Traditional Cache" );
    service.postLog( ctx, details( "LD1005" ) );
    GeocacheTypeCounter after = service.getUserStats( new NullProgressMonitor() );
    assertEquals( before + 1, (int)after.getCounts().get( "Traditional Cache" ) );
    // Multi-cache stays at the fixture's 7, which shows the post counted only toward its own type.
    assertEquals( 7, (int)after.getCounts().get( "Multi-cache" ) );
  }

  @Test
  public void myGeocachesAreTheOwnedOnes() throws Exception
  {
    List<GeocacheItem> caches = service.getMyCaches( ctx );
    // List equality also checks order: only these two geocaches, in this order.
    assertEquals( Arrays.asList( "GC1T001", "GC1W003" ), caches.stream().map( gc -> gc.code ).collect( Collectors.toList() ) );
  }

}
