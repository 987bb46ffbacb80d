/*
 * Keeps one WebClient per profile name, made on first request and shared after that. shutdown
 * stops all of them and empties the map, so a later getClient makes fresh clients.
 */
package garleno.http;

import garleno.common.app.UserProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bacza.http.WebClient;

/**
 * One web client a profile, so each profile keeps its own site sessions.
 */
public final class WebClientManager
{

  private static final WebClientManager instance = new WebClientManager();

  private final Map<String, WebClient> clients = new ConcurrentHashMap<>();

  public static WebClientManager getInstance()
  {
    return instance;
  }

  public WebClient getClient( UserProfile profile )
  {
    // On a ConcurrentHashMap, computeIfAbsent makes at most one client per name even when threads
    // ask at once; profiles with equal names share a client.
    return clients.computeIfAbsent( profile.getName(), name -> new WebClient() );
  }

  public void shutdown()
  {
    clients.values().forEach( WebClient::shutdown );
    clients.clear();
  }

}
