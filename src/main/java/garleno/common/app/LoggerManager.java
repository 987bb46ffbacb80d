/*
 * configure sets the SimpleFormatter line pattern and adds a rotating file handler to the root
 * logger; each call adds one more handler.
 */
package garleno.common.app;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Configures java.util.logging, which commons-logging writes to: the console and a file in the
 * logs folder.
 */
public final class LoggerManager
{

  private static final LoggerManager instance = new LoggerManager();

  public static LoggerManager getInstance()
  {
    return instance;
  }

  public void configure()
  {
    // Set before a SimpleFormatter is built, since the pattern is read then: date, time, level,
    // logger name, message and any throwable.
    System.setProperty( "java.util.logging.SimpleFormatter.format", "%1$tF %1$tT %4$s %3$s: %5$s%6$s%n" );
    try {
      // Up to 1 MiB per file, three files in rotation, appending to the existing file.
      FileHandler file = new FileHandler( StorageService.getInstance().getLogsPath( "app" ) + "/garleno.log", 1 << 20, 3, true );
      file.setFormatter( new SimpleFormatter() );
      Logger.getLogger( "" ).addHandler( file );
    }
    catch ( IOException e ) {
      Logger.getLogger( "" ).warning( "No log file: " + e );
    }
  }

}
