/*
 * Constant English labels for site tasks, shaped for the task and details of a WsTaskInfo.
 * TASK_DETAILS_LOGIN_ERR is detail text, not a task name. These are plain literals, unlike
 * CommonMessages, which looks its text up through Messages.
 */
package garleno.common.geocaching;

@SuppressWarnings( "javadoc" )
public final class GeocachingTaskNames
{

  public static final String TASK_LOGIN = "Logging in";
  public static final String TASK_DETAILS_LOGIN_ERR = "Wrong user name or password.";
  public static final String TASK_GET_USER_INFO = "Getting user info";
  public static final String TASK_GET_USER_PREFS = "Getting user preferences";
  public static final String TASK_GET_USER_STATS = "Getting user statistics";
  public static final String TASK_GET_GEOCACHE = "Getting geocache";
  public static final String TASK_GET_MY_CACHES = "Getting owned geocaches";
  public static final String TASK_GET_FIELD_NOTES = "Getting field notes";
  public static final String TASK_DELETE_FIELD_NOTE = "Deleting field note";
  public static final String TASK_POST_LOG = "Posting log";

}
