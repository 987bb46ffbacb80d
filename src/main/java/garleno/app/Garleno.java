/*
 * JFace application window that shows log drafts in a four-column table, with menus whose actions
 * call one shared GcWebService. Each action gathers input on the UI thread, runs the network work
 * through runTask inside a modal progress dialog, and then updates the table, the status line or
 * an info dialog only when a non-null result came back. A failure or a cancellation also comes
 * back as null, so null means stop for every action. The table's selection feeds postLog, which
 * loads the draft's full text before asking whether to post it.
 */
package garleno.app;

import garleno.api.groundspeak.GcWebService;
import garleno.common.Messages;
import garleno.common.app.SiteProfile;
import garleno.common.app.UserProfileService;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.GeocacheItem;
import garleno.common.plugins.AsyncContext;
import garleno.common.stats.GeocacheTypeCounter;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.MessageUtils;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The main window. Each menu action runs its site task through a progress dialog.
 */
public class Garleno extends ApplicationWindow
{

  private static final Log log = LogFactory.getLog( Garleno.class );

  /**
   * Message keys for the column headers, in the order FieldNoteLabelProvider's column indexes
   * expect; the last key marks the wide text column.
   */
  private static final String[] COLUMNS = { "Garleno.columnCode", "Garleno.columnLogType", "Garleno.columnDate", "Garleno.columnText" };

  /**
   * Built with the window for the current user profile; every menu action uses this one instance.
   */
  private final GcWebService service = new GcWebService( UserProfileService.getInstance().getCurrentProfile() );

  private TableViewer viewer;

  /**
   * A site task, run off the UI thread.
   */
  private interface Task<T>
  {
    T run( AsyncContext ctx ) throws Exception;
  }

  public Garleno()
  {
    // No parent shell, so the window is top-level; the menu bar and status line are requested
    // before the window is created, so createMenuManager is called and setStatus has a line to
    // write to.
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
  protected Control createContents( Composite parent )
  {
    // viewer is assigned only when the window's contents are built, so actions that use it rely on
    // the window being open.
    viewer = new TableViewer( parent, SWT.BORDER | SWT.FULL_SELECTION );
    viewer.getTable().setHeaderVisible( true );
    for ( String key : COLUMNS ) {
      TableColumn column = new TableColumn( viewer.getTable(), SWT.NONE );
      column.setText( Messages.getString( key ) );
      // The text column gets 400 pixels and the others 120.
      column.setWidth( key.equals( COLUMNS[3] ) ? 400 : 120 );
    }
    // ArrayContentProvider accepts the List later passed to setInput.
    viewer.setContentProvider( ArrayContentProvider.getInstance() );
    viewer.setLabelProvider( new FieldNoteLabelProvider() );
    return viewer.getTable();
  }

  @Override
  protected MenuManager createMenuManager()
  {
    MenuManager bar = new MenuManager();
    MenuManager account = menu( bar, "Garleno.menuAccount" );
    account.add( action( "Garleno.actionLogin", this::login ) );
    account.add( action( "Garleno.actionLogout", this::logout ) );
    MenuManager notes = menu( bar, "Garleno.menuFieldNotes" );
    notes.add( action( "Garleno.actionRefresh", this::refreshFieldNotes ) );
    notes.add( action( "Garleno.actionPostLog", this::postLog ) );
    MenuManager geocaching = menu( bar, "Garleno.menuGeocaching" );
    geocaching.add( action( "Garleno.actionGeocache", this::showGeocache ) );
    geocaching.add( action( "Garleno.actionStatistics", this::showStatistics ) );
    geocaching.add( action( "Garleno.actionMyGeocaches", this::showMyGeocaches ) );
    MenuManager help = menu( bar, "Garleno.menuHelp" );
    help.add( action( "Garleno.actionAbout", () -> new AboutDialog( getShell() ).open() ) );
    return bar;
  }

  private static MenuManager menu( MenuManager bar, String key )
  {
    MenuManager menu = new MenuManager( Messages.getString( key ) );
    bar.add( menu );
    return menu;
  }

  private static Action action( String key, Runnable runnable )
  {
    // Adapts a Runnable to a JFace Action with a localized label.
    return new Action( Messages.getString( key ) ) {

      @Override
      public void run()
      {
        runnable.run();
      }

    };
  }

  /**
   * Runs the task with a progress dialog; an error reaches the user as a dialog and gives null.
   */
  private <T> T runTask( Task<T> task )
  {
    // A one-element array lets the lambda hand back its result, since captured locals must be
    // effectively final; it stays null when the task fails or is cancelled.
    Object[] result = new Object[1];
    try {
      // fork true runs the task on a separate thread while this call blocks in the modal dialog;
      // cancelable false shows no cancel button.
      new ProgressMonitorDialog( getShell() ).run( true, false, monitor -> {
        try {
          result[0] = task.run( new AsyncContext( monitor ) );
        }
        catch ( Exception e ) {
          // The dialog's runnable may throw only InvocationTargetException or
          // InterruptedException, so any task exception, checked or unchecked, is wrapped here and
          // unwrapped below.
          throw new InvocationTargetException( e );
        }
      } );
    }
    catch ( InvocationTargetException e ) {
      log.debug( "Task failed", e.getCause() );
      // The original cause is shown to the user, and the method goes on to return null.
      MessageUtils.showException( e.getCause() );
    }
    catch ( InterruptedException e ) {
      log.debug( "Task cancelled", e );
    }
    // Unchecked cast: the caller's T must match what the task returned.
    @SuppressWarnings( "unchecked" )
    T value = (T)result[0];
    return value;
  }

  private String ask( String key, int style )
  {
    // Blank starting value and no validator; the text style is widened with the caller's bits, for
    // example SWT.PASSWORD to mask the password.
    InputDialog dialog = new InputDialog( getShell(), AppConst.APP_NAME, Messages.getString( key ), "", null ) {

      @Override
      protected int getInputTextStyle()
      {
        return super.getInputTextStyle() | style;
      }

    };
    // Cancel gives null, which callers take as a stop.
    return dialog.open() == Window.OK ? dialog.getValue() : null;
  }

  private void login()
  {
    String username = ask( "Garleno.askUsername", SWT.NONE );
    // The password is asked only after a username was given; cancelling either prompt leaves
    // password null and nothing runs.
    String password = username == null ? null : ask( "Garleno.askPassword", SWT.PASSWORD );
    if ( password != null ) {
      // User info is fetched only when login returns true; otherwise the task gives null and the
      // status line stays as it was.
      SiteProfile profile = runTask( ctx -> service.login( ctx, username, password ) ? service.getUserInfo( ctx ) : null );
      if ( profile != null ) {
        setStatus( String.format( Messages.getString( "Garleno.loggedIn" ), profile.getLogin() ) );
      }
    }
  }

  private void logout()
  {
    // Boolean.TRUE.equals is false for both null and false, so a failed task and a rejected logout
    // both leave the status unchanged.
    if ( Boolean.TRUE.equals( runTask( service::logout ) ) ) {
      setStatus( Messages.getString( "Garleno.loggedOut" ) );
    }
  }

  private void refreshFieldNotes()
  {
    List<FieldNoteItem> notes = runTask( service::getFieldNotes );
    if ( notes != null ) {
      // The table is replaced only on success; a failure keeps the old rows.
      viewer.setInput( notes );
    }
  }

  private void postLog()
  {
    // The first selected draft, or null when nothing is selected.
    FieldNoteItem item = (FieldNoteItem)viewer.getStructuredSelection().getFirstElement();
    // Details are loaded into the same item before the prompt; the lambda returns item so a null
    // from runTask can only mean failure.
    if ( item == null || runTask( ctx -> {
      service.getFieldNoteDetails( ctx, item );
      return item;
    } ) == null ) {
      return;
    }
    // Confirmation text: geocache code and log type, a blank line, then the note.
    String message = String.format( "%s, %s%n%n%s", item.getGeocacheCode(), item.getLogType(), item.getLogText() );
    // The toggle's answer becomes visitTrackables, and it starts unchecked.
    MessageDialogWithToggle dialog = MessageDialogWithToggle.openOkCancelConfirm( getShell(), AppConst.APP_NAME, message, Messages.getString( "Garleno.visitTrackables" ), false, null, null );
    if ( dialog.getReturnCode() == Window.OK ) {
      item.setVisitTrackables( dialog.getToggleState() );
      // Only a non-null result from postLog removes the draft from the table and sets the status.
      if ( runTask( ctx -> service.postLog( ctx, item ) ) != null ) {
        viewer.remove( item );
        setStatus( Messages.getString( "Garleno.logPosted" ) );
      }
    }
  }

  private void showGeocache()
  {
    String code = ask( "Garleno.askGeocache", SWT.NONE );
    if ( code != null ) {
      // Input starting with GC in any letter case is sent as a code and anything else as a guid,
      // so gc12ab is a code and abc-123 a guid.
      boolean isCode = code.toUpperCase().startsWith( "GC" );
      GeocacheItem gc = runTask( ctx -> isCode ? service.getGeocacheByCode( ctx, code ) : service.getGeocacheByGuid( ctx, code ) );
      if ( gc != null ) {
        // Formatted in the default locale's date style.
        String hidden = DateFormat.getDateInstance().format( gc.hiddenDate );
        DialogUtils.showInfo( String.format( Messages.getString( "Garleno.geocache" ), gc.code, gc.name, gc.type, gc.owner, hidden ) );
      }
    }
  }

  private void showStatistics()
  {
    // This service call takes only the progress monitor, not the whole context.
    GeocacheTypeCounter stats = runTask( ctx -> service.getUserStats( ctx.getMonitor() ) );
    if ( stats != null ) {
      StringBuilder text = new StringBuilder();
      // One line per type with its count, followed by the localized total line.
      stats.getCounts().forEach( ( type, count ) -> text.append( String.format( "%s: %d%n", type, count ) ) );
      DialogUtils.showInfo( text + String.format( Messages.getString( "Garleno.total" ), stats.getTotal() ) );
    }
  }

  private void showMyGeocaches()
  {
    List<GeocacheItem> caches = runTask( service::getMyCaches );
    if ( caches != null ) {
      StringBuilder text = new StringBuilder();
      // Code and name separated by two spaces, one line per cache.
      caches.forEach( gc -> text.append( String.format( "%s  %s%n", gc.code, gc.name ) ) );
      DialogUtils.showInfo( text.toString() );
    }
  }

  /**
   * Maps a FieldNoteItem to cell texts by column index: code, log type, date and time in the
   * default locale, and the note for index 3 or any other index.
   */
  private static class FieldNoteLabelProvider extends LabelProvider implements ITableLabelProvider
  {

    @Override
    public Image getColumnImage( Object element, int columnIndex )
    {
      // No column shows an image.
      return null;
    }

    @Override
    public String getColumnText( Object element, int columnIndex )
    {
      FieldNoteItem item = (FieldNoteItem)element;
      return switch ( columnIndex ) {
        case 0 -> item.getGeocacheCode();
        case 1 -> String.valueOf( item.getLogType() );
        case 2 -> DateFormat.getDateTimeInstance().format( item.getLogDate() );
        default -> item.getLogText();
      };
    }

  }

}
