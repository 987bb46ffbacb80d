/*
 * Declares what the app asks of one geocaching site: signing in and out, account info, single
 * geocaches, find statistics, and posting a field note as a log. Most calls take an AsyncContext
 * for progress, but getUserStats takes the monitor directly. Calls throw LoginRequiredException
 * when the site wants a sign-in, and implementations are Closeable so their resources can be
 * released.
 */
package garleno.common.geocaching.api;

import garleno.api.groundspeak.InvalidLogTypeException;
import garleno.common.app.SiteProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.GeocacheItem;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.AsyncContext;
import garleno.common.stats.GeocacheTypeCounter;
import garleno.common.ws.LoginRequiredException;

import java.io.Closeable;
import java.io.IOException;

import org.bacza.data.parsers.ParseException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A geocaching site's services.
 */
public interface IGeocachingApi extends Closeable
{

  GeocacheSite getSite();

  SiteProfile getUserInfo( AsyncContext ctx ) throws IOException, ParseException, LoginRequiredException;

  /**
   * The tests show that for GcWebService a wrong password throws LoginRequiredException instead of
   * returning false.
   */
  boolean login( AsyncContext ctx, String username, String password ) throws IOException, ParseException, LoginRequiredException;

  boolean logout( AsyncContext ctx ) throws IOException, ParseException, LoginRequiredException;

  GeocacheItem getGeocacheByCode( AsyncContext ctx, String code ) throws IOException, LoginRequiredException;

  GeocacheItem getGeocacheByGuid( AsyncContext ctx, String guid ) throws IOException, LoginRequiredException;

  GeocacheTypeCounter getUserStats( IProgressMonitor monitor ) throws IOException, LoginRequiredException;

  /**
   * Throws InvalidLogTypeException when the geocache does not take the note's log type; the tests
   * show the note then stays on the site.
   */
  PostLogResult postLog( AsyncContext ctx, FieldNoteItem item ) throws InvalidLogTypeException, IOException, ParseException, LoginRequiredException;

}
