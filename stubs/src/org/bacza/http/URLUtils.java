// Replaces the author's utility library (org.bacza.http): absolute addresses.
package org.bacza.http;

import java.net.URI;

public final class URLUtils
{

  public static String absAsString( String base, String path )
  {
    return absAsString( URI.create( base ), path );
  }

  public static String absAsString( URI base, String path )
  {
    return base.resolve( path ).toString();
  }

  public static String stripProtocol( String url )
  {
    return url.replaceFirst( "^[a-zA-Z][a-zA-Z0-9+.-]*://", "" );
  }

}
