/*
 * Talks to the geocaching site through its HTML pages and JSON endpoints to implement
 * IGeocachingApi. Each operation builds an OkHttp request and runs it through the instance's
 * WebClient. HTML replies are parsed with Jsoup and usually checked for a logged-in state before
 * data is extracted; JSON replies go to project parsers. A bearer auth token and a CSRF token are
 * cached on the instance and fetched again when expired. Posting a log is the longest path: it
 * loads the log page, checks the log type against data embedded in that page, sends a JSON payload
 * with the CSRF header, and then deletes the matching draft.
 */
package garleno.api.groundspeak;

import static org.bacza.utils.AssertUtils.checkArgument;
import static org.bacza.utils.AssertUtils.notEmpty;
import static org.bacza.utils.AssertUtils.notNull;

import garleno.api.groundspeak.json.GetTokenParser;
import garleno.api.groundspeak.json.LogDraftsDataParser;
import garleno.api.groundspeak.json.LogDraftsParser;
import garleno.api.groundspeak.mappers.LogType2IdMapper;
import garleno.common.app.SiteProfile;
import garleno.common.app.StorageService;
import garleno.common.app.UserProfile;
import garleno.common.data.DataReaderContext;
import garleno.common.data.DataReaderUtils;
import garleno.common.data.DataStoreListAdapter;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.GeocacheItem;
import garleno.common.data.parsers.JsonParser;
import garleno.common.data.parsers.ParserException;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocachingTaskNames;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.geocaching.api.LogFormat;
import garleno.common.geocaching.api.LogOptions;
import garleno.common.geocaching.api.PostLogResult;
import garleno.common.plugins.AsyncContext;
import garleno.common.stats.GeocacheTypeCounter;
import garleno.common.ui.CommonMessages;
import garleno.common.ui.MessageUtils;
import garleno.common.ui.preferences.PreferenceStoreManager;
import garleno.common.ws.LoginRequiredException;
import garleno.common.ws.WsTaskInfo;
import garleno.common.ws.WsUtils;
import garleno.http.WebClientManager;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bacza.data.html.DocumentData;
import org.bacza.data.html.FormData;
import org.bacza.data.html.FormDataUtils;
import org.bacza.data.html.FormElement;
import org.bacza.data.html.FormValue;
import org.bacza.data.html.FormValueOption;
import org.bacza.data.html.LoginAssert;
import org.bacza.data.json.JSONUtils;
import org.bacza.data.json.JWTHelper;
import org.bacza.data.parsers.ParseAssert;
import org.bacza.data.parsers.ParseException;
import org.bacza.http.RequestUtils;
import org.bacza.http.URLUtils;
import org.bacza.http.WebClient;
import org.bacza.http.WebResponse;
import org.bacza.http.WebResponseUtils;
import org.bacza.utils.AssertUtils;
import org.bacza.utils.CalendarUtils;
import org.bacza.utils.DateUtils;
import org.bacza.utils.FileUtils;
import org.bacza.utils.StringPair;
import org.bacza.utils.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GcWebService implements IGeocachingApi {

	private static final Log log = LogFactory.getLog(GcWebService.class);

	public static final GeocacheSite SITE = GeocacheSite.GC;
	public static final String SITE_NAME = SITE.getSiteName();

	public static final LogOptions LOG_OPTIONS = new LogOptions(
			4000, LogFormat.TEXT, LogFormat.MD);

	/**
	 * Every relative path passed to getUrl resolves against this root, which the system property
	 * garleno.gc.url can replace, for example to point at another host.
	 */
	private static final String BASE_URL_HTTPS = System.getProperty("garleno.gc.url", "https://www.geocaching.com/");

	/**
	 * Resolved once when the class loads, through the StorageService singleton; writeFile joins
	 * dump file names onto it.
	 */
	private static final String LOGS_PATH = StorageService.getInstance().getLogsPath("geocaching.com");

	/**
	 * One client per service instance, derived from the profile's shared client and wrapped with a
	 * GcWebExecutor.
	 */
	private final WebClient client;

	/**
	 * Filled lazily by getAuthToken and kept until hasExpired reports true; it is never cleared
	 * here, even after a failed type or emptiness check.
	 */
	private GcAuthToken authToken;
	/**
	 * Same lazy pattern as authToken, but expiry is tested with isExpired and only the token
	 * string leaves this class.
	 */
	private GcCsrfToken csrfToken;

	/**
	 * Written only by saveCurrentState and read only by the inspection methods that print the
	 * first form of a fetched page.
	 */
	private DocumentData htmlData;

	/**
	 * Read once per instance from the preference store, so changing the setting affects only
	 * services created afterwards.
	 */
	private boolean logPages = PreferenceStoreManager.getStore().getBoolean("garleno.preferences.devel.log_pages");

	// For debugging
	protected void print(String msg, Object... args) {
		// The text is formatted before the trace level is checked, and msg is always treated as a
		// format string, so a literal percent sign in msg must be doubled even when no args are
		// given.
		log.trace(String.format(msg, args));
	}

	private static String getUrl(String path) {
		// A leading-slash path such as "/play/search" replaces any path on the base, giving a full
		// address on the same host.
		return URLUtils.absAsString(BASE_URL_HTTPS, path);
	}

	public static String getListingUrlByCode(String code) {
		// The code is inserted with %s and no URL encoding, so callers must pass a plain cache
		// code.
		return getUrl(String.format("/seek/cache_details.aspx?wp=%s", code));
	}

	public static String getListingUrlByGuid(String guid) {
		return getUrl(String.format("/seek/cache_details.aspx?guid=%s", guid));
	}

	public static String getNewLogUrl(String code) {
		// Builds the page address for a new log on the cache with this code.
		return getUrl(String.format("/live/geocache/%s/log", code));
	}

	public GcWebService(UserProfile profile) {
		// The GcWebExecutor passed here is given to the new client built from the profile's shared
		// client.
		this.client = WebClientManager.getInstance().getClient(profile).newClient(new GcWebExecutor());
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	public GeocacheSite getSite() {
		return SITE;
	}

	private void saveCurrentState(Document doc) {
		// Replaces the previous snapshot; the inspection methods call this right before they read
		// htmlData.
		this.htmlData = new DocumentData(doc);
	}

	protected WsTaskInfo getTaskInfo(String task) {
		// Only the task name varies; the site name is always this service's site.
		return new WsTaskInfo(SITE_NAME, task);
	}

	/**
	 * Returns the cached token while it is still valid and fetches a new one otherwise. The result
	 * must then be a non-empty bearer token, and the type test ignores case, so "Bearer" passes.
	 * Any other state raises IOException. Callers such as getFieldNotes invoke this only to keep
	 * the cache fresh and ignore the return value.
	 */
	protected GcAuthToken getAuthToken(AsyncContext ctx, WsTaskInfo info)
			throws IOException, ParseException, LoginRequiredException {

		if (authToken == null || authToken.hasExpired()) {
			authToken = getAuthTokenImpl(ctx, info);
		}

		if (authToken == null) {
			throw new IOException("Error getting auth token");
		}

		if (!StringUtils.equalsIgnoreCase(authToken.getType(), "bearer")) {
			throw new IOException("Unsupported auth token type");
		}

		if (StringUtils.isEmpty(authToken.getToken())) {
			throw new IOException("Empty auth token");
		}

		return authToken;
	}

	/**
	 * Performs the actual GET of the token endpoint. A reply that is not JSON, such as an HTML
	 * sign-in page, is first handed to WsUtils.getDocDataWithLoginCheck with the task info, and
	 * only then is ParseException thrown. A JSON reply is read by GetTokenParser, and its
	 * ParserException is rewrapped as ParseException.
	 */
	protected GcAuthToken getAuthTokenImpl(AsyncContext ctx, WsTaskInfo info)
			throws IOException, ParseException, LoginRequiredException {

		log.trace("Requesting auth token...");

		Request request = RequestUtils.get(getUrl("/account/oauth/token"));

		try (WebResponse response = client.execute(request)) {

			boolean isJson = WebResponseUtils.isJsonResponse(response);
			if (!isJson) {
				WsUtils.getDocDataWithLoginCheck(response, info);
				throw new ParseException("Invalid content type");
			}

			String json = response.getContentText();

			try {

				// The reader context is tied to the caller's progress monitor, so the parser
				// reports through the same monitor as the calling task.
				DataReaderContext readerContext = DataReaderUtils.createDataReaderContext(ctx.getMonitor());
				GetTokenParser parser = new GetTokenParser(readerContext);
				JsonParser.parse(json, parser);

				return parser.getToken();

			} catch (ParserException e) {
				log.debug("Error", e);
				throw new ParseException(e);
			}
		}
	}

	/**
	 * Same caching and validation as getAuthToken, without the bearer type check. Only the token
	 * string is returned, so the expiry bookkeeping stays inside GcCsrfToken.
	 */
	protected String getCsrfToken(AsyncContext ctx, WsTaskInfo info)
			throws IOException, ParseException, LoginRequiredException {

		if (csrfToken == null || csrfToken.isExpired()) {
			csrfToken = getCsrfTokenImpl(ctx, info);
		}

		if (csrfToken == null) {
			throw new IOException("Error getting auth token");
		}

		if (StringUtils.isEmpty(csrfToken.getToken())) {
			throw new IOException("Empty auth token");
		}

		return csrfToken.getToken();
	}

	/**
	 * Gets a CSRF token from a JSON endpoint. A non-JSON reply goes through the same login check
	 * as the auth token request, and a body that is not a valid JSON object becomes
	 * ParseException.
	 */
	protected GcCsrfToken getCsrfTokenImpl(AsyncContext ctx, WsTaskInfo info)
			throws IOException, ParseException, LoginRequiredException {

		log.trace("Requesting auth token...");

		Request request = RequestUtils.get(getUrl("/api/auth/csrf"));

		try (WebResponse response = client.execute(request)) {

			boolean isJson = WebResponseUtils.isJsonResponse(response);
			if (!isJson) {
				WsUtils.getDocDataWithLoginCheck(response, info);
				throw new ParseException("Invalid content type");
			}

			try {
				String text = response.getContentText();
				JSONObject json = new JSONObject(text);

				// optString with a null default means a reply without the csrfToken field produces
				// a token holding null; getCsrfToken then rejects it as empty.
				return new GcCsrfToken(json.optString("csrfToken", null));

			} catch (JSONException e) {
				log.debug("Error", e);
				throw new ParseException(e);
			}
		}
	}

	/**
	 * Needs no page of its own: the profile is decoded from claims inside the bearer token's JWT,
	 * so the only network call is a possible token refresh.
	 */
	@Override
	public SiteProfile getUserInfo(AsyncContext ctx)
			throws IOException, ParseException, LoginRequiredException {

		AssertUtils.notNull(ctx, "ctx");

		log.trace("Getting user info...");

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_USER_INFO);
		GcAuthToken token = getAuthToken(ctx, info);

		JWTHelper jwt = new JWTHelper(token.getToken());

		// The name claim becomes the login and the nameidentifier claim becomes the id; the "pgd"
		// claim is stored as the uuid. SiteProfile takes them in the order id, uuid, login.
		String login = jwt.getClaimAsString("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/name");
		String id = jwt.getClaimAsString("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/nameidentifier");
		String uuid = jwt.getClaimAsString("pgd");

		return new SiteProfile(getSite(), id, uuid, login);
	}

	/**
	 * Loads the sign-in page and, when it has a login form, fills in the username and password and
	 * posts the form. The outcome is verified with GcLoginAssert on either the sign-in page or the
	 * reply to the post. Success returns true and every failure is an exception, so the boolean is
	 * never false.
	 */
	@Override
	public boolean login(AsyncContext ctx, String username, String password)
			throws IOException, ParseException, LoginRequiredException {

		log.trace("Logging in...");

		WsTaskInfo info = new WsTaskInfo(getSite().getSiteName(),
				GeocachingTaskNames.TASK_LOGIN,
				GeocachingTaskNames.TASK_DETAILS_LOGIN_ERR);

		Request request = RequestUtils.get(getUrl("/account/signin"));

		try (WebResponse response = client.execute(request)) {

			URI baseUri = response.getLastURI();
			String html = response.getContentText();

			writeFile("login-1.txt", html);

			Document doc = Jsoup.parse(html, baseUri.toASCIIString());
			DocumentData htmlData = new DocumentData(doc);

			// Without a matching form the post step is skipped and the sign-in page itself is
			// checked for the logged-in state below.
			FormData form = LoginAssert.findLoginForm(htmlData, FormValueNames.NAMES_LOGIN);

			if (form != null) {

				checkArgument(form.containsAllValues(FormValueNames.NAMES_LOGIN), CommonMessages.MSG_INV_RESP);

				FormDataUtils.setValue(form, "UsernameOrEmail", username);
				FormDataUtils.setValue(form, "Password", password);

				// The form action is resolved against the final URI after redirects, not against
				// the base URL, so a relative action still points at the host that served the
				// form.
				String url = URLUtils.absAsString(baseUri, form.getAction());

				Request post = RequestUtils.post(url, form.getFormData());

				try (WebResponse response2 = client.execute(post)) {

					html = response2.getContentText();

					writeFile("login-2.txt", html);

					// Unlike the first page, this parse has no base URI, so relative links in the
					// reply stay unresolved.
					doc = Jsoup.parse(html);
					htmlData = new DocumentData(doc);

					form = LoginAssert.findPasswordForm(htmlData);
					
					// A reCAPTCHA field only causes a log entry and a message to the user;
					// checkPasswordInput still runs, and nothing is retried.
					if (form != null && form.containsAnyValue(FormValueNames.NAMES_RECAPTCHA)) {
						log.info("reCAPTCHA challenge detected!");
						MessageUtils.showRecapNotSupportedError();
					}

					LoginAssert.checkPasswordInput(htmlData, info);
				}
			}

			GcLoginAssert.checkLoggedIn(doc, htmlData, info);

			return true;
		}
	}

	/**
	 * Posts to the logout endpoint with a returnUrl of the search page. The reply must contain a
	 * password form, which is taken as proof of being logged out; otherwise ParseAssert fails with
	 * code 1000. It returns true on success.
	 */
	@Override
	public boolean logout(AsyncContext ctx)
			throws IOException, ParseException, LoginRequiredException {

		log.trace("Logging out...");

		List<StringPair> params = new LinkedList<>();
		params.add(new StringPair("returnUrl", getUrl("/play/search")));

		Request post = RequestUtils.post(getUrl("/account/logout"), params);

		try (WebResponse response = client.execute(post)) {

			URI baseUri = response.getLastURI();
			String html = response.getContentText();

			Document doc = Jsoup.parse(html, baseUri.toASCIIString());
			DocumentData htmlData = new DocumentData(doc);

			FormData form = LoginAssert.findPasswordForm(htmlData);
			ParseAssert.notNull(form, 1000);

			return true;
		}
	}

	/**
	 * Preferences live in the GcUserPrefUtils singleton, so they are shared by all service
	 * instances. They are fetched again only when the stored copy is older than maxMinutes, here
	 * 10. The stored copy is returned in either case.
	 */
	public PreferencesMeta getUserPreferences(AsyncContext ctx)
			throws IOException, LoginRequiredException {

		int maxMinutes = 10;
		if (!GcUserPrefUtils.getInstance().hasCurrentPreferencesMinutes(maxMinutes)) {
			PreferencesMeta preferences = getUserPreferencesImpl(ctx);
			GcUserPrefUtils.getInstance().setPreferences(preferences);
		}

		return GcUserPrefUtils.getInstance().getPreferences();
	}

	/**
	 * Reads the preferences page after a login check and copies the selected options of five
	 * fields into a new PreferencesMeta.
	 */
	private PreferencesMeta getUserPreferencesImpl(AsyncContext ctx)
			throws IOException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_USER_PREFS);

		Request request = RequestUtils.get(getUrl("/account/settings/preferences"));

		try (WebResponse response = client.execute(request)) {

			URI baseUri = response.getLastURI();
			String html = response.getContentText();

			writeFile("preferences.txt", html);

			Document doc = Jsoup.parse(html, baseUri.toASCIIString());
			DocumentData htmlData = new DocumentData(doc);

			GcLoginAssert.checkLoggedIn(doc, htmlData, info);

			FormData form = htmlData.getMatchingForm(FormValueNames.NAMES_PREFERENCES);

			checkArgument(form != null, CommonMessages.MSG_INV_RESP);

			if (form == null) {
				return null;
			}

			PreferencesMeta prefs = new PreferencesMeta();
			prefs.setLanguage(FormDataUtils.getSelectedOptionValue(form, "SelectedCultureCode"));
			// The time zone is taken from the selected option's id, whereas the other four fields
			// use the option's value.
			prefs.setTimeZone(FormDataUtils.getSelectedOptionId(form, "SelectedTimeZone"));
			prefs.setDateFormat(FormDataUtils.getSelectedOptionValue(form, "SelectedDateFormat"));
			prefs.setUnits(FormDataUtils.getSelectedOptionValue(form, "DistanceUnits"));
			prefs.setGpxVersion(FormDataUtils.getSelectedOptionValue(form, "SelectedGPXVersion"));

			return prefs;
		}
	}

	/**
	 * Inspection helper: fetches a page, dumps it and prints its first form to the trace log.
	 * IOException is logged at debug level and swallowed, so callers never see a failure.
	 */
	protected void myLogs() {

		Request request = RequestUtils.get(getUrl("/seek/nearest.aspx?ul=someuser"));

		try (WebResponse response = client.execute(request)) {

			String html = response.getContentText();

			writeFile("seek-nearest-someuser-1.html", html);

			Document doc = Jsoup.parse(html);
			saveCurrentState(doc);

			if (htmlData.getFormCount() > 0) {
				FormData form = htmlData.getForm(0);
				printFormData(form);
			}

		} catch (IOException e) {
			log.debug("Error", e);
		}
	}

	/**
	 * Works offline on a saved copy of the search page. It fills the search form with fixed
	 * coordinates, a radius of "16", all cache and container types and difficulty and terrain from
	 * 1 to 5, then prints the encoded form data to standard output without sending it.
	 */
	protected void parseFile() throws IOException {

		String html = FileUtils.readFileAsString("test-play-search-1.html");
		Document doc = Jsoup.parse(html);
		DocumentData htmlData = new DocumentData(doc);

		FormData form = htmlData.getFirstForm();
		if (form != null) {
			printFormData(form);

			// Set search filter (wherever):

			checkArgument(form.containsAllValues(FormValueNames.NAMES_PLAY_SEARCH), CommonMessages.MSG_INV_RESP);

			FormDataUtils.setValue(form, "SearchFiltersViewModel.OriginKeyword",
					"N 52\u00b0 12.424 E 21\u00b0 02.912");
			// Every origin treatment option is deselected first, so AsCoords ends up as the only
			// selected one.
			FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.OriginTreatment", false);
			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.OriginTreatment", "AsCoords", true);

			FormDataUtils.setValue(form, "SearchFiltersViewModel.NonLimitingRegionId", "");
			FormDataUtils.setValue(form, "SearchFiltersViewModel.SearchRadiusViewModel.Radius", "16");

			FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.GeocacheTypeIds", true);
			FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.ContainerTypeIds", true);

			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Difficulty.Min", "1", true);
			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Difficulty.Max", "5", true);
			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Terrain.Min", "1", true);
			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Terrain.Max", "5", true);

			// Country and region selections are cleared and their options removed, so the search
			// is limited only by origin and radius.
			FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.SelectedAvailableCountriesAndRegions", false);
			FormDataUtils.removeAllOptions(form, "SearchFiltersViewModel.CountryIds");
			FormDataUtils.removeAllOptions(form, "SearchFiltersViewModel.RegionIds");

			String data = form.getFormDataAsString();
			System.out.println(data);
		}
	}

	/**
	 * Same flow as myLogs, only with a different dump file name.
	 */
	protected void search1() {

		Request request = RequestUtils.get(getUrl("/seek/nearest.aspx?ul=someuser"));

		try (WebResponse response = client.execute(request)) {

			String html = response.getContentText();

			writeFile("nearest-someuser-1.html", html);

			Document doc = Jsoup.parse(html);
			saveCurrentState(doc);

			if (htmlData.getFormCount() > 0) {
				FormData form = htmlData.getForm(0);
				printFormData(form);
			}

		} catch (IOException e) {
			log.debug("Error", e);
		}
	}

	/**
	 * Fetches the search page and prints its first form.
	 */
	protected void playSearch1() {

		Request request = RequestUtils.get(getUrl("/play/search"));

		try (WebResponse response = client.execute(request)) {

			String html = response.getContentText();

			writeFile("play-search-1.html", html);

			Document doc = Jsoup.parse(html);
			saveCurrentState(doc);

			if (htmlData.getFormCount() > 0) {
				FormData form = htmlData.getForm(0);
				printFormData(form);
			}

		} catch (IOException e) {
			log.debug("Error", e);
		}
	}

	/**
	 * Live version of parseFile: fills the search form with the given coordinates and a radius of
	 * "4", posts it, and dumps the result page. Nothing is returned and IOException is only
	 * logged.
	 */
	protected void playSearchCoords(String coords) {

		Request request = RequestUtils.get(getUrl("/play/search"));

		try (WebResponse response = client.execute(request)) {

			String html = response.getContentText();
			writeFile("play-search-coords.html", html);

			Document doc = Jsoup.parse(html);
			saveCurrentState(doc);

			FormData form = htmlData.getFirstForm();
			if (form != null) {

				checkArgument(form.containsAllValues(FormValueNames.NAMES_PLAY_SEARCH), CommonMessages.MSG_INV_RESP);

				FormDataUtils.setValue(form, "SearchFiltersViewModel.OriginKeyword", coords);
				FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.OriginTreatment", false);
				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.OriginTreatment", "AsCoords", true);

				FormDataUtils.setValue(form, "SearchFiltersViewModel.NonLimitingRegionId", "");
				FormDataUtils.setValue(form, "SearchFiltersViewModel.SearchRadiusViewModel.Radius", "4");

				FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.GeocacheTypeIds", true);
				FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.ContainerTypeIds", true);

				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Difficulty.Min", "1", true);
				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Difficulty.Max", "5", true);
				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Terrain.Min", "1", true);
				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Terrain.Max", "5", true);

				FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.SelectedAvailableCountriesAndRegions", false);
				FormDataUtils.removeAllOptions(form, "SearchFiltersViewModel.CountryIds");
				FormDataUtils.removeAllOptions(form, "SearchFiltersViewModel.RegionIds");

				String data = form.getFormDataAsString();
				System.out.println(data);

				// The action goes through getUrl, so it resolves against the base URL rather than
				// the final URI of the fetched page as login does.
				Request post = RequestUtils.post(getUrl(form.getAction()), form.getFormData());

				try (WebResponse response2 = client.execute(post)) {

					html = response2.getContentText();

					writeFile("play-search-coords-response.html", html);
				}
			}

		} catch (IOException e) {
			log.debug("Error", e);
		}
	}

	/**
	 * Pages through the log drafts API in ascending order, 20 per request, and keeps going while a
	 * page comes back full. With 45 drafts the pages hold 20, 20 and 5 and the loop stops after
	 * three requests. With 40 drafts a fourth request returns 0. Cancellation and parse errors
	 * return null; parse errors are shown to the user, while IOException and
	 * LoginRequiredException propagate.
	 */
	public List<FieldNoteItem> getFieldNotes(AsyncContext ctx)
			throws IOException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_FIELD_NOTES);

		List<FieldNoteItem> result = new LinkedList<>();

		try {
			int skip = 0;
			int step = 20;
			int count = step;

			while (count == step) {

				if (ctx.getMonitor().isCanceled()) {
					return null;
				}

				// Refreshes the cached bearer token before each page; a token failure ends the
				// whole listing with an exception.
				getAuthToken(ctx, info);

				String url = String.format("/api/proxy/web/v1/LogDrafts?sortAsc=true&skip=%d&take=%d", skip, step);
				Request request = RequestUtils.get(getUrl(url));

				try (WebResponse response = client.execute(request)) {

					String resp = response.getContentText();

					List<FieldNoteItem> items = new LinkedList<>();
					DataStoreListAdapter<FieldNoteItem> store = new DataStoreListAdapter<>(items);
					DataReaderContext rctx = DataReaderUtils.createDataReaderContext(ctx.getMonitor(), store);

					LogDraftsParser parser = new LogDraftsParser(rctx);
					JsonParser.parse(resp, parser);

					skip += step;
					// The page size, not the running total, controls the loop: a short or empty
					// page is taken as the last one.
					count = items.size();

					result.addAll(items);
				}
			}

			return result;

		} catch (ParseException e) {
			log.debug("Error", e);
			ctx.getMonitor().done();
			MessageUtils.showParseException(e);

		} catch (ParserException e) {
			log.debug("Error", e);
			ctx.getMonitor().done();
			MessageUtils.showException(e);

		} finally {
			// The finally block runs on every path, so done is reached twice when a parse error is
			// caught.
			ctx.getMonitor().done();
		}

		return null;
	}

	/**
	 * Fetches the owned-caches page, checks the login state and returns what MyCachesParser
	 * extracts. It returns null when the task is cancelled before the request, or after a parse
	 * error that is shown to the user.
	 */
	public List<GeocacheItem> getMyCaches(AsyncContext ctx)
			throws IOException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_MY_CACHES);

		try {
			Request request = RequestUtils.get(getUrl("/my/owned.aspx"));

			// The request object is built first but is only sent if the monitor has not been
			// cancelled.
			if (ctx.getMonitor().isCanceled()) {
				return null;
			}

			try (WebResponse response = client.execute(request))
			{
				URI baseUri = response.getLastURI();
				String html = response.getContentText();

				writeFile("owned.txt", html);

				Document doc = Jsoup.parse(html, baseUri.toASCIIString());
				DocumentData htmlData = new DocumentData(doc);

				GcLoginAssert.checkLoggedIn(doc, htmlData, info);

				MyCachesParser parser = new MyCachesParser(doc);
				return parser.getGeocaches();
			}
		} catch (ParseException e) {
			log.debug("Error", e);
			ctx.getMonitor().done();
			MessageUtils.showParseException(e);

		} finally {
			ctx.getMonitor().done();
		}

		return null;
	}

	/**
	 * Inspection helper: lists pocket queries and prints the server and local time and their
	 * difference in hours. For each query generated within the last 14 days it also prints its day
	 * of week, both locally and in "PST".
	 */
	protected void pqList() {

		Request request = RequestUtils.get(getUrl("/pocket/"));

		try (WebResponse response = client.execute(request)) {

			String html = response.getContentText();
			writeFile("pocket.txt", html);

			Document doc = Jsoup.parse(html);
			PocketQueryParser parser = new PocketQueryParser(doc);

			List<PocketQueryMeta> pqs = parser.getPQList();
			
			Date dateServer = parser.getServerTime();
			Date dateLocal = new Date();
			
			print("Server time: "+dateServer);
			print("Local  time: "+dateLocal);
			print("Time difference: %f (hours)", DateUtils.getHoursBetween(dateServer, dateLocal));
			
			Date now = new Date();
			
			for (PocketQueryMeta pq : pqs) {

				if (DateUtils.getDaysBetween(pq.getLastGenerated(), now) <= 14.0) {
					Date last = pq.getLastGenerated();
					print("PQ: name=%s, gen=%s (%.1f days ago) day of week=%d (%d)",
							pq.getName(), last,
							DateUtils.getDaysBetween(pq.getLastGenerated(), now),
							CalendarUtils.getDayOfWeek(last),
							CalendarUtils.getDayOfWeek(last, "PST"));
				}
			}

		} catch (IOException | ParseException e) {
			log.debug("Error", e);
		}
	}

	protected void pqMarkDayOfWeek(PocketQueryMeta pq, int dayOfWeek, boolean mark) {

		Request request = RequestUtils.get(getUrl("/pocket/default.aspx?pq=%s&d=%d&opt=%d"));

		try (WebResponse response = client.execute(request)) {

			String html = response.getContentText();
			writeFile("pocket.txt", html);

			Document doc = Jsoup.parse(html);
			PocketQueryParser parser = new PocketQueryParser(doc);

			parser.getPQList();

		} catch (IOException | ParseException e) {
			log.debug("Error", e);
		}
	}

	/**
	 * Builds the listing address from the cache code and delegates to getGeocache.
	 */
	@Override
	public GeocacheItem getGeocacheByCode(AsyncContext ctx, String code)
			throws IOException, LoginRequiredException {

		Request request = RequestUtils.get(getListingUrlByCode(code));
		return getGeocache(ctx, request);
	}

	/**
	 * Same as getGeocacheByCode, but looks the listing up by guid.
	 */
	@Override
	public GeocacheItem getGeocacheByGuid(AsyncContext ctx, String guid)
			throws IOException, LoginRequiredException {

		Request request = RequestUtils.get(getListingUrlByGuid(guid));
		return getGeocache(ctx, request);
	}

	/**
	 * Loads a listing page, checks the login state and parses it with GeocacheParser using the
	 * user's preferences. Getting the preferences may cost one extra request when the shared copy
	 * is older than ten minutes. A ParseException is shown to the user and turned into null.
	 */
	protected GeocacheItem getGeocache(AsyncContext ctx, Request request)
			throws IOException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_GEOCACHE);

		try (WebResponse response = client.execute(request)) {

			URI baseUri = response.getLastURI();
			String html = response.getContentText();

			Document doc = Jsoup.parse(html, baseUri.toASCIIString());
			DocumentData htmlData = new DocumentData(doc);

			GcLoginAssert.checkLoggedIn(doc, htmlData, info);

			PreferencesMeta prefs = getUserPreferences(ctx);
			GeocacheParser parser = new GeocacheParser(doc, prefs);
			return parser.getGeocache();

		} catch (ParseException e) {
			log.debug("Error", e);
			MessageUtils.showParseException(e);
		}

		return null;
	}

	/**
	 * Turns a log type into the site's numeric id and raises InvalidLogTypeException for types
	 * LogType2IdMapper does not map, so callers never get a null id.
	 */
	private Integer mapLogType(GeocacheLogType logType)
			throws InvalidLogTypeException {

		Integer id = LogType2IdMapper.mapLogType(logType);

		if (id == null) {
			throw new InvalidLogTypeException(logType);
		}

		return id;
	}

	/**
	 * Statistics need two requests: the profile page is loaded, then its first form is posted back
	 * with __EVENTTARGET set to the statistics link, and the reply is parsed into per-type counts.
	 * Cancellation is checked before and after each request and returns null. Parse errors are
	 * shown to the user and also give null.
	 */
	@Override
	public GeocacheTypeCounter getUserStats(IProgressMonitor monitor)
			throws IOException, LoginRequiredException {

		log.trace("Getting user stats...");

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_USER_STATS);
		Request request = RequestUtils.get(getUrl("/profile/"));

		try {

			if (monitor.isCanceled()) {
				return null;
			}

			// Declared outside the try blocks so each response can be closed before its document
			// is inspected.
			Document doc = null;

			try (WebResponse response = client.execute(request)) {

				URI baseUri = response.getLastURI();

				if (monitor.isCanceled()) {
					return null;
				}

				String html = response.getContentText();

				writeFile("profile-1.txt", html);

				doc = Jsoup.parse(html, baseUri.toASCIIString());
			}

			DocumentData data = new DocumentData(doc);

			GcLoginAssert.checkLoggedIn(doc, data, info);

			FormData form = data.getFirstForm();
			notNull(form, "Form Data");

			// The form must carry the general state fields; a postback without them would not
			// reproduce the page's state.
			checkArgument(form.containsAllValues(FormValueNames.NAMES_GENERAL_STATE), CommonMessages.MSG_INV_RESP);

			FormDataUtils.setValue(form, "__EVENTTARGET", "ctl00$ContentBody$ProfilePanel1$lnkUserStats");

			// The post address resolves against the parsed page's base URI, which is the final URI
			// of the first response.
			String postUrl = URLUtils.absAsString(doc.baseUri(), form.getAction());

			Request post = RequestUtils.post(postUrl, form.getFormData());

			if (monitor.isCanceled()) {
				return null;
			}

			try (WebResponse response = client.execute(post)) {

				URI baseUri = response.getLastURI();

				if (monitor.isCanceled()) {
					return null;
				}

				String html = response.getContentText();

				writeFile("profile-2.txt", html);

				doc = Jsoup.parse(html, baseUri.toASCIIString());
			}

			data = new DocumentData(doc);

			GcLoginAssert.checkLoggedIn(doc, data, info);

			ProfileGeocachesParser parser = new ProfileGeocachesParser(doc);
			GeocacheTypeCounter stats = parser.getGeocacheTypeStats();

			monitor.worked(1);

			return stats;

		} catch (ParseException e) {
			log.debug("Exception", e);
			monitor.done();
			MessageUtils.showParseException(e);

		} finally {
			monitor.done();
		}

		return null;
	}

	/**
	 * Fills in the log text of an existing draft item by fetching that draft by its reference
	 * code. Only the text of the first parsed entry is copied; an empty result leaves the item
	 * unchanged. Parse errors are shown to the user and the method returns normally, with done
	 * called on the monitor only in those cases.
	 */
	public void getFieldNoteDetails(AsyncContext ctx, FieldNoteItem item)
			throws IOException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_FIELD_NOTES);

		notNull(ctx, "Context");
		notNull(item, "Field Note item");

		String refCode = item.getRefCode();
		notNull(refCode, "Reference Code");

		try {
			getAuthToken(ctx, info);

			String url = String.format("/api/proxy/web/v1/LogDrafts/%s", refCode);
			Request request = RequestUtils.get(getUrl(url));

			try (WebResponse response = client.execute(request)) {
				String resp = response.getContentText();

				List<FieldNoteItem> items = new LinkedList<>();
				DataStoreListAdapter<FieldNoteItem> store = new DataStoreListAdapter<>(items);
				DataReaderContext rctx = DataReaderUtils.createDataReaderContext(ctx.getMonitor(), store);

				LogDraftsDataParser parser = new LogDraftsDataParser(rctx);
				JsonParser.parse(resp, parser);

				if (items.size() > 0) {
					FieldNoteItem i = items.get(0);
					item.setLogText(i.getLogText());
				}
			}

		} catch (ParseException e) {
			log.debug("Error", e);
			ctx.getMonitor().done();
			MessageUtils.showParseException(e);

		} catch (ParserException e) {
			log.debug("Error", e);
			ctx.getMonitor().done();
			MessageUtils.showException(e);
		}
	}

	/**
	 * Sends a DELETE for the draft with this reference code after refreshing the bearer token. The
	 * response is closed unread, so the status of the deletion is not inspected.
	 */
	private void deleteLogDraft(AsyncContext ctx, String refCode)
			throws IOException, ParseException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_DELETE_FIELD_NOTE);

		notNull(ctx, "Context");
		notNull(refCode, "Reference Code");

		log.trace(String.format("Deleting log draft: %s", refCode));

		getAuthToken(ctx, info);

		String url = String.format("/api/proxy/web/v1/LogDrafts/%s", refCode);
		Request request = RequestUtils.delete(getUrl(url));

		try (WebResponse response = client.execute(request)) {
		}
	}

	/**
	 * Validates the item's fields, posts the log, and then tidies up the item. The compose and
	 * delete links are cleared after a successful post, and the draft is deleted if the item has a
	 * reference code. A failed draft deletion is only logged, and refCode is cleared either way.
	 * When no exception escapes, the result is always POSTED.
	 */
	@Override
	public PostLogResult postLog(AsyncContext ctx, FieldNoteItem item)
			throws InvalidLogTypeException, IOException, ParseException,
				LoginRequiredException {

		notNull(ctx, "ctx");
		notNull(item, "item");

		String code = item.getGeocacheCode();
		notNull(code, "Geocache code");

		URI link = item.getNewLogLink();
		notNull(link, "Log link");

		GeocacheLogType logType = item.getLogType();
		notNull(logType, "Log type");

		Date logDate = item.getLogDate();
		notNull(logDate, "Log date");

		String logText = item.getLogTextFormatted();
		notEmpty(logText, "Log Text");

		boolean addFav = item.getFavourite();
		boolean visitTrackables = item.getVisitTrackables();

		// Any failure here propagates before the draft is touched, so a failed post leaves both
		// the draft and the item's links in place.
		postLog(ctx, code, link, logType, logDate, logText, addFav, visitTrackables);

		item.setComposeLink(null);
		item.setDeleteLink(null);

		String refCode = item.getRefCode();
		if (StringUtils.notEmpty(refCode)) {
			try {
				deleteLogDraft(ctx, refCode);

			} catch (Exception e) {
				log.debug("Error", e);
			}

			item.setRefCode(null);
		}

		return new PostLogResult(PostLogResult.Status.POSTED);
	}

	/**
	 * Loads the log page from the item's link and requires the log creation form on it. The chosen
	 * log type is checked against the ids allowed in the page's __NEXT_DATA__ block, and the JSON
	 * log is then posted with a CSRF header. One timestamp names both the request and response
	 * dumps so they can be paired.
	 */
	private void postLog(AsyncContext ctx, String code, URI link,
			GeocacheLogType logType, Date logDate, String logText,
			boolean addFav, boolean visitTrackables)
			throws InvalidLogTypeException, IOException, ParseException,
				LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_POST_LOG);
		String timestamp = DateUtils.getCurrentTimestamp();

		Request request = RequestUtils.get(link.toASCIIString());
		log.trace(String.format("Requesting log page: %s", link));

		Document doc = null;

		try (WebResponse response = client.execute(request)) {

			URI baseUri = response.getLastURI();

			String html = response.getContentText();

			String filename = String.format("log-%s-req.txt", timestamp);
			writeFile(filename, html);

			doc = Jsoup.parse(html, baseUri.toASCIIString());
		}

		DocumentData data = new DocumentData(doc);
		GcLoginAssert.checkLoggedIn(doc, data, info);

		FormData form = data.getMatchingForm(FormValueNames.NAMES_CREATE_LOG_NEW);
		checkArgument(form != null, CommonMessages.MSG_INV_RESP);

		if (form != null) {

			EmbeddedJsonParser nextData = new EmbeddedJsonParser(doc, "__NEXT_DATA__");

			Integer logTypeId = mapLogType(logType);

			// If "found it" is not available, fall back to "attended"
			// and then to "webcam photo taken".

			if (logType == GeocacheLogType.FOUND_IT && !nextData.isLogTypeIdValid(logTypeId)) {
				logTypeId = mapLogType(GeocacheLogType.ATTENDED);

				if (!nextData.isLogTypeIdValid(logTypeId)) {
					logTypeId = mapLogType(GeocacheLogType.WEBCAM_PHOTO_TAKEN);
				}
			}

			// This final check covers every type, including the fallback result; the exception
			// still names the type that was requested.
			if (!nextData.isLogTypeIdValid(logTypeId)) {
				throw new InvalidLogTypeException(logType);
			}

			JSONArray trackables = JSONUtils.createArray();

			// Each trackable listed in the page data, except the single code compared below, gets
			// an entry with trackableLogTypeId 75. When visitTrackables is false the array is sent
			// empty.
			if (visitTrackables) {
				nextData.trackables.forEach(item -> {

					// This trackable is never visited.
					if (!StringUtils.equalsIgnoreCase(item, "TB27DT6")) {
						JSONObject t = JSONUtils.createObject(trackables);
						t.put("trackableCode", item);
						t.put("trackableLogTypeId", 75);
					}
				});
			}

			JSONObject payload = JSONUtils.createObject();
			payload.put("images", Collections.EMPTY_LIST);
			// The log date is sent formatted in GMT by DateUtils.formatDateGMTExt.
			payload.put("logDate", DateUtils.formatDateGMTExt(logDate));
			payload.put("logText", logText);
			payload.put("logType", logTypeId);
			payload.put("trackables", trackables);

			String postUrl = String.format("/api/live/v1/logs/%s/geocacheLog", code);
			// The CSRF token is fetched right before the post and is only valid while it is not
			// expired; it travels in the CSRF-Token header next to the JSON body.
			String csrfToken = getCsrfToken(ctx, info);

			List<StringPair> headers = new LinkedList<>();
			headers.add(new StringPair("CSRF-Token", csrfToken));

			Request post = RequestUtils.post(getUrl(postUrl), headers, payload);

			// The response body is only written to the dump file; the method does not parse it.
			try (WebResponse response = client.execute(post)) {
				String text = response.getContentText();

				String filename = String.format("log-%s-resp.txt", timestamp);
				writeFile(filename, text);
			}
		}
	}

	/**
	 * Prints a form's name, action and method, its element count and each element, then its value
	 * count and each value, all at trace level. A null form prints nothing.
	 */
	protected void printFormData(FormData data) {

		if (data != null) {
			print("Form: name=%s, action=%s, method=%s", data.getName(), data.getAction(), data.getMethod());

			print("Form elements: %d", data.getElementCount());

			for (FormElement input : data.getElements()) {
				print("%s", input);
			}

			print("Form values: %d", data.getValueCount());

			for (FormValue value : data.getValues()) {
				print("%s", value);
			}

			print("");
		}
	}

	/**
	 * Selectable values are printed with their single or multi mode and one line per option, while
	 * other values show their current value. A null value, or a selectable value with a null
	 * option list, prints only what is available.
	 */
	protected void printFormValue(FormValue value) {

		if (value != null) {

			if (value.isSelectable()) {
				print("Form value: name=%s, type=%s (%s)",
						value.getName(),
						value.getType(),
						value.isMultiSelectable() ? "multi" : "single"
				);

				List<FormValueOption> options = value.getOptions();
				if (options != null) {
					for (FormValueOption option : options) {
						print("%s", option);
					}
				}
			}
			else {
				print("Form value: name=%s, type=%s, value=%s",
						value.getName(), value.getType(), value.getValue());
			}
		}
	}

	/**
	 * Writes only when the developer preference was on at construction. Write failures surface as
	 * IOException, and a file that already exists is written again under the same name.
	 */
	protected void writeFile(String filename, String data) throws IOException {
		if (logPages) {
			FileUtils.writeFile(FileUtils.combinePath(LOGS_PATH, filename), data);
		}
	}

}
