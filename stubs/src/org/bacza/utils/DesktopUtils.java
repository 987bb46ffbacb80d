// Replaces the author's utility library (org.bacza.utils): hands addresses to the desktop.
package org.bacza.utils;

import java.awt.Desktop;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DesktopUtils
{

  private static final Log log = LogFactory.getLog( DesktopUtils.class );

  public static void openUrl( String url )
  {
    try {
      URI uri = URI.create( url );
      if ( url.startsWith( "mailto:" ) ) {
        Desktop.getDesktop().mail( uri );
      }
      else {
        Desktop.getDesktop().browse( uri );
      }
    }
    catch ( Exception e ) {
      log.warn( "Cannot open " + url, e );
    }
  }

}
