/*
 * Wraps a JFace PreferenceStore bound to preferences.properties in the data folder, loading it
 * once when the single instance is created. Read failures are only logged and leave the store
 * empty; save creates the folder first so the file can be written the first time.
 */
package garleno.common.app;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The user's preferences, kept in preferences.properties in the data folder.
 */
public final class ConfigManager
{

  private static final Log log = LogFactory.getLog( ConfigManager.class );

  private static final ConfigManager instance = new ConfigManager();

  private final Path file = StorageService.getInstance().getPath( "preferences.properties" );
  private final PreferenceStore store = new PreferenceStore( file.toString() );

  private ConfigManager()
  {
    // A missing file leaves the store empty rather than failing.
    if ( Files.exists( file ) ) {
      try {
        store.load();
      }
      catch ( IOException e ) {
        log.warn( "Cannot read " + file, e );
      }
    }
  }

  public static ConfigManager getInstance()
  {
    return instance;
  }

  public PreferenceStore getStore()
  {
    return store;
  }

  public void save()
  {
    try {
      Files.createDirectories( file.getParent() );
      store.save();
    }
    catch ( IOException e ) {
      log.warn( "Cannot save " + file, e );
    }
  }

}
