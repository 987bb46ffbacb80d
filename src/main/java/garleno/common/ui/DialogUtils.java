/*
 * Shows modal info and error dialogs titled with the app name. syncExec runs each dialog on the UI
 * thread and blocks the caller until the dialog is closed, so these can be called from background
 * tasks.
 */
package garleno.common.ui;

import garleno.app.AppConst;

import org.eclipse.jface.dialogs.MessageDialog;

public final class DialogUtils
{

  public static void showInfo( String message )
  {
    DisplayUtils.getDisplay().syncExec( () -> MessageDialog.openInformation( DisplayUtils.getDisplay().getActiveShell(), AppConst.APP_NAME, message ) );
  }

  public static void showError( String message )
  {
    DisplayUtils.getDisplay().syncExec( () -> MessageDialog.openError( DisplayUtils.getDisplay().getActiveShell(), AppConst.APP_NAME, message ) );
  }

}
