// Replaces the author's utility library (org.bacza.http): builds OkHttp requests.
package org.bacza.http;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.bacza.utils.StringPair;
import org.json.JSONObject;

public final class RequestUtils
{

  public static Request get( String url )
  {
    return new Request.Builder().url( url ).build();
  }

  public static Request delete( String url )
  {
    return new Request.Builder().url( url ).delete().build();
  }

  public static Request post( String url, List<StringPair> formFields )
  {
    FormBody.Builder body = new FormBody.Builder();
    formFields.forEach( field -> body.add( field.name, field.value ) );
    return new Request.Builder().url( url ).post( body.build() ).build();
  }

  public static Request post( String url, List<StringPair> headers, JSONObject body )
  {
    Request.Builder builder = new Request.Builder().url( url );
    headers.forEach( header -> builder.header( header.name, header.value ) );
    MediaType json = MediaType.get( "application/json; charset=utf-8" );
    return builder.post( RequestBody.create( body.toString(), json ) ).build();
  }

}
