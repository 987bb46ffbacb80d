// Replaces the WindowBuilder-generated helper: system colours and images kept until dispose.
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class SWTResourceManager
{

  private static final Map<String, Image> images = new HashMap<>();

  public static Color getColor( int systemColorId )
  {
    return Display.getCurrent().getSystemColor( systemColorId );
  }

  public static Image getImage( Class<?> clazz, String path )
  {
    return images.computeIfAbsent( clazz.getName() + path, key -> {
      try ( InputStream in = clazz.getResourceAsStream( path ) ) {
        return new Image( Display.getCurrent(), in );
      }
      catch ( Exception e ) {
        // A failed load gives null and caches nothing; WindowBuilder's manager caches and returns
        // a placeholder image instead.
        return null;
      }
    } );
  }

  public static void dispose()
  {
    images.values().forEach( Image::dispose );
    images.clear();
  }

}
