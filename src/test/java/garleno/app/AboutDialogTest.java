/*
 * Opens the real AboutDialog without blocking, gathers the text of every Text and StyledText under
 * its shell, and checks that the version line and the installation id are shown. It needs a real
 * display.
 */
package garleno.app;

import static org.junit.Assert.assertTrue;

import garleno.common.app.UserProfileService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class AboutDialogTest
{

  private static void collectTexts( Control control, List<String> texts )
  {
    if ( control instanceof StyledText ) {
      texts.add( ((StyledText)control).getText() );
    }
    else if ( control instanceof Text ) {
      texts.add( ((Text)control).getText() );
    }
    else if ( control instanceof Composite ) {
      for ( Control child : ((Composite)control).getChildren() ) {
        collectTexts( child, texts );
      }
    }
  }

  @Test
  public void showsVersionAndInstallationId()
  {
    Shell shell = new Shell( Display.getDefault() );
    AboutDialog dialog = new AboutDialog( shell );
    // Without this, open would sit in the event loop until the dialog closed, and the test would
    // hang.
    dialog.setBlockOnOpen( false );
    dialog.open();
    List<String> texts = new ArrayList<>();
    // The texts are read before dispose, because disposing the parent shell also disposes the
    // dialog's widgets.
    collectTexts( dialog.getShell(), texts );
    shell.dispose();
    // The gathered list is the failure message, so a failure shows what was actually found.
    assertTrue( texts.toString(), texts.stream().anyMatch( text -> text.contains( "Version " + AppConst.APP_VERSION ) ) );
    // The id must be a whole text of its own, not just part of one.
    assertTrue( texts.toString(), texts.contains( UserProfileService.getInstance().getAppId() ) );
  }

}
