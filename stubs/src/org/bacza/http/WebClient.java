// Replaces the author's utility library (org.bacza.http): an OkHttp client that keeps the site's
// cookies and follows redirects.
package org.bacza.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebClient implements CookieJar
{

  private final List<Cookie> cookies;
  private final OkHttpClient client;

  public WebClient()
  {
    this.cookies = new ArrayList<>();
    this.client = new OkHttpClient.Builder().cookieJar( this ).followRedirects( true ).build();
  }

  private WebClient( WebClient parent, Interceptor interceptor )
  {
    this.cookies = parent.cookies;
    this.client = parent.client.newBuilder().cookieJar( this ).addInterceptor( interceptor ).build();
  }

  public WebClient newClient( Interceptor interceptor )
  {
    return new WebClient( this, interceptor );
  }

  /**
   * A reply with an error status throws, so a refused request never passes for a done one.
   */
  public WebResponse execute( Request request ) throws IOException
  {
    Response response = client.newCall( request ).execute();
    if ( !response.isSuccessful() ) {
      response.close();
      throw new IOException( String.format( "HTTP %d: %s", response.code(), request.url() ) );
    }
    return new WebResponse( response );
  }

  public void shutdown()
  {
    client.dispatcher().executorService().shutdown();
    client.connectionPool().evictAll();
  }

  @Override
  public synchronized void saveFromResponse( HttpUrl url, List<Cookie> list )
  {
    for ( Cookie cookie : list ) {
      cookies.removeIf( c -> c.name().equals( cookie.name() ) && c.domain().equals( cookie.domain() ) && c.path().equals( cookie.path() ) );
      cookies.add( cookie );
    }
  }

  @Override
  public synchronized List<Cookie> loadForRequest( HttpUrl url )
  {
    cookies.removeIf( c -> c.expiresAt() < System.currentTimeMillis() );
    return cookies.stream().filter( c -> c.matches( url ) ).collect( Collectors.toList() );
  }

}
