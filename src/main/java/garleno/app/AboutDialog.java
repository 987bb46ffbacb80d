package garleno.app;

import garleno.common.GlobalUtils;
import garleno.common.Messages;
import garleno.common.app.UserProfileService;
import garleno.common.ui.DialogUtils;

import org.bacza.http.URLUtils;
import org.bacza.utils.DesktopUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class AboutDialog extends Dialog
{


  /**
   * The click count belongs to this dialog instance, so it starts again at zero each time a new
   * dialog is created.
   */
  private int clickCount = 0;
  private static final int CLICK_MAX = 5;


  public AboutDialog( Shell parentShell )
  {
    super( parentShell );
  }


  @Override
  protected Control createDialogArea( Composite parent )
  {
    getShell().setText( Messages.getString( "AboutDialog.title" ) );

    // The cast relies on the default dialog area having a GridLayout; setting two columns makes
    // the children fill the left and right cells in turn.
    Composite container = (Composite)super.createDialogArea( parent );
    ((GridLayout)container.getLayout()).verticalSpacing = 2;
    ((GridLayout)container.getLayout()).horizontalSpacing = 24;
    ((GridLayout)container.getLayout()).numColumns = 2;

    container.setBackground( SWTResourceManager.getColor( SWT.COLOR_WHITE ) );

    Label logo = new Label( container, SWT.NONE );
    logo.setBackground( SWTResourceManager.getColor( SWT.COLOR_WHITE ) );

    // Clicking the logo repeatedly unlocks the advanced configuration
    logo.addMouseListener( new MouseAdapter() {

      @Override
      public void mouseDown( MouseEvent e )
      {
        // Clicks one to four only raise the count. The fifth click reaches 5 and triggers the
        // unlock, and the outer check then stops later clicks from showing the notice again.
        if ( clickCount < CLICK_MAX ) {
          clickCount++;
          if ( clickCount >= CLICK_MAX ) {
            GlobalUtils.getInstance().setData( "garleno.config.advanced", 1 );
            DialogUtils.showInfo( Messages.getString( "AboutDialog.advancedConfigUnlocked" ) );
          }
        }
      }

    } );

    logo.setImage( SWTResourceManager.getImage( AboutDialog.class, "/images/logo_64.png" ) );

    StyledText styledText = new StyledText( container, SWT.READ_ONLY );
    styledText.setBackground( SWTResourceManager.getColor( SWT.COLOR_WHITE ) );
    initText( styledText );
    // Disabled so the text takes no mouse or keyboard input; READ_ONLY alone would still allow a
    // caret and a selection.
    styledText.setEnabled( false );

    // Fills the left cell so that the link block lines up under the text in the right column.
    new Label( container, SWT.NONE );

    Composite composite = new Composite( container, SWT.NONE );
    composite.setBackground( SWTResourceManager.getColor( SWT.COLOR_WHITE ) );
    GridLayout gl_composite = new GridLayout( 1, false );
    gl_composite.marginBottom = 5;
    gl_composite.marginTop = 2;
    gl_composite.marginWidth = 0;
    gl_composite.verticalSpacing = 2;
    composite.setLayout( gl_composite );
    composite.setLayoutData( new GridData( SWT.FILL, SWT.TOP, false, false, 1, 1 ) );

    Link linkHome = new Link( composite, SWT.NONE );
    linkHome.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );
    linkHome.addListener( SWT.Selection, new Listener() {

      @Override
      public void handleEvent( Event event )
      {
        DesktopUtils.openUrl( AppConst.APP_URL_HOMEPAGE );
      }

    } );

    linkHome.setBackground( SWTResourceManager.getColor( SWT.COLOR_WHITE ) );
    // The <a> tags make SWT render the text as a link. The visible text drops the protocol, while
    // a click opens the full URL.
    linkHome.setText( String.format( "<a>%s</a>", URLUtils.stripProtocol( AppConst.APP_URL_HOMEPAGE ) ) );

    Link linkEmail = new Link( composite, SWT.NONE );
    linkEmail.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );
    linkEmail.addSelectionListener( new SelectionAdapter() {

      @Override
      public void widgetSelected( SelectionEvent e )
      {
        // Prefixes the address with mailto: so that the desktop opens a mail client rather than a
        // browser.
        String mailto = String.format( "mailto:%s", AppConst.APP_URL_EMAIL );
        DesktopUtils.openUrl( mailto );
      }

    } );

    linkEmail.setBackground( SWTResourceManager.getColor( SWT.COLOR_WHITE ) );
    linkEmail.setText( String.format( "<a>%s</a>", AppConst.APP_URL_EMAIL ) );

    // This empty label and the next fill the left cells, which keeps the id caption and the id
    // field in the right column.
    new Label( container, SWT.NONE );

    Label labelAppid = new Label( container, SWT.NONE );
    labelAppid.setBackground( SWTResourceManager.getColor( SWT.COLOR_WHITE ) );
    labelAppid.setText( Messages.getString( "AboutDialog.installationId" ) );

    new Label( container, SWT.NONE );

    Text appid = new Text( container, SWT.BORDER );
    // A non-editable Text is used instead of a Label so that the id can be selected and copied.
    appid.setEditable( false );
    appid.setText( UserProfileService.getInstance().getAppId() );
    appid.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );

    return container;
  }


  protected void initText( StyledText styledText )
  {
    String text = String.format(
        "%s%n%s %s%n%s",
        AppConst.APP_NAME,
        Messages.getString( "AboutDialog.version" ),
        AppConst.APP_VERSION,
        AppConst.APP_COPYRIGHT );
    styledText.setText( text );
  }


  @Override
  protected void createButtonsForButtonBar( Composite parent )
  {
    // OK is the only button and also the default one, so Enter closes the dialog.
    createButton( parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true );
  }


}
