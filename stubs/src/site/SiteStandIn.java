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
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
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
    else {
      send( ex, 404, "text/plain", "Not found" );
    }
  }

  private JSONObject find( String list, String key, String value )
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
