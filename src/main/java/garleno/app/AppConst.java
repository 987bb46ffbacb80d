package garleno.app;

@SuppressWarnings( "javadoc" )
public final class AppConst
{


  public static final String APP_NAME = "GarleNo Lite";

  /**
   * The version appears in the startup log, the SWT display info and the usage event.
   */
  public static final String APP_VERSION = "1.0.16";
  public static final String APP_URL_HOMEPAGE = "https://www.app-homepage.example";
  public static final String APP_URL_FANPAGE = "https://fanpage.example";
  public static final String APP_URL_BMC = "https://donate.example";
  public static final String APP_URL_EMAIL = "author@mail.example";

  public static final String APP_COPYRIGHT = "\u00a9 2015-2024 Sample Author.";


}
