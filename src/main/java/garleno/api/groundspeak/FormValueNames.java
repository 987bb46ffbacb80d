/*
 * Holds fixed lists of HTML form field names, one list per form: shared postback state, search
 * filters, the old and new log creation forms, log confirmation, login, reCAPTCHA and preferences.
 * The lists come from Arrays.asList, so adding or removing throws UnsupportedOperationException,
 * while set on an element would change the shared constant for every reader.
 */
package garleno.api.groundspeak;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings( "javadoc" )
public final class FormValueNames
{

  /**
   * These are the WebForms hidden fields that carry the event target, event argument, view state
   * and its generator between postbacks.
   */
  public static final List<String> NAMES_GENERAL_STATE = Arrays.asList( "__EVENTTARGET", "__EVENTARGUMENT", "__VIEWSTATE", "__VIEWSTATEGENERATOR" );

  /**
   * Each name has the SearchFiltersViewModel prefix, with nested properties joined by dots; ranges
   * use a pair such as Difficulty.Min and Difficulty.Max.
   */
  public static final List<String> NAMES_PLAY_SEARCH = Arrays.asList(
      "SearchFiltersViewModel.OriginKeyword",
      "SearchFiltersViewModel.OriginTreatment",
      "SearchFiltersViewModel.NonLimitingRegionId",
      "SearchFiltersViewModel.SearchRadiusViewModel.Radius",
      "SearchFiltersViewModel.GeocacheTypeIds",
      "SearchFiltersViewModel.Difficulty.Min",
      "SearchFiltersViewModel.Difficulty.Max",
      "SearchFiltersViewModel.Terrain.Min",
      "SearchFiltersViewModel.Terrain.Max",
      "SearchFiltersViewModel.ContainerTypeIds",
      "SearchFiltersViewModel.MinimumFavoritePoints",
      "SearchFiltersViewModel.CacheName",
      "SearchFiltersViewModel.IncludeNonFindsByUsernames",
      "SearchFiltersViewModel.HiddenByUsernames",
      "SearchFiltersViewModel.SelectedAvailableCountriesAndRegions",
      "SearchFiltersViewModel.CountryIds",
      "SearchFiltersViewModel.RegionIds",
      "SearchFiltersViewModel.FoundOption",
      "SearchFiltersViewModel.OwnedOption",
      "SearchFiltersViewModel.EnabledOption",
      "SearchFiltersViewModel.PremiumOnlyOption",
      "SearchFiltersViewModel.CorrectedCoordinatesOption",
      "SearchFiltersViewModel.PersonalGeocacheNoteOption" );
  /**
   * The $-separated names are WebForms control unique ids, built from the path of nested
   * containers down to each control.
   */
  public static final List<String> NAMES_CREATE_LOG = Arrays.asList(
      "ctl00$ContentBody$LogBookPanel1$uxLogCreationSource", // log creation source?
      "ctl00$ContentBody$LogBookPanel1$ddLogType", // log type
      "ctl00$ContentBody$LogBookPanel1$uxDateVisited", // log date
      "ctl00$ContentBody$LogBookPanel1$uxLogInfo", // log text
      "ctl00$ContentBody$LogBookPanel1$btnSubmitLog" ); // button: submit
  /**
   * The newer log form has a single field in this list, logType.
   */
  public static final List<String> NAMES_CREATE_LOG_NEW = Arrays.asList( "logType" );
  /**
   * Repeats the creation source, log type and log text names of the creation form, but drops the
   * visit date and submit button in favour of cancel and confirm buttons.
   */
  public static final List<String> NAMES_CONFIRM_LOG = Arrays.asList(
      "ctl00$ContentBody$LogBookPanel1$uxLogCreationSource", // log creation source?
      "ctl00$ContentBody$LogBookPanel1$ddLogType", // log type
      "ctl00$ContentBody$LogBookPanel1$uxLogInfo", // log text
      "ctl00$ContentBody$LogBookPanel1$btnCancel", // button: cancel
      "ctl00$ContentBody$LogBookPanel1$btnConfirm" ); // button: confirm
  public static final List<String> NAMES_LOGIN = Arrays.asList( "UsernameOrEmail", "Password" );
  public static final List<String> NAMES_RECAPTCHA = Arrays.asList( "recaptcha_challenge_field", "recaptcha_response_field" );
  public static final List<String> NAMES_PREFERENCES = Arrays.asList( "SelectedCultureCode", "SelectedTimeZone", "SelectedDateFormat", "DistanceUnits", "SelectedGPXVersion" );


}
