/*
 * Keeps a Properties map loaded once from system.properties in the data folder when the single
 * instance is created. setProperty changes only memory; nothing reaches the file until save, which
 * creates the folder and rewrites the whole file. Read and write errors are logged, not thrown, so
 * callers carry on with whatever is in memory.
 */
package garleno.common.app;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * System settings, kept in system.properties in the data folder.
 */
public final class SystemConfigService
{

  private static final Log log = LogFactory.getLog( SystemConfigService.class );

  private static final SystemConfigService instance = new SystemConfigService();

  private final Path file = StorageService.getInstance().getPath( "system.properties" );
  private final Properties properties = new Properties();

  private SystemConfigService()
  {
    if ( Files.exists( file ) ) {
      // A Reader from Files.newBufferedReader decodes UTF-8, whereas Properties.load on a byte
      // stream uses ISO-8859-1.
      try ( Reader reader = Files.newBufferedReader( file ) ) {
        properties.load( reader );
      }
      catch ( IOException e ) {
        log.warn( "Cannot read " + file, e );
      }
    }
  }

  public static SystemConfigService getInstance()
  {
    return instance;
  }

  public String getProperty( String key )
  {
    // Null when the key is absent.
    return properties.getProperty( key );
  }

  public void setProperty( String key, String value )
  {
    properties.setProperty( key, value );
  }

  public void save()
  {
    try {
      Files.createDirectories( file.getParent() );
      try ( Writer writer = Files.newBufferedWriter( file ) ) {
        // The whole map is written, with no header comment.
        properties.store( writer, null );
      }
    }
    catch ( IOException e ) {
      log.warn( "Cannot save " + file, e );
    }
  }

}
