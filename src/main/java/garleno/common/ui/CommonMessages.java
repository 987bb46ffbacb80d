/*
 * Localized message text, looked up once when the class is first loaded.
 */
package garleno.common.ui;

import garleno.common.Messages;

@SuppressWarnings( "javadoc" )
public final class CommonMessages
{

  public static final String MSG_INV_RESP = Messages.getString( "CommonMessages.invalidResponse" );

}
