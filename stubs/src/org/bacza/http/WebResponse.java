// Replaces the author's utility library (org.bacza.http): a reply of the site.
package org.bacza.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.Response;

public class WebResponse implements AutoCloseable
{

  final Response response;

  public WebResponse( Response response )
  {
    this.response = response;
  }

  public String getContentText() throws IOException
  {
    return response.body().string();
  }

  public URI getLastURI()
  {
    return response.request().url().uri();
  }

  @Override
  public void close()
  {
    response.close();
  }

}
