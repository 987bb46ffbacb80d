/*
 * Gives the preference store held by the ConfigManager singleton, so every caller gets that one
 * store.
 */
package garleno.common.ui.preferences;

import garleno.common.app.ConfigManager;

import org.eclipse.jface.preference.IPreferenceStore;

public final class PreferenceStoreManager
{

  public static IPreferenceStore getStore()
  {
    return ConfigManager.getInstance().getStore();
  }

}
