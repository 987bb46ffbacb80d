/*
 * Turns errors into text for DialogUtils.showError: parse errors go through a localized format
 * string, and other errors show their bare message.
 */
package garleno.common.ui;

import garleno.common.Messages;

import org.bacza.data.parsers.ParseException;

/**
 * Error dialogs, shown on the UI thread whichever thread reports the error.
 */
public final class MessageUtils
{

  public static void showParseException( ParseException e )
  {
    DialogUtils.showError( String.format( Messages.getString( "MessageUtils.parseError" ), e.getMessage() ) );
  }

  public static void showException( Throwable e )
  {
    // String.valueOf makes a null message show as "null" instead of failing.
    DialogUtils.showError( String.valueOf( e.getMessage() ) );
  }

  public static void showRecapNotSupportedError()
  {
    DialogUtils.showError( Messages.getString( "MessageUtils.recaptchaNotSupported" ) );
  }

}
