package garleno.api.groundspeak;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the site for English pages, which the parsers read.
 */
public class GcWebExecutor implements Interceptor
{

  @Override
  public Response intercept( Chain chain ) throws IOException
  {
    return chain.proceed( chain.request().newBuilder().header( "Accept-Language", "en-US,en;q=0.8" ).build() );
  }

}
