// Stand-in of the geocaching site, for runs and tests on this machine: a small HTTP server on the
// JDK's com.sun.net.httpserver that serves, from a JSON data file, the pages and replies that the
// program reads. It keeps a session per cookie. Start: SiteStandIn PORT DATA_FILE.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteStandIn
{

  public final JSONObject data;

  private final JSONObject account;
  private final HttpServer server;
  private final Set<String> signedIn = new HashSet<>();
  private final Set<String> csrfTokens = new HashSet<>();
  private int failures;

  public SiteStandIn( int port, JSONObject data ) throws IOException
  {
    this.data = data;
    this.account = data.getJSONObject( "account" );
    this.server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
    server.createContext( "/", this::handle );
    server.start();
  }

  public static void main( String[] args ) throws IOException
  {
    new SiteStandIn( Integer.parseInt( args[0] ), new JSONObject( Files.readString( Paths.get( args[1] ) ) ) );
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop( 0 );
  }

  private synchronized void handle( HttpExchange ex ) throws IOException
  {
    try {
      String cookie = ex.getRequestHeaders().getFirst( "Cookie" );
      String session = cookie != null && cookie.startsWith( "session=" ) ? cookie.substring( 8 ).split( ";" )[0] : null;
      if ( session == null ) {
        session = UUID.randomUUID().toString();
        ex.getResponseHeaders().add( "Set-Cookie", "session=" + session + "; Path=/" );
      }
      String body = new String( ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
      route( ex, session, ex.getRequestMethod(), ex.getRequestURI().getPath(), body );
    }
    catch ( Exception e ) {
      send( ex, 500, "text/plain", e.toString() );
    }
  }

  private void route( HttpExchange ex, String session, String method, String path, String body ) throws IOException
  {
    Map<String, String> query = decode( ex.getRequestURI().getRawQuery() );
    if ( path.equals( "/account/signin" ) && method.equals( "POST" ) ) {
      Map<String, String> form = decode( body );
      if ( account.getString( "login" ).equals( form.get( "UsernameOrEmail" ) ) && account.getString( "password" ).equals( form.get( "Password" ) ) ) {
        failures = 0;
        signedIn.add( session );
      }
      else {
        failures++;
      }
    }
    else if ( path.equals( "/account/logout" ) ) {
      signedIn.remove( session );
    }
    if ( !signedIn.contains( session ) ) {
      // After three failed sign-ins since the last success, counted over all sessions, the form
      // gains reCAPTCHA fields. The sign-in branch never reads them, so a correct login still
      // passes here, unlike a form guarded by reCAPTCHA, which must verify the response before it
      // accepts the login.
      String recaptcha = failures >= 3 ? "<input type=hidden name=recaptcha_challenge_field><input name=recaptcha_response_field>" : "";
      html( ex, "<form action=/account/signin method=post><input name=UsernameOrEmail><input type=password name=Password>" + recaptcha + "<input type=submit></form>" );
      return;
    }
    if ( path.startsWith( "/account/signin" ) ) {
      html( ex, "<p>Signed in as " + account.getString( "login" ) + "</p>" );
    }
    else if ( path.equals( "/account/oauth/token" ) ) {
      JSONObject claims = new JSONObject().put( "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/name", account.getString( "login" ) )
          .put( "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/nameidentifier", account.getString( "id" ) ).put( "pgd", account.getString( "uuid" ) );
      Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
      String jwt = b64.encodeToString( "{\"alg\":\"none\"}".getBytes() ) + "." + b64.encodeToString( claims.toString().getBytes( StandardCharsets.UTF_8 ) ) + ".";
      json( ex, 200, new JSONObject().put( "access_token", jwt ).put( "token_type", "bearer" ).put( "expires_in", 3600 ) );
    }
    else if ( path.startsWith( "/api/proxy/web/v1/LogDrafts" ) ) {
      drafts( ex, method, path.substring( 27 ), query );
    }
    else if ( path.matches( "/live/geocache/\\w+/log" ) ) {
      logPage( ex, find( "geocaches", "code", path.split( "/" )[3] ) );
    }
    else if ( path.equals( "/api/auth/csrf" ) ) {
      String token = UUID.randomUUID().toString();
      csrfTokens.add( token );
      json( ex, 200, new JSONObject().put( "csrfToken", token ) );
    }
    else if ( path.matches( "/api/live/v1/logs/\\w+/geocacheLog" ) && method.equals( "POST" ) ) {
      postLog( ex, find( "geocaches", "code", path.split( "/" )[5] ), new JSONObject( body ) );
    }
    else if ( path.equals( "/account/settings/preferences" ) ) {
      StringBuilder form = new StringBuilder( "<form method=post>" );
      JSONObject prefs = account.getJSONObject( "preferences" );
      prefs.keySet().forEach( name -> form.append( String.format( "<select name=%s><option value=0>-</option><option value='%2$s' selected>%2$s</option></select>", name, prefs.get( name ) ) ) );
      html( ex, form + "</form>" );
    }
    else if ( path.equals( "/seek/cache_details.aspx" ) ) {
      JSONObject gc = query.containsKey( "wp" ) ? find( "geocaches", "code", query.get( "wp" ) ) : find( "geocaches", "guid", query.get( "guid" ) );
      if ( gc == null ) {
        html( ex, "<p>This geocache does not exist.</p>" );
        return;
      }
      DateTimeFormatter format = DateTimeFormatter.ofPattern( account.getJSONObject( "preferences" ).getString( "SelectedDateFormat" ) );
      html( ex, String.format( "<span id=cacheCode>%s</span><h1 id=cacheName>%s</h1><p><span id=cacheType>%s</span> by <a id=cacheOwner>%s</a>, hidden <span id=cacheHidden>%s</span></p>",
          gc.get( "code" ), gc.get( "name" ), gc.get( "type" ), gc.get( "owner" ), LocalDate.parse( gc.getString( "hidden" ) ).format( format ) ) );
    }
    else if ( path.equals( "/profile/" ) && "ctl00$ContentBody$ProfilePanel1$lnkUserStats".equals( decode( body ).get( "__EVENTTARGET" ) ) ) {
      Map<String, Integer> finds = new TreeMap<>();
      JSONObject counted = data.getJSONObject( "finds" );
      counted.keySet().forEach( type -> finds.put( type, counted.getInt( type ) ) );
      for ( Object gc : data.getJSONArray( "geocaches" ) ) {
        for ( Object log : ((JSONObject)gc).getJSONArray( "logs" ) ) {
          int type = ((JSONObject)log).getInt( "type" );
          if ( type == 2 || type == 10 ) {
            finds.merge( ((JSONObject)gc).getString( "type" ), 1, Integer::sum );
          }
        }
      }
      StringBuilder rows = new StringBuilder();
      finds.forEach( ( type, count ) -> rows.append( String.format( "<tr><td>%s</td><td>%d</td></tr>", type, count ) ) );
      html( ex, "<table id=statsTable>" + rows + "</table>" );
    }
    else if ( path.equals( "/profile/" ) ) {
      // The view state handed out is only the session's hash code, and the postback branch reads
      // nothing but __EVENTTARGET. ASP.NET, by contrast, puts the page's encoded, serialized state
      // in __VIEWSTATE and validates it on postback.
      html( ex, "<form method=post action=/profile/><input type=hidden name=__EVENTTARGET><input type=hidden name=__EVENTARGUMENT>"
          + "<input type=hidden name=__VIEWSTATE value=" + session.hashCode() + "><input type=hidden name=__VIEWSTATEGENERATOR value=A1B2C3D4></form>" );
    }
    else if ( path.equals( "/my/owned.aspx" ) ) {
      StringBuilder rows = new StringBuilder();
      for ( Object gc : data.getJSONArray( "geocaches" ) ) {
        if ( ((JSONObject)gc).getString( "owner" ).equals( account.getString( "login" ) ) ) {
          rows.append( String.format( "<tr><td>%s</td><td>%s</td></tr>", ((JSONObject)gc).get( "code" ), ((JSONObject)gc).get( "name" ) ) );
        }
      }
      html( ex, "<table id=ownedTable><tr><th>Code</th><th>Name</th></tr>" + rows + "</table>" );
    }
    else {
      send( ex, 404, "text/plain", "Not found" );
    }
  }

  /**
   * The log page of a geocache: its log form, and the log types and trackables in its page data.
   */
  private void logPage( HttpExchange ex, JSONObject gc ) throws IOException
  {
    if ( gc == null ) {
      send( ex, 404, "text/plain", "No such geocache" );
      return;
    }
    JSONObject props = new JSONObject().put( "logTypes", new JSONArray() ).put( "trackables", new JSONArray() );
    gc.getJSONArray( "logTypes" ).forEach( id -> props.append( "logTypes", new JSONObject().put( "value", id ) ) );
    gc.getJSONArray( "trackables" ).forEach( tb -> props.append( "trackables", new JSONObject().put( "referenceCode", tb ) ) );
    String next = new JSONObject().put( "props", new JSONObject().put( "pageProps", props ) ).toString();
    html( ex, "<form><select name=logType></select></form><script id=__NEXT_DATA__ type=application/json>" + next + "</script>" );
  }

  private void drafts( HttpExchange ex, String method, String refCode, Map<String, String> query ) throws IOException
  {
    JSONArray drafts = data.getJSONArray( "drafts" );
    if ( refCode.isEmpty() ) {
      List<JSONObject> sorted = new ArrayList<>();
      drafts.forEach( draft -> sorted.add( new JSONObject( draft.toString() ) ) );
      sorted.sort( Comparator.comparing( draft -> draft.getString( "logDate" ) ) );
      JSONArray page = new JSONArray();
      sorted.stream().skip( Integer.parseInt( query.get( "skip" ) ) ).limit( Integer.parseInt( query.get( "take" ) ) ).forEach( draft -> {
        String note = draft.getString( "note" );
        page.put( draft.put( "note", note.substring( 0, Math.min( 20, note.length() ) ) ) );
      } );
      json( ex, 200, page );
      return;
    }
    JSONObject draft = find( "drafts", "referenceCode", refCode.substring( 1 ) );
    if ( draft == null ) {
      send( ex, 404, "text/plain", "No such draft" );
    }
    else if ( method.equals( "DELETE" ) ) {
      remove( drafts, draft );
      send( ex, 204, "text/plain", "" );
    }
    else {
      json( ex, 200, draft );
    }
  }

  /**
   * Records the log on the geocache and takes each trackable visited in it out of the geocache.
   */
  private void postLog( HttpExchange ex, JSONObject gc, JSONObject log ) throws IOException
  {
    if ( !csrfTokens.contains( ex.getRequestHeaders().getFirst( "CSRF-Token" ) ) ) {
      json( ex, 403, new JSONObject().put( "error", "Invalid CSRF token" ) );
    }
    else if ( gc == null || !gc.getJSONArray( "logTypes" ).toList().contains( log.getInt( "logType" ) ) ) {
      json( ex, 400, new JSONObject().put( "error", "Invalid log type" ) );
    }
    else {
      gc.append( "logs", new JSONObject().put( "type", log.getInt( "logType" ) ).put( "date", log.getString( "logDate" ) ).put( "text", log.getString( "logText" ) ) );
      log.getJSONArray( "trackables" ).forEach( tb -> remove( gc.getJSONArray( "trackables" ), ((JSONObject)tb).getString( "trackableCode" ) ) );
      json( ex, 200, new JSONObject().put( "referenceCode", "GL" + gc.getJSONArray( "logs" ).length() ) );
    }
  }

  private static void remove( JSONArray array, Object value )
  {
    for ( int i = array.length() - 1; i >= 0; i-- ) {
      if ( array.get( i ).equals( value ) ) {
        array.remove( i );
      }
    }
  }

  public JSONObject find( String list, String key, String value )
  {
    for ( Object item : data.getJSONArray( list ) ) {
      if ( ((JSONObject)item).optString( key ).equalsIgnoreCase( value ) ) {
        return (JSONObject)item;
      }
    }
    return null;
  }

  private static Map<String, String> decode( String text )
  {
    Map<String, String> result = new HashMap<>();
    for ( String pair : text == null || text.isEmpty() ? new String[0] : text.split( "&" ) ) {
      String[] kv = pair.split( "=", 2 );
      result.put( URLDecoder.decode( kv[0], StandardCharsets.UTF_8 ), kv.length > 1 ? URLDecoder.decode( kv[1], StandardCharsets.UTF_8 ) : "" );
    }
    return result;
  }

  private static void html( HttpExchange ex, String body ) throws IOException
  {
    send( ex, 200, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>" );
  }

  private static void json( HttpExchange ex, int status, Object value ) throws IOException
  {
    send( ex, status, "application/json; charset=utf-8", value.toString() );
  }

  private static void send( HttpExchange ex, int status, String type, String text ) throws IOException
  {
    byte[] bytes = text.getBytes( StandardCharsets.UTF_8 );
    ex.getResponseHeaders().set( "Content-Type", type );
    ex.sendResponseHeaders( status, bytes.length == 0 ? -1 : bytes.length );
    ex.getResponseBody().write( bytes );
    ex.close();
  }

}
