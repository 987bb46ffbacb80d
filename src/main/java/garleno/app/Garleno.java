package garleno.app;

import garleno.api.groundspeak.GcWebService;
import garleno.common.Messages;
import garleno.common.app.UserProfileService;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * The main window.
 */
public class Garleno extends ApplicationWindow
{

  private final GcWebService service = new GcWebService( UserProfileService.getInstance().getCurrentProfile() );

  public Garleno()
  {
    super( null );
    addMenuBar();
    addStatusLine();
  }

  @Override
  protected void configureShell( Shell shell )
  {
    super.configureShell( shell );
    shell.setText( AppConst.APP_NAME );
  }

  @Override
  protected Point getInitialSize()
  {
    return new Point( 800, 500 );
  }

  @Override
  protected MenuManager createMenuManager()
  {
    MenuManager bar = new MenuManager();
    MenuManager help = new MenuManager( Messages.getString( "Garleno.menuHelp" ) );
    help.add( action( "Garleno.actionAbout", () -> new AboutDialog( getShell() ).open() ) );
    bar.add( help );
    return bar;
  }

  private static Action action( String key, Runnable runnable )
  {
    return new Action( Messages.getString( key ) ) {

      @Override
      public void run()
      {
        runnable.run();
      }

    };
  }

}
