/*
 * A single process-wide instance, created eagerly when the class loads.
 */
package garleno.common.scripting;

public final class ScriptingManager
{

  private static final ScriptingManager instance = new ScriptingManager();

  public static ScriptingManager getInstance()
  {
    return instance;
  }

}
