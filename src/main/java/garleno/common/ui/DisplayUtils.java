/*
 * Gives SWT's default display, which Display.getDefault creates on first use if none exists.
 */
package garleno.common.ui;

import org.eclipse.swt.widgets.Display;

public final class DisplayUtils
{

  public static Display getDisplay()
  {
    return Display.getDefault();
  }

}
