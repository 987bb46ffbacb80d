/*
 * System properties read once when the class loads, plus two one-line banners built from them: OS
 * name, version and architecture, and Java version with vendor.
 */
package garleno.app;

@SuppressWarnings( "javadoc" )
public final class SysConst
{

  public static final String OS_NAME = System.getProperty( "os.name" );
  public static final String OS_ARCH = System.getProperty( "os.arch" );
  public static final String JAVA_SPEC_VERSION = System.getProperty( "java.specification.version" );

  public static final String OS_BANNER = String.format( "%s %s (%s)", OS_NAME, System.getProperty( "os.version" ), OS_ARCH );
  public static final String JAVA_BANNER = String.format( "Java %s (%s)", System.getProperty( "java.version" ), System.getProperty( "java.vendor" ) );

}
