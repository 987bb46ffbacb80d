// Replaces the author's utility library (org.bacza.data.json): builds org.json values.
package org.bacza.data.json;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONUtils
{

  public static JSONObject createObject()
  {
    return new JSONObject();
  }

  public static JSONObject createObject( JSONArray parent )
  {
    JSONObject object = new JSONObject();
    parent.put( object );
    return object;
  }

  public static JSONArray createArray()
  {
    return new JSONArray();
  }

}
