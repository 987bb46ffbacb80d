package garleno.common.app;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * The data folder: ~/.garleno, or the system property garleno.home.
 */
public final class StorageService
{

  private static final StorageService instance = new StorageService();

  private final Path home = Paths.get( System.getProperty( "garleno.home", System.getProperty( "user.home" ) + "/.garleno" ) );

  private FileLock lock;

  public static StorageService getInstance()
  {
    return instance;
  }

  public Path getPath( String name )
  {
    return home.resolve( name );
  }

  public String getLogsPath( String name )
  {
    Path path = home.resolve( "logs" ).resolve( name );
    try {
      Files.createDirectories( path );
    }
    catch ( IOException e ) {
      // The folder is made again where a file is written into it.
    }
    return path.toString();
  }

  /**
   * True only for the first running instance: the lock is held until removeLockFile.
   */
  public synchronized boolean createLockFile()
  {
    if ( lock != null ) {
      return false;
    }
    try {
      Files.createDirectories( home );
      FileChannel channel = FileChannel.open( getPath( "garleno.lock" ), StandardOpenOption.CREATE, StandardOpenOption.WRITE );
      lock = channel.tryLock();
      if ( lock == null ) {
        channel.close();
      }
      return lock != null;
    }
    catch ( IOException e ) {
      return false;
    }
  }

  public synchronized void removeLockFile()
  {
    if ( lock != null ) {
      try {
        lock.channel().close();
        Files.deleteIfExists( getPath( "garleno.lock" ) );
      }
      catch ( IOException e ) {
        // Closing the channel has freed the lock in any case.
      }
      lock = null;
    }
  }

}
