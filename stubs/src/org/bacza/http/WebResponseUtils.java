// Replaces the author's utility library (org.bacza.http): checks on a reply.
package org.bacza.http;

public final class WebResponseUtils
{

  public static boolean isJsonResponse( WebResponse response )
  {
    String type = response.response.header( "Content-Type", "" );
    return type.toLowerCase().contains( "json" );
  }

}
