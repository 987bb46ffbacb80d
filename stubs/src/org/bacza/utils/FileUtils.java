// Replaces the author's utility library (org.bacza.utils): file paths and text files.
package org.bacza.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FileUtils
{

  public static String combinePath( String first, String... more )
  {
    return Paths.get( first, more ).toString();
  }

  public static void writeFile( String path, String text ) throws IOException
  {
    Path file = Paths.get( path ).toAbsolutePath();
    Files.createDirectories( file.getParent() );
    Files.writeString( file, text );
  }

  public static String readFileAsString( String path ) throws IOException
  {
    return Files.readString( Paths.get( path ) );
  }

}
