/*
 * The text formats a site may accept for log text, as listed in LogOptions.
 */
package garleno.common.geocaching.api;

public enum LogFormat
{

  TEXT, MD

}
