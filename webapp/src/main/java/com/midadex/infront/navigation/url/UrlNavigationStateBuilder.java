package com.midadex.infront.navigation.url;

import com.midadex.infront.navigation.MdexRequestBroker;
import com.midadex.infront.navigation.NavigationException;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.NavigationStateBuilder;
import com.midadex.infront.navigation.RecordState;
import com.midadex.infront.navigation.model.DimensionFilter;
import com.midadex.infront.navigation.model.EqlFilter;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.GeoFilter;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.model.RangeFilter;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordDetailsMdexQuery;
import com.midadex.infront.navigation.util.ENEQueryUtil;
import com.midadex.infront.navigation.util.RecordFilterUtil;
import com.midadex.infront.site.SiteManager;
import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;
import com.midadex.infront.util.deserial.XmlDeserializer;
import com.midadex.navigation.AggrERec;
import com.midadex.navigation.AssocDimLocations;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERec;
import com.midadex.navigation.ERecSearch;
import com.midadex.navigation.ERecSearchList;
import com.midadex.navigation.MAggrERec;
import com.midadex.navigation.MDimLocationList;
import com.midadex.navigation.MERec;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlFormatter;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicUrlFormatter;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * A class to parse URIs into NavigationState objects, as well-as generate URIs
 * from NavigationState objects.
 * <p>
 * URLs are parsed and formatted by the configured UrlFormatter. If a
 * BasicUrlFormatter is set as the UrlFormatter, its nav state, record and
 * aggregate record param keys are set to the params used by this class.
 * 
 * <pre>
 * NavigationState navigationState = urlNavigationStateBuilder.parseNavigationState(request);
 * </pre>
 * 
 * @see UrlNavigationState
 */
public class UrlNavigationStateBuilder implements NavigationStateBuilder {

	/**
	 * Filter states that should get removed when the filter state is updated.
	 */
	private List<String> removeOnUpdateFilterState;

	/**
	 * Filter states that should get removed when the filter state is cleared.
	 */
	private List<String> removeOnClearFilterState;

	/**
	 * Filter states that should never be applied to the filter state
	 */
	private List<String> removeAlways;

	/**
	 * A list of records details dimension names. When a record spec is
	 * provided in the URL, the IDs of the record's dimension values in these
	 * dimensions are added as additional navigation filters.
	 * 
	 * <p/><b>Optional<b/>.
	 */
	private List<String> recordDetailsDimensionNames;

	/**
	 * A MdexRequestBroker used to resolve the record given by a record spec
	 * when record details dimension names are configured.
	 */
	private MdexRequestBroker mdexRequestBroker;

	/**
	 * A helper class to parse/format URLs (implements UrlFormatter interface).
	 */
	private UrlFormatter urlFormatter;

	/**
	 * Match mode used for free-text search terms.Default is ALL.
	 */
	private MatchMode defaultMatchMode = MatchMode.ALL;

	/**
	 * Default search key used for free-text search terms.
	 */
	private String defaultSearchKey = "All";
	/**
	 * The default filter state.
	 */
	private FilterState defaultFilterState = new FilterState();

	/**
	 * Request parameter containing the list of navigation filter values. Default
	 * is "N".
	 */
	private String navigationFiltersParam = "N";

	/**
	 * Request parameter containing the list of search terms. Default is "Ntt".
	 */
	private String searchFiltersParam = "Ntt";

	/**
	 * Request parameter containing the list of search key values. Default is
	 * "Ntk".
	 */
	private String searchFiltersKeyParam = "Ntk";

	/**
	 * Request parameter containing the list of search match modes. Default is
	 * "Ntx".
	 */
	private String searchFiltersMatchModeParam = "Ntx";

	/**
	 * Request parameter containing the list of range filters. Default is "Nf".
	 */
	private String rangeFiltersParam = "Nf";

	/**
	 * Request parameter containing the single geo filter. Default is "Nfg".
	 */
	private String geoFilterParam = "Nfg";

	/**
	 * Request parameter containing the list of record filters. Default is "Nr".
	 */
	private String recordFilterParam = "Nr";

	/**
	 * Request parameter containing the list of featured records. Default is
	 * "Rsel".
	 */
	private String featuredRecordsParam = "Rsel";

	/**
	 * Request parameter containing the current record ID used. Default is "R".
	 */
	private String recordSpecParam = "R";

	/**
	 * Request parameter containing the current aggregation of an aggregate record.
	 * Default is "A".
	 */
	private String aggregateRecordSpecParam = "A";

	/**
	 * Key to get the param "Autophrase". The default value is "Ntp".
	 */
	private String autophraseParam = "Ntp";

	/**
	 * Key to get the param "Language". The default value is "Ntl".
	 */
	private String languageParam = "Ntl";

	/**
	 * Key to get the param "EQL". The default value is "Nrs".
	 */
	private String eqlParam = "Nrs";

	/**
	 * The string "mode match"
	 */
	private static final String MATCH_MODE_NAVIGATION_PARAM = "mode match";

	/**
	 * logger field.
	 */
	protected Logger logger = Logger.getLogger(UrlNavigationStateBuilder.class.getName());


	/**
	 * Set of request parameter that are handled by this class as navigation
	 * parameters. Parameters that are not in this set will be kept in the
	 * parameters map of the UrlNavigationState.
	 */
	protected final Set<String> handledParams = new HashSet<String>();

	/**
	 * The site state object used to access valid sites.
	 */
	private SiteState siteState;

	/**
	 * The site manager used to access site dependencies.
	 */
	private SiteManager siteManager;

	/**
	 * Constructor.
	 */
	public UrlNavigationStateBuilder() {
		// The default param names are registered as handled, so parseParameters does not copy them
		// into the free parameter map.
		handledParams.add(navigationFiltersParam);
		handledParams.add(searchFiltersParam);
		handledParams.add(searchFiltersKeyParam);
		handledParams.add(searchFiltersMatchModeParam);
		handledParams.add(rangeFiltersParam);
		handledParams.add(geoFilterParam);
		handledParams.add(recordFilterParam);
		handledParams.add(featuredRecordsParam);
		handledParams.add(recordSpecParam);
		handledParams.add(aggregateRecordSpecParam);
		handledParams.add(autophraseParam);
		handledParams.add(languageParam);
		handledParams.add(eqlParam);
		siteState = null;
		siteManager = null;
	}

	/**
	 * Creates a NavigationState object based on a URI request.
	 * 
	 * @param request the HttpServletRequest to get the URI from.
	 * @return an UrlNavigationState instance. Subclasses can return a different
	 *         UrlNavigationState subclass.
	 * @throws NavigationException if an error occurs parsing the request.
	 */
	public NavigationState parseNavigationState(final HttpServletRequest request) throws NavigationException {
		return parseNavigationState(request.getQueryString(), request.getPathInfo(), request.getCharacterEncoding());
	}

	/**
	 * Creates a RecordState object based on a URI request.
	 * 
	 * @param request the HttpServletRequest to get the URI from.
	 * @return a UrlRecordState instance. Subclasses can return a different
	 *         UrlNavigationState subclass.
	 * @throws NavigationException if an error occurs parsing the request.
	 */
	public RecordState parseRecordState(final HttpServletRequest request) throws NavigationException {
		return parseRecordState(request.getQueryString(), request.getPathInfo(), request.getCharacterEncoding());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NavigationState parseNavigationState(final String queryString, final String pathInfo,
			final String characterEncoding) throws NavigationException {
		try {
			UrlState urlState = getUrlFormatter().parseRequest(queryString, pathInfo, characterEncoding);
			return parseNavigationState(urlState);
		} catch (UrlFormatException e) {
			throw new NavigationException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RecordState parseRecordState(final String queryString, final String pathInfo, final String characterEncoding)
			throws NavigationException {
		try {
			UrlState urlState = getUrlFormatter().parseRequest(queryString, pathInfo, characterEncoding);
			return parseRecordState(urlState);
		} catch (UrlFormatException e) {
			throw new NavigationException(e);
		}
	}

	/**
	 * Builds a UrlState instance based on a navigation state.
	 * 
	 * @param navigationState the NavigationState to build parse into a UrlState
	 *        instance
	 * @return a UrlState instance, which can be used to generate a
	 *         corresponding URL.
	 */
	public UrlState buildUrlState(final NavigationState navigationState) {
		// The resulting UrlState uses the navigation state's encoding.
		UrlState urlState = new UrlState(getUrlFormatter(), navigationState.getEncoding());
		// Pass-through parameters are added before the filter params. Because handled names are
		// removed on parse, they normally do not share keys.
		addParameters(navigationState, urlState);
		addFeaturedRecords(navigationState, urlState);
		addRangeFilters(navigationState, urlState);
		addGeoFilter(navigationState, urlState);
		addRecordFilters(navigationState, urlState);
		addSearchFilters(navigationState, urlState);
		addNavigationFilters(navigationState, urlState);
		addLanguageId(navigationState, urlState);
		addAutoPhraseEnabled(navigationState, urlState);
		addEqlFilter(navigationState, urlState);
		return urlState;
	}

	/**
	 * Builds a Url State based on a record state.
	 * 
	 * @param recordState the RecordState to build parse into a UrlState instance.
	 * @return a UrlState instance, which can be used to generate a
	 *         corresponding URL.
	 */
	public UrlState buildUrlState(final RecordState recordState) {
		UrlState urlState = new UrlState(getUrlFormatter(), recordState.getEncoding());
		addRecordSpec(recordState, urlState);
		addParameters(recordState, urlState);
		return urlState;
	}

	/**
	 * Creates the URL string of a NavigationState.
	 * 
	 * @param navigationState the NavigationState to convert
	 * @return a String containing the URL representation of the UrlNavigationState.
	 */
	String toString(final NavigationState navigationState) {
		UrlState urlState = buildUrlState(navigationState);
		return urlState.toString();
	}

	/**
	 * Creates the URL string of a RecordState.
	 * 
	 * @param recordState the RecordState to convert
	 * @return a String containing the URL representation of the UrlRecordState.
	 */
	String toString(final RecordState recordState) {
		UrlState urlState = buildUrlState(recordState);
		return urlState.toString();
	}

	/**
	 * Returns the removeOnUpdateFilterState property.
	 * 
	 * @return the removeOnUpdateFilterState property
	 */
	public List<String> getRemoveOnUpdateFilterState() {
		return removeOnUpdateFilterState;
	}

	/**
	 * Sets the removeOnUpdateFilterState property.
	 * 
	 * @param removeOnUpdateFilterState the removeOnUpdateFilterState property to
	 *        set
	 */
	public void setRemoveOnUpdateFilterState(final List<String> removeOnUpdateFilterState) {
		this.removeOnUpdateFilterState = removeOnUpdateFilterState;
	}

	/**
	 * Returns the removeOnClearFilterState property.
	 * 
	 * @return the removeOnClearFilterState property
	 */
	public List<String> getRemoveOnClearFilterState() {
		return removeOnClearFilterState;
	}

	/**
	 * Sets the removeOnClearFilterState property.
	 * 
	 * @param removeOnClearFilterState the removeOnClearFilterState property to
	 *        set
	 */
	public void setRemoveOnClearFilterState(final List<String> removeOnClearFilterState) {
		this.removeOnClearFilterState = removeOnClearFilterState;
	}

	/**
	 * Returns the removeAlways property.
	 * 
	 * @return the removeAlways property
	 */
	public List<String> getRemoveAlways() {
		return removeAlways;
	}

	/**
	 * Sets the removeAlways property.
	 * 
	 * @param removeAlways the removeAlways property to set
	 */
	public void setRemoveAlways(final List<String> removeAlways) {
		this.removeAlways = removeAlways;
	}

	/**
	 * List of record details dimension names. This is used when a navigation
	 * state is parsed from a URL containing a record spec. The implementation
	 * generates a set of additional navigation filters based on the
	 * DimensionValues associated with the requested Record/AggrERec. These
	 * filters are appended to the navigation filters created from the
	 * navigation filters param, and will be used on the creation of
	 * the UrlNavigationState.
	 * 
	 * @return the recordDetailsDimensionNames
	 */
	public List<String> getRecordDetailsDimensionNames() {
		return recordDetailsDimensionNames;
	}

	/**
	 * List of record details dimension names. This is used when a navigation
	 * state is parsed from a URL containing a record spec. The implementation
	 * generates a set of additional navigation filters based on the
	 * DimensionValues associated with the requested Record/AggrERec. These
	 * filters are appended to the navigation filters created from the
	 * navigation filters param, and will be used on the creation of
	 * the UrlNavigationState.
	 * 
	 * @param recordDetailsDimensionNames the recordDetailsDimensionNames to set
	 */
	public void setRecordDetailsDimensionNames(final List<String> recordDetailsDimensionNames) {
		this.recordDetailsDimensionNames = recordDetailsDimensionNames;
	}

	/**
	 * Returns the mdexRequestBroker property.
	 * 
	 * @return the mdexRequestBroker property
	 */
	public MdexRequestBroker getMdexRequestBroker() {
		return mdexRequestBroker;
	}

	/**
	 * Sets the mdexRequestBroker property. The MdexRequestBroker can be used
	 * in order to access records after URL parsing.
	 * 
	 * @param mdexRequestBroker the mdexRequestBroker property to set
	 */
	public void setMdexRequestBroker(final MdexRequestBroker mdexRequestBroker) {
		this.mdexRequestBroker = mdexRequestBroker;
	}

	/**
	 * Returns the UrlFormatter helper.
	 * 
	 * @return the UrlFormatter
	 */
	public UrlFormatter getUrlFormatter() {
		return urlFormatter;
	}

	/**
	 * Sets the UrlFormatter helper implementation.
	 * 
	 * @param urlFormatter the UrlFormatter implementation to use.
	 */
	public void setUrlFormatter(final UrlFormatter urlFormatter) {
		this.urlFormatter = urlFormatter;
		// The current param names are copied into a BasicUrlFormatter, so names set before the
		// formatter still take effect. Later renames are synced by the setters.
		if (urlFormatter instanceof BasicUrlFormatter) {
			((BasicUrlFormatter) urlFormatter).setNavStateParamKey(navigationFiltersParam);
			((BasicUrlFormatter) urlFormatter).setERecParamKey(recordSpecParam);
			((BasicUrlFormatter) urlFormatter).setAggrERecParamKey(aggregateRecordSpecParam);
		}
	}

	/**
	 * Get the default match mode used in search.
	 * 
	 * @return the default match mode
	 */
	public MatchMode getDefaultMatchMode() {
		return defaultMatchMode;
	}

	/**
	 * Set the default match mode used in search.
	 * 
	 * @param defaultMatchMode the default match mode to set
	 */
	public void setDefaultMatchMode(final MatchMode defaultMatchMode) {
		this.defaultMatchMode = defaultMatchMode;
	}

	/**
	 * Get the default search key used in search.
	 * 
	 * @return the default search key
	 */
	public String getDefaultSearchKey() {
		return defaultSearchKey;
	}

	/**
	 * Set the default search key used in search.
	 * 
	 * @param defaultSearchKey the default search key to set
	 */
	public void setDefaultSearchKey(final String defaultSearchKey) {
		this.defaultSearchKey = defaultSearchKey;
	}

	/**
	 * Set the default values of the navigation state.
	 * 
	 * @param filterState the default filter state to set
	 */
	public void setDefaultFilterState(final FilterState filterState) {
		this.defaultFilterState = filterState;
	}

	/**
	 * Get the default values of the navigation state.
	 * 
	 * @return the default filter state
	 */
	public FilterState getDefaultFilterState() {
		return defaultFilterState;
	}

	/**
	 * Gets the site manager.
	 * <p>
	 * 
	 * @return SiteManager the site manager
	 */
	public SiteManager getSiteManager() {
		return this.siteManager;
	}

	/**
	 * Sets the site manager.
	 * <p>
	 * 
	 * @param pSiteManager the site manager
	 */
	public void setSiteManager(final SiteManager pSiteManager) {
		this.siteManager = pSiteManager;
	}

	/**
	 * Gets the site state.
	 * <p>
	 * 
	 * @return SiteState the site state
	 */
	public SiteState getSiteState() {
		return this.siteState;
	}

	/**
	 * Sets the site state.
	 * <p>
	 * 
	 * @param pSiteState the site state.
	 */
	public void setSiteState(final SiteState pSiteState) {
		this.siteState = pSiteState;
	}

	/**
	 * Method to parse the value of the navigation filter param to create a list
	 * of navigation filters. The navigation filters are obtained from the
	 * request navigation parameter. If a record spec is found, and record
	 * details dimension names are configured, additional navigation
	 * filters will be parsed from the dimension values of the resolved
	 * record.
	 * <p>
	 * The return value is never null.
	 * 
	 * @param urlState the parsed UrlState object
	 * @return a list of navigation filters, which may be empty.
	 * @throws NavigationException if an error occurs parsing the navigation filters.
	 */
	protected List<String> parseNavigationFilters(final UrlState urlState) throws NavigationException {
		List<String> navigationFilters = new ArrayList<String>();
		// This reads the formatter's nav-state key rather than the field. The setters keep the two
		// equal when the formatter is a BasicUrlFormatter.
		String param = urlState.getParam(getUrlFormatter().getNavStateParamKey());
		if (param != null && param.length() > 0) {
			navigationFilters = new ArrayList<String>();
			// The N param is split on whitespace, so "N=101 202" yields the two filters "101" and
			// "202".
			StringTokenizer tokens = new StringTokenizer(param);
			while (tokens.hasMoreTokens()) {
				navigationFilters.add(tokens.nextToken());
			}
		}

		// if a single record is being viewed, get the
		// dimension navigation filters from the record spec param
		// and add them to the navigation filters if record details
		// dimension names are configured
		String recordSpec = parseRecordSpec(urlState);
		List<String> recordDetailDimNames = getRecordDetailsDimensionNames();
		if (recordSpec != null && recordDetailDimNames != null && recordDetailDimNames.size() > 0) {
			if (urlState.getEncoding() != null) {
				try {
					// The record spec is URL-decoded before it is sent as a query. If the encoding
					// is unsupported, this is logged and the raw spec is used instead of failing
					// the parse.
					recordSpec = URLDecoder.decode(recordSpec, urlState.getEncoding());
				} catch (UnsupportedEncodingException e) {
					logger.severe("Unsupported Encoding '" + urlState.getEncoding()
							+ "'. Failed to decode the record spec");
				}
			}
			RecordDetailsMdexQuery query = new RecordDetailsMdexQuery();
			query.setRecordSpec(recordSpec);
			MdexRequestBroker requestBroker = getMdexRequestBroker();
			// A broker is required only when record-details dimension names are configured and a
			// record spec is present. Otherwise this path is never reached.
			if (requestBroker == null) {
				throw new NavigationException("RecordDetailDimensionNames "
						+ "have been specified, but no MdexRequestBroker was provided.");
			}
			// The record lookup uses an empty FilterState, so the current URL's filters cannot
			// hide the requested record.
			MdexRequest request = requestBroker.createMdexRequest(new FilterState(), query);
			ENEQueryResults results = request.execute();
			ERec rec;

			// if the record spec is an aggregation, use the representative
			if (results.containsAggrERec()) {
				// For an aggregate spec, the representative record supplies the dimension values.
				rec = results.getAggrERec().getRepresentative();
			} else {
				rec = results.getERec();
			}

			// Only dimensions whose root name is in the configured list contribute. Each of their
			// dimension value IDs is appended as an extra navigation filter after those taken from
			// the N param.
			for (Object dimLocations : rec.getDimValues()) {
				AssocDimLocations dimLocationList = (AssocDimLocations) dimLocations;
				if (recordDetailDimNames.contains(dimLocationList.getDimRoot().getName())) {
					for (Object dimLocation : dimLocationList) {
						navigationFilters.add(String.valueOf(((DimLocation) dimLocation).getDimValue().getId()));
					}
				}

			}

		}

		// Defaults are used only when the navigation param is absent altogether. A param that is
		// present but empty means "no navigation filters", so defaults are not applied. Defaults
		// are also skipped when record-details filters were added.
		if (param == null && (navigationFilters.size() == 0) && (defaultFilterState != null)) {
			navigationFilters = defaultFilterState.getNavigationFilters();
		}
		return navigationFilters;
	}

	/**
	 * Appends the list of NavigationFilters on a UrlState object by mapping
	 * them to DimLocations in the source navigation state. This method expects
	 * the given NavigationState and its UrlFilterState to be non-null.
	 * <p>
	 * The navigation filters are added to the the N param of the UrlState.
	 * 
	 * @param navigationState the navigation state that will be used to add the
	 *        navigation filters of the url state
	 * @param urlState the url state the navigation filters will be appended to
	 */
	protected void addNavigationFilters(final NavigationState navigationState, final UrlState urlState) {
		List<String> navigationFilters = navigationState.getUrlFilterState().getNavigationFilters();
		if (navigationFilters.size() > 0) {
			MDimLocationList dimLocations = new MDimLocationList();
			for (String navigationFilter : navigationFilters) {
				DimLocation dimLocation = null;
				if (navigationState instanceof UrlNavigationState) {
					dimLocation = ((UrlNavigationState) navigationState).getDimLocation(navigationFilter);
				}
				// A filter with no known DimLocation is written as a degenerate location built
				// only from its value.
				if (dimLocation == null) {
					dimLocation = DimLocationUtil.createDegenerateDimLocation(
							new DimensionFilter(null, navigationFilter));
				}

				dimLocations.add(dimLocation);
			}
			urlState.setNavState(dimLocations);
		}

	}

	/**
	 * Parses the URL state object to create SearchFilter objects.
	 * <p>
	 * The return value is never null.
	 * 
	 * @param urlState the UrlState to parse the request into a list of
	 *        SearchFilter objects
	 * @return a list of SearchFilters, which may be empty
	 * @throws NavigationException an error occured parsing the request.
	 */
	protected List<SearchFilter> parseSearchFilters(final UrlState urlState) throws NavigationException {
		List<SearchFilter> searches = new ArrayList<SearchFilter>();

		String searchTerms = urlState.getParam(searchFiltersParam);
		String searchKeys = urlState.getParam(searchFiltersKeyParam);
		String searchModes = urlState.getParam(searchFiltersMatchModeParam);

		if (searchTerms != null && searchTerms.length() > 0) {
			String[] terms = searchTerms.split("\\|");
			String[] keys = null;
			String[] modes = null;
			if (searchKeys != null) {
				keys = searchKeys.split("\\|");
			}
			if (searchModes != null) {
				modes = searchModes.split("\\|");
			}
			for (int i = 0; i < terms.length; i++) {
				String searchTerm = terms[i];
				SearchFilter searchFilter = new SearchFilter();
				searchFilter.setTerms(searchTerm);
				// Keys and modes line up with terms by position. An empty or missing slot falls
				// back to the default. For example, with Ntt=a|b and Ntk=|Title, "a" gets the
				// default key and "b" gets "Title".
				if (keys != null && keys.length > i && keys[i].length() > 0) {
					searchFilter.setKey(keys[i]);
				} else {
					searchFilter.setKey(getDefaultSearchKey());
				}
				if (modes != null && modes.length > i && modes[i].length() > 0) {
					// Only a mode string containing "mode match" sets a match mode. It is read as
					// space-separated name/value pairs, so "mode matchall" gives the pair ("mode",
					// "matchall"), and the text after "match", "all", goes to MatchMode.getValue.
					// A non-empty mode slot in any other form leaves the filter's match mode unset
					// rather than defaulted.
					if (modes[i].contains(MATCH_MODE_NAVIGATION_PARAM)) {
						String[] optpairs = modes[i].split(" ");
						for (int j = 0; j < optpairs.length; j += 2) {
							if ("mode".equals(optpairs[j])) {
								if (j + 1 < optpairs.length) {
									searchFilter.setMatchMode(MatchMode.getValue(
											optpairs[j + 1].substring("match".length())));
								}
							}
						}
					}
				} else {
					searchFilter.setMatchMode(getDefaultMatchMode());
				}
				searches.add(searchFilter);
			}
		}

		// As with the other filters, defaults replace the parsed searches only when the Ntt param
		// is absent.
		if (searchTerms == null && (searches.size() == 0) && (defaultFilterState != null)) {
			searches = defaultFilterState.getSearchFilters();
		}
		return searches;
	}

	/**
	 * Appends the list of SearchFilters on a UrlState object By creating the
	 * respective param on the UrlState.
	 * 
	 * @param navigationState the navigation state that provides the list of
	 *        search filters to apply to the url state
	 * @param urlState the url state to apply search filters to as a parameters
	 */
	protected void addSearchFilters(final NavigationState navigationState, final UrlState urlState) {
		List<SearchFilter> searches = navigationState.getUrlFilterState().getSearchFilters();
		if (searches.size() > 0) {
			StringBuilder searchTerms = new StringBuilder();
			StringBuilder searchKey = new StringBuilder();
			StringBuilder searchMode = new StringBuilder();
			String defaultSearchKey = getDefaultSearchKey();
			MatchMode defaultMatchMode = getDefaultMatchMode();
			for (SearchFilter search : searches) {
				// The key and mode separators are written even when the key or mode itself is
				// omitted, so their slots stay aligned with term slots on the way back in.
				if (searchTerms.length() > 0) {
					searchTerms.append("|");
					searchKey.append("|");
					searchMode.append("|");
				}
				searchTerms.append(search.getTerms());

				// Keys equal to the default are left out. On parsing, an empty slot falls back to
				// the same default, so with keys ("All", "Title") the output is "|Title".
				if (search.getKey() != null && !search.getKey().equals(defaultSearchKey)) {
					searchKey.append(search.getKey());
				}

				// Match modes equal to the default are likewise left out, and the empty slot is
				// parsed back as the default.
				if (search.getMatchMode() != null && (search.getMatchMode() != defaultMatchMode)) {
					searchMode.append(MATCH_MODE_NAVIGATION_PARAM + search.getMatchMode());
				}

			}
			urlState.setParam(searchFiltersParam, searchTerms.toString());

			if (searchKey.length() > 0) {
				urlState.setParam(searchFiltersKeyParam, searchKey.toString());
			}
			if (searchMode.length() > 0) {
				urlState.setParam(searchFiltersMatchModeParam, searchMode.toString());
			}
		}
	}

	/**
	 * Parses the UrlState object to create a List of RangeFilter objects based on
	 * the values given in the filter state section of the URI. This method expects
	 * the UrlState object to be non-null.
	 * <p>
	 * the format of the parameter is "propName1|operationComponent1||propName2|operationCompoundId2 etc..."
	 * An example would be price|GT 0||price|LT 20||abv|BTWN 15 40
	 * <p>
	 * The return value is never null.
	 * 
	 * @param urlState the UrlState object to parse into N-Range Filters
	 * @return a List of RangeFilter objects, which may be empty
	 * @throws NavigationException if an error occurs parsing the navigation filters.
	 */
	protected List<RangeFilter> parseRangeFilters(final UrlState urlState) throws NavigationException {
		List<RangeFilter> rangeFilters = new ArrayList<RangeFilter>();
		String param = urlState.getParam(rangeFiltersParam);
		if (param != null && param.length() > 0) {
			rangeFilters = new ArrayList<RangeFilter>();
			// Filters are separated by "||", and name and operation by "|". In "price|BTWN 15 40"
			// the name is "price", the operation is "BTWN", and the bounds are 15 and 40.
			String[] tokens = param.split("\\|\\|");
			for (String token : tokens) {
				String[] keyExtra = token.split("\\|");
				// Spaces are turned into '+' before splitting, so "GT 0" and "GT+0" parse the same
				// way.
				String[] opBounds = keyExtra[1].replace(" ", "+").split("\\+");
				String propertyName = keyExtra[0];
				String op = opBounds[0];
				double bound1 = Double.parseDouble(opBounds[1]);
				RangeFilter rangeFilter = null;

				// BTWN needs two bounds and the other operations use one. An unrecognised
				// operation produces no filter and is skipped.
				if ("BTWN".equals(op)) {
					double bound2 = Double.parseDouble(opBounds[2]);
					rangeFilter = new RangeFilter(propertyName, bound1, bound2);
				} else if ("LT".equals(op)) {
					rangeFilter = new RangeFilter(propertyName, bound1, RangeFilter.Operation.LT);
				} else if ("GT".equals(op)) {
					rangeFilter = new RangeFilter(propertyName, bound1, RangeFilter.Operation.GT);
				} else if ("LTEQ".equals(op)) {
					rangeFilter = new RangeFilter(propertyName, bound1, RangeFilter.Operation.LTEQ);
				} else if ("GTEQ".equals(op)) {
					rangeFilter = new RangeFilter(propertyName, bound1, RangeFilter.Operation.GTEQ);
				}

				if (rangeFilter != null) {
					rangeFilters.add(rangeFilter);
				}
			}
		}

		// Defaults apply only when the Nf param is absent, not when it is present but yields no
		// filters.
		if (param == null && (rangeFilters.size() == 0) && (defaultFilterState != null)) {
			rangeFilters = defaultFilterState.getRangeFilters();
		}
		return rangeFilters;
	}

	/**
	 * Parses the UrlState object to create a GeoFilter object based on the
	 * the given GeoFilter configuration string, which should be of the following
	 * form: "propName|latitude|longitude|radius". This method expects
	 * the UrlState object to be non-null.
	 * 
	 * @param urlState the UrlState object to parse and init a GeoFilter from.
	 * @return the GeoFilter provided by the given configuration string, or null
	 *         if the configuration string doesn't comply with the GeoFilter
	 *         configuration string format.
	 * @throws NavigationException if an error occurs parsing the geo filter.
	 */
	protected GeoFilter parseGeoFilter(final UrlState urlState) throws NavigationException {
		String param = urlState.getParam(geoFilterParam);
		GeoFilter geoFilter = null;
		if (param != null && param.length() > 0) {
			String[] tokens = param.split("\\|");
			// Only a value with exactly four fields (name|lat|lon|radius) builds a filter. Any
			// other count gives null.
			if (tokens.length == 4) {
				String propertyName = tokens[0];
				double latitude = Double.parseDouble(tokens[1]);
				double longitude = Double.parseDouble(tokens[2]);
				double radius = Double.parseDouble(tokens[3]);
				geoFilter = new GeoFilter(propertyName, latitude, longitude, radius);
			}
		}
		// A present but malformed Nfg value yields null, not the default geo filter, because
		// defaults apply only when the param is absent.
		if (param == null && geoFilter == null && (defaultFilterState != null)) {
			geoFilter = defaultFilterState.getGeoFilter();
		}
		return geoFilter;
	}

	/**
	 * Appends the list of RangeFilters on a UrlState object. This method expects
	 * the given NavigationState and its UrlFilterState to be non-null.
	 * <p>
	 * The range filters are added to the the Nf param of the UrlState.
	 * 
	 * @param navigationState the navigation state that will be used to add the
	 *        range filters of the url state
	 * @param urlState the url state the range filters will be appended to
	 */
	protected void addRangeFilters(final NavigationState navigationState, final UrlState urlState) {
		List<RangeFilter> rangeFilters = navigationState.getUrlFilterState().getRangeFilters();
		if (rangeFilters.size() > 0) {
			StringBuilder b = new StringBuilder();
			for (RangeFilter rangeFilter : rangeFilters) {
				String rangeFilterString = ENEQueryUtil.getRangeFilterString(rangeFilter);
				b.append(rangeFilterString);
				b.append("||");
			}
			// This drops the trailing "||" appended after the last filter. For two filters the
			// result is "a||b".
			urlState.setParam(rangeFiltersParam, b.substring(0, b.length() - 2));
		}
	}

	/**
	 * Appends the GeoFilter on a UrlState object by updating the Nfg param
	 * of the UrlState. This method expects the given NavigationState and its
	 * UrlFilterState to be non-null.
	 * 
	 * @param navigationState the navigation state to retrieve the geofilter from
	 * @param urlState the url state the geo filter will be applied to as a
	 *        parameter
	 */
	protected void addGeoFilter(final NavigationState navigationState, final UrlState urlState) {
		GeoFilter geoFilter = navigationState.getUrlFilterState().getGeoFilter();
		if (geoFilter != null) {
			StringBuilder b = new StringBuilder();
			b.append(geoFilter.getPropertyName());
			b.append("|");
			// The field order matches what parseGeoFilter expects: name|latitude|longitude|radius.
			b.append(geoFilter.getLatitude() + "|" + geoFilter.getLongitude());
			b.append("|" + geoFilter.getRadius());
			urlState.setParam(geoFilterParam, b.toString());
		}
	}

	/**
	 * Parses the UrlState object to generate the list of RecordFilters
	 * configuration strings. This method
	 * expects the given UrlState object to be non null.
	 * <p>
	 * The return value is never null.
	 * 
	 * @param urlState the UrlState object to parse and define a List of
	 *        RecordFilters from.
	 * @return a List of Strings, which represents the configuration string for a
	 *         RecordFilter, which may be empty.
	 * @throws NavigationException if an error occurs parsing the record filters.
	 */
	protected List<String> parseRecordFilters(final UrlState urlState) throws NavigationException {
		List<String> recordFilters = new ArrayList<String>();
		String param = urlState.getParam(recordFilterParam);
		if (param != null && param.length() > 0) {
			recordFilters = new ArrayList<String>();
			// The whole Nr value is kept as a single record-filter string, with no splitting.
			recordFilters.add(param);
		}
		if (param == null && (recordFilters.size() == 0) && (defaultFilterState != null)) {
			recordFilters = defaultFilterState.getRecordFilters();
		}
		return recordFilters;
	}

	/**
	 * Appends the record filters on an UrlState object by configuring
	 * this object's Nr parameter. This method
	 * expects the given NavigationState and its UrlFilterState to be non null.
	 * 
	 * @param navigationState the NavigationState to retrieve the
	 *        List<String> of RecordFilter configuration strings from.
	 * @param urlState the UrlState object to set the List of RecordFilter
	 *        configuration strings to.
	 */
	protected void addRecordFilters(final NavigationState navigationState, final UrlState urlState) {
		List<String> recordFilters = navigationState.getUrlFilterState().getRecordFilters();
		if (recordFilters.size() > 0) {
			// Several record filters are combined into one Nr value, matching the single string
			// parseRecordFilters reads back.
			urlState.setParam(recordFilterParam, RecordFilterUtil.union(recordFilters));
		}
	}

	/**
	 * Parses the UrlState object to generate the list of Featured records Ids. This method
	 * expects the given UrlState object to be non null.
	 * <p>
	 * The return value is never null.
	 * 
	 * @param urlState the UrlState object to parse and define a List of
	 *        featured record ids from.
	 * @return a List of Strings, which represents the featured record ids, which may be empty.
	 * @throws NavigationException if an error occurs parsing the featured records.
	 */
	protected List<String> parseFeaturedRecords(final UrlState urlState) throws NavigationException {
		List<String> featuredRecords = new ArrayList<String>();
		String param = urlState.getParam(featuredRecordsParam);
		if (param != null && param.length() > 0) {
			featuredRecords = new ArrayList<String>();
			// Featured record IDs are comma-separated, and addFeaturedRecords writes them back the
			// same way.
			String[] tokens = param.split(",");
			for (String token : tokens) {
				featuredRecords.add(token);
			}
		}
		if (param == null && (featuredRecords.size() == 0) && (defaultFilterState != null)) {
			featuredRecords = defaultFilterState.getFeaturedRecords();
		}
		return featuredRecords;
	}

	/**
	 * Appends the list of feature records on an UrlState instance by configuring
	 * this object's state so that the featured records parameter has
	 * the appropriate representation.
	 * <p>
	 * This method assumes the given NavigationState and its UrlFilterState to be non null.
	 * 
	 * @param navigationState the NavigationState to retrieve the
	 *        List<String> of feature record ids from.
	 * @param urlState the UrlState object to apply the List of
	 *        featured records to.
	 */
	protected void addFeaturedRecords(final NavigationState navigationState, final UrlState urlState) {
		List<String> featuredRecords = navigationState.getUrlFilterState().getFeaturedRecords();
		if (featuredRecords.size() > 0) {
			StringBuilder b = new StringBuilder();
			for (String featuredRecord : featuredRecords) {
				b.append(featuredRecord).append(",");
			}
			// This drops the trailing comma, so ["1", "2"] becomes "1,2".
			urlState.setParam(featuredRecordsParam, b.substring(0, b.length() - 1));
		}
	}

	/**
	 * Parses the value of the record spec param.
	 * 
	 * @param urlState the parsed UrlState object
	 * @return the record spec, if it exists in the given UrlState, or null
	 *         otherwise.
	 * @throws NavigationException an exception occured parsing the request.
	 */
	protected String parseRecordSpec(final UrlState urlState) throws NavigationException {
		// When the URL carries an aggregate record, the aggregate spec param is read instead of
		// the plain record spec param.
		if (urlState.containsAggrERec()) {
			return urlState.getParam(aggregateRecordSpecParam);
		} else {
			return urlState.getParam(recordSpecParam);
		}
	}

	/**
	 * Adds a record spec to a UrlState object from a RecordState instance.
	 * 
	 * @param recordState the record state to retrieve the record spec from
	 * @param urlState the url state to add the record spec to
	 */
	protected void addRecordSpec(final RecordState recordState, final UrlState urlState) {
		// This requires a UrlRecordState. With no resolved record object, a record holding only
		// the spec is built so the formatter can still emit it.
		Object erec = ((UrlRecordState) recordState).getRecord();
		if (erec == null) {
			if (recordState.isAggregateRecord()) {
				MAggrERec rec = new MAggrERec();
				rec.setSpec(recordState.getRecordSpec());
				urlState.setAggrERec(rec);
			} else {
				MERec rec = new MERec();
				rec.setSpec(recordState.getRecordSpec());
				urlState.setERec(rec);
			}
		} else {
			// A resolved record that is neither an AggrERec nor an ERec adds no record spec.
			if (erec instanceof AggrERec) {
				urlState.setAggrERec((AggrERec) erec);
			} else if (erec instanceof ERec) {
				urlState.setERec((ERec) erec);
			}
		}
	}

	/**
	 * Utility method to parse a filter state from a url State object. This
	 * method expects the UrlState to be non-null.
	 * 
	 * @param urlState the UrlState object to parse into a FilterState object.
	 * @return a FilterState object containing the navigation and search
	 *         criteria
	 * @throws NavigationException an error occured parsing the request.
	 */
	protected FilterState parseFilterState(final UrlState urlState) throws NavigationException {
		FilterState urlFilterState;
		// The default is cloned so that setting parsed values never changes the shared default
		// filter state.
		if (defaultFilterState == null) {
			urlFilterState = new FilterState();
		} else {
			urlFilterState = defaultFilterState.clone();
		}
		String langId = urlState.getParam(languageParam);
		if (langId != null) {
			urlFilterState.setLanguageId(langId);
		}
		String autophrase = urlState.getParam(autophraseParam);
		// Only "1" and "0" change autophrase. Any other value, or none, keeps the default's
		// setting.
		if ("1".equals(autophrase)) {
			urlFilterState.setAutoPhraseEnabled(true);
		} else if ("0".equals(autophrase)) {
			urlFilterState.setAutoPhraseEnabled(false);
		}
		String expression = urlState.getParam(eqlParam);
		// An empty EQL param is ignored, so the default's EQL filter, if any, remains.
		if (expression != null && expression.length() > 0) {
			urlFilterState.setEqlFilter(new EqlFilter(expression));
		}
		// Each parse method falls back to the default's value only when its own param is absent.
		// This replaces the cloned lists accordingly.
		List<String> navFilters = parseNavigationFilters(urlState);
		List<SearchFilter> searchFilters = parseSearchFilters(urlState);
		urlFilterState.setNavigationFilters(navFilters);
		urlFilterState.setSearchFilters(searchFilters);
		urlFilterState.setRangeFilters(parseRangeFilters(urlState));
		urlFilterState.setGeoFilter(parseGeoFilter(urlState));
		urlFilterState.setRecordFilters(parseRecordFilters(urlState));
		urlFilterState.setFeaturedRecords(parseFeaturedRecords(urlState));

		return urlFilterState;
	}

	/**
	 * Builds an ERecSearchList from the given search filters.
	 * 
	 * @param searchFilters the List of SearchFilter objects to create the
	 *        ERecSearchList from.
	 * @return an ERecSearchList of ERecSearch objects extracted from the
	 *         passed-in List of SearchFilter objects, or null if the list is empty
	 */
	private static ERecSearchList getSearches(final List<SearchFilter> searchFilters) {
		// This returns null, not an empty list, when there are no search filters.
		ERecSearchList eSearchList = null;
		if (searchFilters.size() > 0) {
			eSearchList = new ERecSearchList();
			for (SearchFilter searchFilter : searchFilters) {
				eSearchList.add(new ERecSearch(searchFilter.getKey(), searchFilter.getTerms()));
			}
		}
		return eSearchList;
	}

	/**
	 * Appends the autophrase param on the url state object.
	 * 
	 * @param navigationState the navigation state used to determine if autophrase
	 *        should be applied.
	 * @param urlState the url state the autophrase parameter will be added to
	 */
	protected void addAutoPhraseEnabled(final NavigationState navigationState, final UrlState urlState) {
		// The autophrase param is written only when there is no default or the state differs from
		// it. It is written as "1" or "0", the two values the parser accepts.
		if (defaultFilterState == null
				|| navigationState.getUrlFilterState().isAutoPhraseEnabled() != defaultFilterState.isAutoPhraseEnabled()) {
			urlState.setParam(autophraseParam, navigationState.getUrlFilterState().isAutoPhraseEnabled() ? "1" : "0");
		}
	}

	/**
	 * Appends the eqlFilter param info on the url state object.
	 * 
	 * @param navigationState the navigation state used to determine the eqlFilter used to query the mdex for results.
	 * @param urlState the url state the eql filter expression will be applied to.
	 */
	protected void addEqlFilter(final NavigationState navigationState, final UrlState urlState) {
		if (navigationState.getUrlFilterState().getEqlFilter() != null && (defaultFilterState == null
				|| navigationState.getUrlFilterState().getEqlFilter() != defaultFilterState.getEqlFilter())) {
			urlState.setParam(eqlParam, navigationState.getUrlFilterState().getEqlFilter().getExpression());
		}
	}

	/**
	 * Appends the language id param info on the url state object.
	 * 
	 * @param navigationState the navigation state used to get the language id
	 * @param urlState the url state the language id parameter will be added to
	 */
	protected void addLanguageId(final NavigationState navigationState, final UrlState urlState) {
		// The language param is written only when there is no default or the value differs from
		// the default's.
		if (defaultFilterState == null
				|| navigationState.getUrlFilterState().getLanguageId() != defaultFilterState.getLanguageId()) {
			urlState.setParam(languageParam, navigationState.getUrlFilterState().getLanguageId());
		}
	}

	/**
	 * Parses the parameters in a request to add them to the parameter map of a
	 * UrlNavigationState. This method will not add navigation state parameters
	 * to the map since those are assumed to be "handled" by the UrlNavigationState
	 * directly.
	 * 
	 * @param urlState the UrlState object to parse parameters from.
	 * @return a Map of the UrlState's unhandled parameters, as a Map of
	 *         String key to String value.
	 * @throws NavigationException a exception occurred parsing the request.
	 */
	protected Map<String, String> parseParameters(final UrlState urlState) throws NavigationException {
		Map<String, String> parameters = new HashMap<String, String>();
		for (Object o : urlState.getParameters()) {
			UrlParam param = (UrlParam) o;
			String key = param.getKey();
			// Handled navigation params are excluded, so they are kept only in the filter state
			// and are not carried twice when the URL is rebuilt.
			if (!handledParams.contains(key)) {
				parameters.put(key, param.getValue());
			}
		}

		return parameters;
	}

	/**
	 * Appends a map of parameters to a Parameters object.
	 * <p>
	 * This method assumes that passed in objects are non null.
	 * 
	 * @param navigationState the NavigationState to retrieve the map of parameters
	 *        to add
	 * @param urlState the UrlState to append the parameters to
	 */
	protected void addParameters(final NavigationState navigationState, final UrlState urlState) {
		Map<String, String> parameters = ((UrlNavigationState) navigationState).getParameters();

		if (parameters != null) {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				String value = entry.getValue();
				// Entries with null values are skipped, so no param with a null value is written.
				if (value != null) {
					urlState.setParam(entry.getKey(), value);
				}
			}
		}
	}

	/**
	 * Appends a map of parameters to a Parameters object.
	 * <p>
	 * This method assumes that passed in objects are non null.
	 * 
	 * @param recordState the RecordState to retrieve the map of parameters
	 *        to add
	 * @param urlState the UrlState to append the parameters to
	 */
	protected void addParameters(final RecordState recordState, final UrlState urlState) {
		Map<String, String> parameters = ((UrlRecordState) recordState).getParameters();

		if (parameters != null) {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				String value = entry.getValue();
				if (value != null) {
					urlState.setParam(entry.getKey(), value);
				}
			}
		}
	}

	/**
	 * Returns the param name for the navigation filters.
	 * 
	 * @return navigation filters param
	 */
	public String getNavigationFiltersParam() {
		return navigationFiltersParam;
	}

	/**
	 * Sets the param name for the navigation filters. This will also
	 * set the navigation state param on the UrlFormatter if it is a
	 * BasicUrlFormatter.
	 * 
	 * @param navigationFiltersParam navigation filters param to set
	 */
	public void setNavigationFiltersParam(final String navigationFiltersParam) {
		if (navigationFiltersParam == null) {
			throw new IllegalArgumentException("navigationFiltersParam cannot be null");
		}
		// The old name is removed first, so after a rename it passes through as an ordinary
		// parameter and the new name is treated as handled.
		handledParams.remove(this.navigationFiltersParam);
		this.navigationFiltersParam = navigationFiltersParam;
		handledParams.add(this.navigationFiltersParam);

		// keep the navigation param of a BasicUrlFormatter in sync
		UrlFormatter urlFormatter = getUrlFormatter();
		// This keeps the formatter's nav-state key equal to this class's N param, because
		// parseNavigationFilters reads through the formatter's key.
		if (urlFormatter != null && urlFormatter instanceof BasicUrlFormatter) {
			((BasicUrlFormatter) urlFormatter).setNavStateParamKey(navigationFiltersParam);
		}
	}

	/**
	 * Returns the param name for the search filters.
	 * 
	 * @return search filters param
	 */
	public String getSearchFiltersParam() {
		return searchFiltersParam;
	}

	/**
	 * Sets the param name for the search filters.
	 * 
	 * @param searchFiltersParam search filters param to set
	 */
	public void setSearchFiltersParam(final String searchFiltersParam) {
		if (searchFiltersParam == null) {
			throw new IllegalArgumentException("searchFiltersParam cannot be null");
		}
		handledParams.remove(this.searchFiltersParam);
		this.searchFiltersParam = searchFiltersParam;
		handledParams.add(this.searchFiltersParam);
	}

	/**
	 * Returns the param name for the search filter key.
	 * 
	 * @return search filters key param
	 */
	public String getSearchFiltersKeyParam() {
		return searchFiltersKeyParam;
	}

	/**
	 * Sets the param name for the search filter keys.
	 * 
	 * @param searchFiltersKeyParam search filters key param to set
	 */
	public void setSearchFiltersKeyParam(final String searchFiltersKeyParam) {
		if (searchFiltersKeyParam == null) {
			throw new IllegalArgumentException("searchFiltersKeyParam cannot be null");
		}
		handledParams.remove(this.searchFiltersKeyParam);
		this.searchFiltersKeyParam = searchFiltersKeyParam;
		handledParams.add(this.searchFiltersKeyParam);
	}

	/**
	 * Returns the param name for the search filters' match mode.
	 * 
	 * @return search filters match mode param
	 */
	public String getSearchFiltersMatchModeParam() {
		return searchFiltersMatchModeParam;
	}

	/**
	 * Sets the param name for the search filters' match mode.
	 * 
	 * @param searchFiltersMatchModeParam search filters match mode param to set
	 */
	public void setSearchFiltersMatchModeParam(final String searchFiltersMatchModeParam) {
		if (searchFiltersMatchModeParam == null) {
			throw new IllegalArgumentException("searchFiltersMatchModeParam cannot be null");
		}
		handledParams.remove(this.searchFiltersMatchModeParam);
		this.searchFiltersMatchModeParam = searchFiltersMatchModeParam;
		handledParams.add(this.searchFiltersMatchModeParam);
	}

	/**
	 * Returns the param name for the range filters.
	 * 
	 * @return range filters param
	 */
	public String getRangeFiltersParam() {
		return rangeFiltersParam;
	}

	/**
	 * Sets the param name for the range filters.
	 * 
	 * @param rangeFiltersParam range filters param to set
	 */
	public void setRangeFiltersParam(final String rangeFiltersParam) {
		if (rangeFiltersParam == null) {
			throw new IllegalArgumentException("rangeFiltersParam cannot be null");
		}
		handledParams.remove(this.rangeFiltersParam);
		this.rangeFiltersParam = rangeFiltersParam;
		handledParams.add(this.rangeFiltersParam);
	}

	/**
	 * Returns the param name for the geo filters.
	 * 
	 * @return geo filters param
	 */
	public String getGeoFilterParam() {
		return geoFilterParam;
	}

	/**
	 * Sets the param name for the Geo filter.
	 * 
	 * @param geoFilterParam Geo filter param
	 */
	public void setGeoFilterParam(final String geoFilterParam) {
		if (geoFilterParam == null) {
			throw new IllegalArgumentException("geoFilterParam cannot be null");
		}
		handledParams.remove(this.geoFilterParam);
		this.geoFilterParam = geoFilterParam;
		handledParams.add(this.geoFilterParam);
	}

	/**
	 * Returns the param name for the record filters.
	 * 
	 * @return record filters param
	 */
	public String getRecordFilterParam() {
		return recordFilterParam;
	}

	/**
	 * Sets the param name for the record filters.
	 * 
	 * @param recordFilterParam record filters param to set
	 */
	public void setRecordFilterParam(final String recordFilterParam) {
		if (recordFilterParam == null) {
			throw new IllegalArgumentException("recordFilterParam cannot be null");
		}
		handledParams.remove(this.recordFilterParam);
		this.recordFilterParam = recordFilterParam;
		handledParams.add(this.recordFilterParam);
	}

	/**
	 * Returns the param name for the featured records.
	 * 
	 * @return featured records param
	 */
	public String getFeaturedRecordsParam() {
		return featuredRecordsParam;
	}

	/**
	 * Sets the param name for the featured records.
	 * 
	 * @param featuredRecordsParam featured records param to set
	 */
	public void setFeaturedRecordsParam(final String featuredRecordsParam) {
		if (featuredRecordsParam == null) {
			throw new IllegalArgumentException("featuredRecordsParam cannot be null");
		}
		handledParams.remove(this.featuredRecordsParam);
		this.featuredRecordsParam = featuredRecordsParam;
		handledParams.add(this.featuredRecordsParam);
	}

	/**
	 * Returns the param name for the current record spec.
	 * 
	 * @return current record spec param
	 */
	public String getRecordSpecParam() {
		return recordSpecParam;
	}

	/**
	 * Sets the param name for the current record spec. This will also
	 * set the erec param on the UrlFormatter if it is a BasicUrlFormatter.
	 * 
	 * @param recordSpecParam current record spec param to set
	 */
	public void setRecordSpecParam(final String recordSpecParam) {
		if (recordSpecParam == null) {
			throw new IllegalArgumentException("recordSpecParam cannot be null");
		}
		handledParams.remove(this.recordSpecParam);
		this.recordSpecParam = recordSpecParam;
		handledParams.add(this.recordSpecParam);

		// keep the erec param of a BasicUrlFormatter in sync
		UrlFormatter urlFormatter = getUrlFormatter();
		// This keeps the formatter's record key equal to recordSpecParam, so record specs read and
		// written by the formatter use the same name.
		if (urlFormatter != null && urlFormatter instanceof BasicUrlFormatter) {
			((BasicUrlFormatter) urlFormatter).setERecParamKey(recordSpecParam);
		}
	}

	/**
	 * Returns the param name for the aggregate record spec.
	 * 
	 * @return aggregate record spec param
	 */
	public String getAggregateRecordSpecParam() {
		return aggregateRecordSpecParam;
	}

	/**
	 * Sets the param name for the aggregate record spec. This will also
	 * set the aggregate erec param on the UrlFormatter if it is a
	 * BasicUrlFormatter.
	 * 
	 * @param aggregateRecordSpecParam aggregate record spec param to set
	 */
	public void setAggregateRecordSpecParam(final String aggregateRecordSpecParam) {
		if (aggregateRecordSpecParam == null) {
			throw new IllegalArgumentException("aggregateRecordSpecParam cannot be null");
		}
		handledParams.remove(this.aggregateRecordSpecParam);
		this.aggregateRecordSpecParam = aggregateRecordSpecParam;
		handledParams.add(this.aggregateRecordSpecParam);

		// keep the aggregate erec param of a BasicUrlFormatter in sync
		UrlFormatter urlFormatter = getUrlFormatter();
		// This keeps the formatter's aggregate record key equal to aggregateRecordSpecParam.
		if (urlFormatter != null && urlFormatter instanceof BasicUrlFormatter) {
			((BasicUrlFormatter) urlFormatter).setAggrERecParamKey(aggregateRecordSpecParam);
		}
	}

	/**
	 * Returns the autophrase param.
	 * 
	 * @return autophrase parameter name
	 */
	public String getAutophraseParam() {
		return autophraseParam;
	}

	/**
	 * Sets the autophrase parameter name
	 * 
	 * @param autophraseParam autophrase parameter name to set
	 */
	public void setAutophraseParam(final String autophraseParam) {
		if (autophraseParam == null) {
			throw new IllegalArgumentException("autophraseParam cannot be null");
		}
		handledParams.remove(this.autophraseParam);
		this.autophraseParam = autophraseParam;
		handledParams.add(this.autophraseParam);
	}

	/**
	 * Returns the language param.
	 * 
	 * @return language parameter name
	 */
	public String getLanguageParam() {
		return languageParam;
	}

	/**
	 * Sets the language parameter name
	 * 
	 * @param languageParam language parameter name to set
	 */
	public void setLanguageParam(final String languageParam) {
		if (languageParam == null) {
			throw new IllegalArgumentException("languageParam cannot be null");
		}
		handledParams.remove(this.languageParam);
		this.languageParam = languageParam;
		handledParams.add(this.languageParam);
	}

	/**
	 * Returns the EQL param.
	 * 
	 * @return EQL parameter name
	 */
	public String getEqlParam() {
		return eqlParam;
	}

	/**
	 * Sets the EQL parameter name
	 * 
	 * @param eqlParam EQL parameter name to set
	 */
	public void setEqlParam(final String eqlParam) {
		if (eqlParam == null) {
			throw new IllegalArgumentException("eqlParam cannot be null");
		}
		handledParams.remove(this.eqlParam);
		this.eqlParam = eqlParam;
		handledParams.add(this.eqlParam);
	}

	/**
	 * Parses a navigation state from a UrlState instance.
	 * 
	 * @param urlState the UrlState to parse navigation state from
	 * @return a NavigationState object that represents the navigation part of
	 *         the UrlState instance.
	 * @throws NavigationException an exception occurred parsing the UrlState.
	 */
	private NavigationState parseNavigationState(final UrlState urlState) throws NavigationException {
		FilterState urlFilterState = parseFilterState(urlState);
		// The site filter state is kept separate from the URL filter state and may be null.
		FilterState applicationfs = parseApplicationFilterState(urlState);

		UrlNavigationState navigationState = new UrlNavigationState(this, applicationfs, urlFilterState,
				parseParameters(urlState));
		// The encoding is stored so that the state can later be turned back into a URL with the
		// same encoding.
		navigationState.characterEncoding = urlState.getEncoding();
		return navigationState;
	}

	/**
	 * Parses a record state from a UrlState instance.
	 * 
	 * @param urlState the UrlState instance to get record state from
	 * @return a RecordState object, or null if the given UrlState instance has
	 *         no erec param defined.
	 * @throws NavigationException error occurred parsing the UrlState
	 */
	private RecordState parseRecordState(final UrlState urlState) throws NavigationException {
		UrlRecordState recordState = null;
		String recordSpec = parseRecordSpec(urlState);
		// Without a record or aggregate spec there is no record state, and null is returned.
		if (recordSpec != null) {
			recordState = new UrlRecordState(this, recordSpec, parseParameters(urlState),
					urlState.containsAggrERec());
			recordState.characterEncoding = urlState.getEncoding();
		}
		return recordState;
	}

	/**
	 * Parses the filter state configured for the current site.
	 * <p>
	 * 
	 * @param pUrlState the UrlState instance being parsed
	 * @return a FilterState object, or null if the filter state was not specified
	 *         in the site.
	 * @throws NavigationException if the site's filter state configuration
	 *         cannot be deserialized.
	 */
	protected FilterState parseApplicationFilterState(final UrlState pUrlState) throws NavigationException {
		FilterState sitefs = null;
		SiteState sitestate = getSiteState();
		SiteManager sitemanager = getSiteManager();
		// A site filter state is read only when both site state and site manager are set and the
		// site is valid.
		if ((sitestate != null) && (sitemanager != null)) {
			if (sitestate.isValidSite()) {
				SiteDefinition sitedef = sitemanager.getSite(sitestate.getSiteId());
				if (sitedef != null) {
					String filterStateXML = sitedef.getFilterStateConfiguration();
					if (filterStateXML != null) {
						try {
							Object filterStateObj = null;
							filterStateObj = new XmlDeserializer(new StringReader(filterStateXML)).deserialize();
							// Configuration that does not deserialize to a FilterState yields null
							// rather than an error. Only IO failures are rethrown.
							if ((filterStateObj != null) && (filterStateObj instanceof FilterState)) {
								sitefs = (FilterState) filterStateObj;
							}
						} catch (IOException e) {
							throw new NavigationException(e);
						}
					}
				}
			}
		}
		return sitefs;
	}
}
