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
import com.midadex.navigation.AggrERec;
import com.midadex.navigation.AssocDimLocations;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERec;
import com.midadex.navigation.MAggrERec;
import com.midadex.navigation.MDimLocationList;
import com.midadex.navigation.MERec;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlFormatter;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicUrlFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * This class creates a {@link NavigationState}
 * instance from a servlet URL and builds URL states from navigation and
 * record states.
 *
 * <p>This class parses the following parameters from a URL:
 * <ul>
 * <li>Navigation filters From:
 *     <code>QueryString</code>: "N"
 *     <br/>To: <code>QueryString</code>: "N"
 * </li>
 * <li>Search terms From:
 *     <code>QueryString</code>: "Ntt"
 *     <br/>To: <code>QueryString</code>: "Ntt"
 * </li>
 * <li>Search key From:
 *     <code>QueryString</code>: "Ntk"
 *     <br/>To: <code>QueryString</code>: "Ntk"
 * </li>
 * <li>Search matchmode From:
 *     <code>QueryString</code>: "Ntx"
 *     <br/>To: <code>QueryString</code>: "Ntx"
 * </li>
 * <li>Range filters From:
 *     <code>QueryString</code>: "Nf"
 *     <br/>To: <code>QueryString</code>: "Nf"
 * </li>
 * <li>Geo filter From:
 *     <code>QueryString</code>: "Nfg"
 *     <br/>To: <code>QueryString</code>: "Nfg"
 * </li>
 * <li>Record filters From:
 *     <code>QueryString</code>: "Nr"
 *     <br/>To: <code>QueryString</code>: "Nr"
 * </li>
 * <li>Featured records From:
 *     <code>QueryString</code>: "Rsel"
 *     <br/>To: <code>QueryString</code>: "Rsel"
 * </li>
 * <li>Record spec From:
 *     <code>PathInfo</code>: "/R/..."
 *     <br/>To: <code>PathInfo</code>: "/R/..."
 * </li>
 * <li>AggrERecord spec From:
 *     <code>PathInfo</code>: "/A/..."
 *     <br/>To: <code>PathInfo</code>: "/A/..."
 * </li>
 * <li>Autophrase From:
 *     <code>QueryString</code>: "Ntp"
 *     <br/>To: <code>QueryString</code>: "Ntp"
 * </li>
 * <li>Language ID From:
 *     <code>QueryString</code>: "Ntl"
 *     <br/>To: <code>QueryString</code>: "Ntl"
 * </li>
 * <li>EQL filter expression From:
 *     <code>QueryString</code>: "Nrs"
 *     <br/>To: <code>QueryString</code>: "Nrs"
 * </li>
 * </ul>
 * <br/>
 *
 * <p>The following are default values that will be used by the
 * {@link UrlNavigationStateBuilder}.
 *
 * <ul>
 * <li>{@link #getNavigationFiltersParam()}: <code>N</code></li>
 * <li>{@link #getSearchFiltersParam()}: <code>Ntt</code></li>
 * <li>{@link #getSearchFiltersKeyParam()}: <code>Ntk</code></li>
 * <li>{@link #getSearchFiltersMatchModeParam()}: <code>Ntx</code></li>
 * <li>{@link #getRangeFiltersParam()}: <code>Nf</code></li>
 * <li>{@link #getGeoFilterParam()}: <code>Nfg</code></li>
 * <li>{@link #getRecordFilterParam()}: <code>Nr</code></li>
 * <li>{@link #getFeaturedRecordsParam()}: <code>Rsel</code></li>
 * <li>{@link #getRecordSpecParam()}: <code>R</code></li>
 * <li>{@link #getAggregateRecordSpecParam()}: <code>A</code></li>
 * <li>{@link #getAutophraseParam()}: <code>Ntp</code></li>
 * <li>{@link #getLanguageParam()}: <code>Ntl</code></li>
 * <li>{@link #getEqlParam()}: <code>Nrs</code></li>
 * </ul>
 *
 */
public class UrlNavigationStateBuilder implements NavigationStateBuilder
{
  /** Parameters to remove when the filter state is updated. */
  private List<String> removeOnUpdateFilterState;
  private List<String> removeOnClearFilterState;
  private List<String> removeAlways;
  private List<String> recordDetailsDimensionNames;
  private MdexRequestBroker mdexRequestBroker;
  private UrlFormatter urlFormatter;
  private MatchMode defaultMatchMode = MatchMode.ALL;
  private String defaultSearchKey = "All";
  private FilterState defaultFilterState = new FilterState();

  private String navigationFiltersParam = "N";
  private String searchFiltersParam = "Ntt";
  private String searchFiltersKeyParam = "Ntk";
  private String searchFiltersMatchModeParam = "Ntx";
  private String rangeFiltersParam = "Nf";
  private String geoFilterParam = "Nfg";
  private String recordFilterParam = "Nr";
  private String featuredRecordsParam = "Rsel";
  private String recordSpecParam = "R";
  private String aggregateRecordSpecParam = "A";
  private String autophraseParam = "Ntp";
  private String languageParam = "Ntl";
  private String eqlParam = "Nrs";

  /**
   * The prefix used when writing a non-default match mode and detected when reading one. Parsing
   * expects exactly "mode match" followed by the mode name.
   */
  private final static String MATCH_MODE_NAVIGATION_PARAM = "mode match";

  /**
   * Holds every parameter name this builder decodes itself, so that parseParameters leaves them
   * out of the pass-through map. Each setter below swaps the old name for the new one to keep this
   * set current.
   */
  protected final Set<String> handledParams = new HashSet<String>();

  public UrlNavigationStateBuilder()
  {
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
  }

  /**
   * {@inheritDoc}
   */
  public NavigationState parseNavigationState(HttpServletRequest request)
    throws NavigationException
  {
    // Only the query string, path info and character encoding of the request are used.
    return parseNavigationState(
        request.getQueryString(),
        request.getPathInfo(),
        request.getCharacterEncoding());
  }

  /**
   * {@inheritDoc}
   */
  public RecordState parseRecordState(HttpServletRequest request)
    throws NavigationException
  {
    return parseRecordState(
        request.getQueryString(),
        request.getPathInfo(),
        request.getCharacterEncoding());
  }

  /**
   * {@inheritDoc}
   */
  public NavigationState parseNavigationState(String queryString,
                                              String pathInfo,
                                              String characterEncoding)
    throws NavigationException
  {
    // Formatter failures are rethrown as NavigationException, so callers handle a single exception
    // type.
    try
    {
      UrlState urlState =
          getUrlFormatter().parseRequest(queryString, pathInfo, characterEncoding);

      return parseNavigationState(urlState);
    }
    catch (UrlFormatException e)
    {
      throw new NavigationException(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  public RecordState parseRecordState(String queryString,
                                      String pathInfo,
                                      String characterEncoding)
    throws NavigationException
  {
    try
    {
      UrlState urlState =
          getUrlFormatter().parseRequest(queryString, pathInfo, characterEncoding);

      return parseRecordState(urlState);
    }
    catch (UrlFormatException e)
    {
      throw new NavigationException(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  public UrlState buildUrlState(NavigationState navigationState)
  {
    UrlState urlState = new UrlState(getUrlFormatter(), navigationState.getEncoding());

    // Pass-through parameters go in first, then each filter kind adds its own parameter. Filter
    // kinds that are empty, or equal to the defaults, add nothing.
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
   * {@inheritDoc}
   */
  public UrlState buildUrlState(RecordState recordState)
  {
    UrlState urlState = new UrlState(getUrlFormatter(), recordState.getEncoding());

    // The record spec is placed on the URL state before the pass-through parameters are added.
    addRecordSpec(recordState, urlState);
    addParameters(recordState, urlState);

    return urlState;
  }

  /**
   * Returns a String representation of the urlState parameter, a representation of
   * a NavigationState.
   *
   * @param navigationState has all the information needed to build a full URL
   * @return String that contains the entire URL.
   */
  String toString(NavigationState navigationState)
  {
    UrlState urlState = buildUrlState(navigationState);

    return urlState.toString();
  }

  /**
   * Returns a String representation of the urlState parameter, a representation of
   * a RecordState.
   *
   * @param recordState has all the information needed to build a full URL
   * @return String that contains the entire URL.
   */
  String toString(RecordState recordState)
  {
    UrlState urlState = buildUrlState(recordState);

    return urlState.toString();
  }

  /**
   * Returns the <code>List</code> of parameters to be removed when the
   * {@link FilterState}
   * is updated. The
   * removal of certain parameters when the {@link FilterState} is updated is desired
   * behavior in the case that the {@link FilterState} parameters are invalidated by the update.
   *
   * @return the removeOnUpdateFilterState.
   */
  public List<String> getRemoveOnUpdateFilterState()
  {
    return removeOnUpdateFilterState;
  }

  /**
   * Sets the parameters to remove when the {@link FilterState} is updated.
   *
   * @param removeOnUpdateFilterState a <code>List</code> of parameter names, for example,
   * "Nu".
   */
  public void setRemoveOnUpdateFilterState(List<String> removeOnUpdateFilterState)
  {
    this.removeOnUpdateFilterState = removeOnUpdateFilterState;
  }

  /**
   * Returns the <code>List</code> of parameters to remove when the
   * {@link FilterState}
   * is cleared. The
   * removal of certain parameters when the {@link FilterState} is cleared is desired
   * behavior in the case that the {@link FilterState} parameters are invalidated by the update.
   *
   * @return the removeOnClearFilterState.
   */
  public List<String> getRemoveOnClearFilterState()
  {
    return removeOnClearFilterState;
  }

  /**
   * Sets the parameters to be removed when the {@link FilterState} is cleared.
   *
   * @param removeOnClearFilterState a <code>List</code> of parameter names.
   */
  public void setRemoveOnClearFilterState(List<String> removeOnClearFilterState)
  {
    this.removeOnClearFilterState = removeOnClearFilterState;
  }

  /**
   * Returns the <code>List</code> of parameters to remove from the
   * buildUrl methods.
   *
   * @return the removeAlways.
   */
  public List<String> getRemoveAlways()
  {
    return removeAlways;
  }

  /**
   * Sets the parameters to remove  from the buildUrl methods.
   *
   * @param removeAlways which is a list of parameters to remove.
   */
  public void setRemoveAlways(List<String> removeAlways)
  {
    this.removeAlways = removeAlways;
  }

  /**
   * Returns the <code>List</code> of dimension names to derive
   * navigation filters from.
   *
   * @return the recordDetailsDimensionNames.
   */
  public List<String> getRecordDetailsDimensionNames()
  {
    return recordDetailsDimensionNames;
  }

  /**
   * Sets a list of dimension names to derive navigation filters from.
   *
   * @param recordDetailsDimensionNames a list of dimension names
   */
  public void setRecordDetailsDimensionNames(List<String> recordDetailsDimensionNames)
  {
    this.recordDetailsDimensionNames = recordDetailsDimensionNames;
  }

  /**
   * Returns the configured {@link MdexRequestBroker}
   *
   * @return mdexRequestBroker
   */
  public MdexRequestBroker getMdexRequestBroker()
  {
    return mdexRequestBroker;
  }

  /**
   * Sets the MdexRequestBroker instance
   *
   * @param mdexRequestBroker the mdexRequestBroker to set
   */
  public void setMdexRequestBroker(MdexRequestBroker mdexRequestBroker)
  {
    this.mdexRequestBroker = mdexRequestBroker;
  }

  /**
   * Returns the {@link UrlFormatter} instance used.
   *
   * @return urlFormatter.
   */
  public UrlFormatter getUrlFormatter()
  {
    return urlFormatter;
  }

  /**
   * Sets the configured {@link UrlFormatter} instance used
   * for URL parsing and creation. This must be set and a value of
   * null will cause builder methods to throw
   * {@link NullPointerException}
   *
   * <p>If the {@link #setUrlFormatter} method is called with
   * UrlFormatter that is an instance of {@link BasicUrlFormatter},
   * then {@link BasicUrlFormatter}.setNavStateParamKey(navigationFiltersParam),
   * {@link BasicUrlFormatter}.setERecParamKey(recordSpecParam),
   * and {@link BasicUrlFormatter}.setAggrERecParamKey(aggregateRecordSpecParam)
   * will be called automatically.
   * @param urlFormatter the URL formatter
   *
   */
  public void setUrlFormatter(UrlFormatter urlFormatter)
  {
    this.urlFormatter = urlFormatter;
    // The formatter takes the parameter names that are current at this moment. Names changed later
    // through the setters are pushed to it as well.
    if (urlFormatter instanceof BasicUrlFormatter)
    {
      ((BasicUrlFormatter)urlFormatter).setNavStateParamKey(navigationFiltersParam);
      ((BasicUrlFormatter)urlFormatter).setERecParamKey(recordSpecParam);
      ((BasicUrlFormatter)urlFormatter).setAggrERecParamKey(aggregateRecordSpecParam);
    }
  }
  /**
   * Returns the configured default {@link MatchMode}.
   *
   * @return defaultMatchMode
   */
  public MatchMode getDefaultMatchMode()
  {
    return defaultMatchMode;
  }

  /**
   * Sets the default {@link MatchMode}. It is used for search filters that
   * have no match mode in the URL, and search filters with this match mode
   * are written to the URL without one.
   *
   * @param defaultMatchMode the defaultMatchMode to set.
   */
  public void setDefaultMatchMode(MatchMode defaultMatchMode)
  {
    this.defaultMatchMode = defaultMatchMode;
  }

  /**
   * Returns the configured default search key.
   *
   * @return defaultSearchKey
   */
  public String getDefaultSearchKey()
  {
    return defaultSearchKey;
  }

  /**
   * Sets the default {@link com.midadex.infront.navigation.model.SearchFilter}
   * key. It is used for search filters that have no key in the URL, and
   * search filters with this key are written to the URL without one.
   *
   * @param defaultSearchKey the defaultSearchKey to set.
   */
  public void setDefaultSearchKey(String defaultSearchKey)
  {
    this.defaultSearchKey = defaultSearchKey;
  }

  /**
   * Sets the default {@link FilterState}.
   * The default value is an empty {@link FilterState} object.
   * When a URL is parsed, filters whose parameter is missing from the URL
   * are taken from the default {@link FilterState}.
   *
   * @param defaultFilterState a FilterState object that contains default filters
   * for this application.
   */
  public void setDefaultFilterState(FilterState defaultFilterState)
  {
    this.defaultFilterState = defaultFilterState;
  }

  /**
   * Returns the default {@link FilterState}.
   * The default value is an empty {@link FilterState} object.
   *
   * @return the defaultFilterState
   */
  public FilterState getDefaultFilterState()
  {
    return defaultFilterState;
  }

  /**
   * This method parses navigation filters from the URL state. If a record spec is
   * present and record details dimension names are configured, the record is
   * queried from the MDEX engine and its dimension values in those dimensions are
   * added as navigation filters. If the navigation filter parameter is missing and
   * no filters were found, the default filter state's navigation filters are used.
   *
   * <p>For navigation filters parameter format. {@link #addNavigationFilters}</p>
   *
   * @param urlState the URL state
   * @return a list of navigation filters
   * @throws NavigationException if parsing fails
   */
  protected List<String> parseNavigationFilters(UrlState urlState)
    throws NavigationException
  {
    List<String> navigationFilters = new ArrayList<String>();

    // The key is read from the formatter rather than from navigationFiltersParam. The two stay in
    // step automatically only when the formatter is a BasicUrlFormatter.
    String param = urlState.getParam(getUrlFormatter().getNavStateParamKey());

    // A parameter that is present but empty gives an empty list. Because param is then non-null,
    // the default filter state is not consulted. Only a parameter that is absent from the URL
    // falls back to the defaults, and the other parse methods follow the same rule.
    if (param != null && param.length() > 0)
    {
      navigationFilters = new ArrayList<String>();
      StringTokenizer tokens = new StringTokenizer(param);

      while (tokens.hasMoreTokens())
      {
        navigationFilters.add(tokens.nextToken());
      }
    }

    // Check if we need to derive navigation filters from the record detail request
    String recordSpec = parseRecordSpec(urlState);
    List<String> recordDetailDimNames = getRecordDetailsDimensionNames();
    if ((recordSpec != null) &&
        (recordDetailDimNames != null) &&
        (recordDetailDimNames.size() > 0))
    {
      RecordDetailsMdexQuery query = new RecordDetailsMdexQuery();
      query.setRecordSpec(recordSpec);

      MdexRequestBroker requestBroker = getMdexRequestBroker();
      if (requestBroker == null)
      {
        // The broker is required only when record detail dimension names are configured. Without
        // such names, a record spec alone never triggers a query.
        throw new NavigationException("RecordDetailDimensionNames have been " +
                "specified, but no MdexRequestBroker was provided.");
      }

      // The record is looked up with an empty FilterState, so the filters in the current URL do
      // not affect which record is found.
      MdexRequest request = requestBroker.createMdexRequest(new FilterState(), query);
      ENEQueryResults results = request.execute();

      ERec rec;
      // For an aggregate record, the dimension values come from its representative record.
      if (results.containsAggrERec())
      {
        rec = results.getAggrERec().getRepresentative();
      }
      else
      {
        rec = results.getERec();
      }

      for (Object dimLocations : rec.getDimValues())
      {
        AssocDimLocations dimLocationList = (AssocDimLocations) dimLocations;
        if (recordDetailDimNames.contains(dimLocationList.getDimRoot().getName()))
        {
          for (Object dimLocation : dimLocationList)
          {
            // Each matching dimension value is added by its numeric id, in the same string form as
            // the ids parsed from the navigation filter parameter.
            navigationFilters.add(String.valueOf(((DimLocation) dimLocation).getDimValue().getId()));
          }
        }
      }
    }

    // The defaults are used only when the parameter is absent and no record-derived filters were
    // added. The returned list is the default state's own list object.
    if (param == null
              && navigationFilters.size() == 0
              && defaultFilterState != null)
    {
      navigationFilters = defaultFilterState.getNavigationFilters();
    }

    return navigationFilters;
  }

  /**
   * This method adds navigation filters to URL state. The navigation filters
   * are represented by string format.
   *
   * <p>For navigation filters parameter format. {@link #parseNavigationFilters}</p>
   *
   * @param navigationState the navigation state
   * @param urlState the URL state
   */
  protected void addNavigationFilters(NavigationState navigationState, UrlState urlState)
  {
    List<String> navigationFilters = navigationState.getFilterState().getNavigationFilters();
    // With no navigation filters, the nav state is left unset on the URL state.
    if (navigationFilters.size() > 0)
    {
      /* Navigation filters consist of multiple DimLocations.
       *
       * A degenerate DimLocation is created if the associated DimLocation is missing.
       */
      MDimLocationList dimLocations = new MDimLocationList();
      for (String navigationFilter : navigationFilters)
      {
        String key = navigationFilter;

        DimLocation dimLocation = null;

        //If the navigation state is a UrlNavigationState created by the parseNavigationState
        // flow, then try finding an associated DimLocation in that object.
        if (navigationState instanceof UrlNavigationState)
        {
          dimLocation = ((UrlNavigationState)navigationState).getDimLocation(key);
        }

        if (dimLocation == null)
        {
          dimLocation = DimLocationUtil.createDegenerateDimLocation(
              new DimensionFilter(null, navigationFilter));
        }

        dimLocations.add(dimLocation);
      }

      urlState.setNavState(dimLocations);
    }
  }

  /**
   * This method parses search filters from the URL state. If the search filter key and match mode
   * parameter is missing, the default value will be used. If the search filter parameter is
   * missing, the default filter state's search filters are used.
   *
   * <p>For search filters parameter format. {@link #addSearchFilters}</p>
   *
   * @param urlState the URL state
   * @return a list of search filters
   * @throws NavigationException if parsing fails
   */
  protected List<SearchFilter> parseSearchFilters(UrlState urlState)
    throws NavigationException
  {
    List<SearchFilter> searches = new ArrayList<SearchFilter>();

    String searchTerms = urlState.getParam(searchFiltersParam);
    String searchKeys = urlState.getParam(searchFiltersKeyParam);
    String searchModes = urlState.getParam(searchFiltersMatchModeParam);

    if (searchTerms != null && searchTerms.length() > 0)
    {
      /* We can have more terms then [keys|modes], because they are optional.
      */
      String[] terms = searchTerms.split("\\|");
      String[] keys = null;
      String[] modes = null;

      if (searchKeys != null)
      {
        keys = searchKeys.split("\\|");
      }

      if (searchModes != null)
      {
        modes = searchModes.split("\\|");
      }

      for (int i = 0; i < terms.length; i++)
      {
        String searchTerm = terms[i];
        SearchFilter searchFilter = new SearchFilter();
        searchFilter.setTerms(searchTerm);

        // Keys and modes are optional and may be shorter than terms. Any term without a matching
        // non-empty slot gets the default key.
        if (keys != null && keys.length > i && keys[i].length() > 0)
        {
          searchFilter.setKey(keys[i]);
        }
        else
        {
          searchFilter.setKey(getDefaultSearchKey());
        }

        if (modes != null && modes.length > i && modes[i].length() > 0)
        {
          // A non-empty mode entry that lacks "mode match" leaves this filter's match mode unset.
          // It does not fall back to the default; the default is applied only when the entry is
          // missing or empty.
          if (modes[i].contains(MATCH_MODE_NAVIGATION_PARAM))
          {
            // The mode entry is split on spaces into "name value" pairs read two at a time. For
            // example "mode matchpartial" gives the pair ("mode", "matchpartial"), and cutting off
            // the leading "match" leaves "partial" for MatchMode.getValue. A pair whose name is
            // not "mode", or a trailing name with no value, is skipped.
            String[] optPairs = modes[i].split(" ");
            for (int j = 0; j < optPairs.length; j+= 2)
            {
              if ("mode".equals(optPairs[j]) && j+1 < optPairs.length)
              {
                searchFilter.setMatchMode(MatchMode.getValue(optPairs[j+1].substring("match".length())));
              }
            }
          }
        }
        else
        {
          searchFilter.setMatchMode(getDefaultMatchMode());
        }

        searches.add(searchFilter);
      }

    }

    if (searchTerms == null
           && searches.size() == 0
           && defaultFilterState != null)
    {
      searches = defaultFilterState.getSearchFilters();
    }

    return searches;
  }

  /**
   * This method adds search filters to URL state. The search filters
   * are encoded as:
   *
   * Ntt=Term1|Term2|...
   * Ntk=Key1|Key2|...
   * Ntx=mode+matchpartial
   *
   * <p>For search filters parameter format. {@link #parseSearchFilters}</p>
   *
   * @param navigationState the navigation state
   * @param urlState the URL state
   */
  protected void addSearchFilters(NavigationState navigationState,
                                  UrlState urlState)
  {
    List<SearchFilter> searches = navigationState.getFilterState().getSearchFilters();
    if (searches.size() > 0)
    {
      StringBuilder searchTerms = new StringBuilder();
      StringBuilder searchKey = new StringBuilder();
      StringBuilder searchMode = new StringBuilder();

      String defaultSearchKey = getDefaultSearchKey();
      MatchMode defaultMatchMode = getDefaultMatchMode();
      boolean first = true;

      for (SearchFilter search : searches)
      {
        if (searchTerms.length() > 0)
        {
          searchTerms.append("|");
        }

        searchTerms.append(search.getTerms());

        // The separator goes in even when this filter's key is omitted, so that key positions stay
        // aligned with term positions. With keys [default, "Title"] the result is "|Title", which
        // parses back as ["", "Title"], and the empty slot reads as the default key.
        if (!first)
        {
          searchKey.append("|");
        }

        // A key equal to the default is left out. On parsing, an empty or missing slot is restored
        // to the default key, so the round trip keeps the same key.
        if (search.getKey() != null
                && !search.getKey().equals(defaultSearchKey))
        {
          searchKey.append(search.getKey());
        }

        // As with keys, the separator keeps mode positions aligned with terms. A trailing run of
        // default modes yields something like "x|", and split() drops the trailing empty strings,
        // so the parser's length check falls back to the default for those positions.
        if (!first)
        {
          searchMode.append("|");
        }

        if (search.getMatchMode() != null
                && search.getMatchMode() != defaultMatchMode)
        {
          // The constant already ends in "match", so the mode name follows it directly after a
          // single space. The parser relies on exactly this "mode match<name>" shape.
          searchMode.append(MATCH_MODE_NAVIGATION_PARAM + search.getMatchMode());
        }
        first = false;
      }

      urlState.setParam(searchFiltersParam, searchTerms.toString());
      // The key and mode params are written only when something was appended. When every filter
      // uses the defaults, the URL carries just the terms, and parsing restores the defaults.
      if (searchKey.length() > 0)
      {
        urlState.setParam(searchFiltersKeyParam, searchKey.toString());
      }

      if (searchMode.length() > 0)
      {
        urlState.setParam(searchFiltersMatchModeParam, searchMode.toString());
      }
    }
  }

  /**
   * This method parses range filters from the URL state. If the range filter parameter is
   * missing, the default filter state's range filters are used.
   *
   * @param urlState the URL state
   * @return a list of range filters
   * @throws NavigationException if parsing fails
   */
  protected List<RangeFilter> parseRangeFilters(UrlState urlState)
    throws NavigationException
  {
    List<RangeFilter> rangeFilters = new ArrayList<RangeFilter>();
    String param = urlState.getParam(rangeFiltersParam);

    if (param != null && param.length() > 0)
    {
      rangeFilters = new ArrayList<RangeFilter>();
      // Several range filters are joined with "||", and within each one the property and the
      // operator part are separated by a single "|". For example, "P_Price|BTWN 10 20||P_Weight|LT
      // 5" gives a BTWN filter on P_Price from 10 to 20 and an LT filter on P_Weight below 5.
      String[] tokens = param.split("\\|\\|");

      for (String token : tokens)
      {
        String[] keyExtra = token.split("\\|");
        // The operator and its bounds may be separated by spaces or "+", so both the decoded and
        // the form-encoded spellings split the same way.
        String[] opBounds = keyExtra[1].replace(" ", "+").split("\\+");

        String propertyName = keyExtra[0];
        String op = opBounds[0];
        double bound1 = Double.parseDouble(opBounds[1]);
        RangeFilter rangeFilter = null;
        // BTWN is the only operator that reads a second bound. Any operator not listed here
        // produces no filter, and that token is dropped.
        if ("BTWN".equals(op))
        {
          double bound2 = Double.parseDouble(opBounds[2]);
          rangeFilter = new RangeFilter(propertyName, bound1, bound2);
        }
        else if ("LT".equals(op))
        {
          rangeFilter = new RangeFilter(propertyName, bound1, RangeFilter.Operation.LT);
        }
        else if ("GT".equals(op))
        {
          rangeFilter = new RangeFilter(propertyName, bound1, RangeFilter.Operation.GT);
        }
        else if ("LTEQ".equals(op))
        {
          rangeFilter = new RangeFilter(propertyName, bound1, RangeFilter.Operation.LTEQ);
        }
        else if ("GTEQ".equals(op))
        {
          rangeFilter = new RangeFilter(propertyName, bound1, RangeFilter.Operation.GTEQ);
        }
        
        if (rangeFilter != null)
        {
          rangeFilters.add(rangeFilter);
        }
      }
    }
    
    if (param == null &&
        rangeFilters.size() == 0 &&
        defaultFilterState != null)
    {
      rangeFilters = defaultFilterState.getRangeFilters();
    }

    return rangeFilters;
  }
  
  /**
   * This method parses geo filter from the URL state. If the geo filter parameter
   * is missing, the default filter state's geo filter is used.
   *
   * @param urlState the URL state
   * @return a geo filter
   * @throws NavigationException if parsing fails
   */
  protected GeoFilter parseGeoFilter(UrlState urlState)
    throws NavigationException
  {
    String param = urlState.getParam(geoFilterParam);
    GeoFilter geoFilter = null;
    
    if (param != null && param.length() > 0)
    {
      String[] tokens = param.split("\\|");
      
      // A geo filter needs exactly four "|"-separated parts: property, latitude, longitude and
      // radius. Any other count gives null, and because the parameter was present, the default geo
      // filter is not used either.
      if (tokens.length == 4)
      {
        String propertyName = tokens[0];
        double latitude = Double.parseDouble(tokens[1]);
        double longitude = Double.parseDouble(tokens[2]);
        double radius = Double.parseDouble(tokens[3]);
        
        geoFilter = new GeoFilter(propertyName, latitude, longitude, radius);
      }
    }
    
    if (param == null && geoFilter == null && defaultFilterState != null)
    {
      geoFilter = defaultFilterState.getGeoFilter();
    }
    
    return geoFilter;
  }

  /**
   * This method adds range filters to URL state. The range filter parameter
   * is encoded as: P_Price|GT [price], with multiple filters separated by "||".
   *
   * @param navigationState the navigation state
   * @param urlState the URL state
   */
  protected void addRangeFilters(NavigationState navigationState,
                                 UrlState urlState)
  {
    List<RangeFilter> rangeFilters = navigationState.getFilterState().getRangeFilters();
    if (rangeFilters.size() > 0)
    {
      StringBuilder b = new StringBuilder();

      for (RangeFilter rangeFilter : rangeFilters)
      {
        String rangeFilterString = ENEQueryUtil.getRangeFilterString(rangeFilter);
        b.append(rangeFilterString);
        b.append("||");
      }
      
      // Each filter string is followed by "||", so the last two characters are cut off. This
      // branch runs only when at least one filter exists, so the substring bounds are never
      // negative.
      urlState.setParam(rangeFiltersParam, b.substring(0, b.length()-2));
    }
  }
  
  /**
   * This method adds geo filter to URL state. The geo filter parameter
   * is encoded as: P_Location|[latitude]|[longitude]|[radius].
   *
   * @param navigationState the navigation state
   * @param urlState the URL state
   */
  protected void addGeoFilter(NavigationState navigationState,
                              UrlState urlState)
  {
    GeoFilter geoFilter = navigationState.getFilterState().getGeoFilter();
    if (geoFilter != null)
    {
      StringBuilder b = new StringBuilder();
      b.append(geoFilter.getPropertyName());
      b.append("|");
      // Writes the format that parseGeoFilter expects, for example "P_Location|42.5|-71.25|10.0",
      // using the default double-to-string conversion.
      b.append(geoFilter.getLatitude() + "|" + geoFilter.getLongitude());
      b.append("|" + geoFilter.getRadius());
      urlState.setParam(geoFilterParam, b.toString());
    }
  }

  /**
   * This method parses record filters from the URL state.
   *
   * <p>Record filters are persisted independently from the base navigation filters.
   * If the record filter parameter is missing, the default filter state's record
   * filters are used.
   *
   * For record filter parameter format. {@link #addRecordFilters}</p>
   *
   * @param urlState the URL state
   * @return a list of record filters
   * @throws NavigationException
   */
  protected List<String> parseRecordFilters(UrlState urlState)
    throws NavigationException
  {
    List<String> recordFilters = new ArrayList<String>();
    String param = urlState.getParam(recordFilterParam);

    if (param != null && param.length() > 0)
    {
      recordFilters = new ArrayList<String>();
      // The whole parameter value is kept as a single record filter string and is not split.
      recordFilters.add(param);
    }
    
    if (param == null &&
        recordFilters.size() == 0 &&
        defaultFilterState != null)
    {
      recordFilters = defaultFilterState.getRecordFilters();
    }


    return recordFilters;
  }

  /**
   * This method adds record filters to URL state.
   *
   * <p>For record filter parameter format. {@link #parseRecordFilters}</p>
   * @param navigationState the navigation state
   * @param urlState the URL state
   */
  protected void addRecordFilters(NavigationState navigationState,
                                  UrlState urlState)
  {
    List<String> recordFilters = navigationState.getFilterState().getRecordFilters();
    if (recordFilters.size() > 0)
    {
      // Multiple record filters are combined into one parameter value, which parses back as a
      // single entry.
      urlState.setParam(recordFilterParam, RecordFilterUtil.union(recordFilters));
    }
  }

  /**
   * This method parses featured records from the URL state. If the featured records
   * parameter is missing, the default filter state's featured records are used.
   *
   * <p>For featured records parameter format. {@link #addFeaturedRecords}<p>
   *
   * @param urlState the URL state
   * @return a list of featured records
   * @throws NavigationException if parsing fails
   */
  protected List<String> parseFeaturedRecords(UrlState urlState)
    throws NavigationException
  {
    List<String> featuredRecords = new ArrayList<String>();
    String param = urlState.getParam(featuredRecordsParam);

    if (param != null && param.length() > 0)
    {
      featuredRecords = new ArrayList<String>();
      // For example, "Rsel=1,2,3" gives the records "1", "2" and "3".
      String[] tokens = param.split(",");

      for (String token : tokens)
      {
        featuredRecords.add(token);
      }
    }
    
    if (param == null &&
        featuredRecords.size() == 0 &&
        defaultFilterState != null)
    {
      featuredRecords = defaultFilterState.getFeaturedRecords();
    }

    return featuredRecords;
  }

  /**
   * This method adds featured records to URL state. For example, Rsel=1,2,3
   *
   * <p>For featured records parameter format refers to {@link #parseFeaturedRecords}</p>
   * @param navigationState the navigation state
   * @param urlState the URL state
   */
  protected void addFeaturedRecords(NavigationState navigationState,
                                    UrlState urlState)
  {
    List<String> featuredRecords = navigationState.getFilterState().getFeaturedRecords();
    if (featuredRecords.size() > 0)
    {
      StringBuilder b = new StringBuilder();

      for (String featuredRecord : featuredRecords)
      {
        b.append(featuredRecord).append(",");
      }

      // Removes the trailing comma. For records 1, 2 and 3 the result is "1,2,3", which
      // parseFeaturedRecords splits back on commas.
      urlState.setParam(featuredRecordsParam, b.substring(0, b.length() - 1));
    }
  }

  /**
   * Parses a record spec string from the URL state. If the URL state contains
   * an aggregate record, the aggregate record spec parameter is returned,
   * otherwise the record spec parameter.
   *
   * For example, in a path such as "/A/-10", "/A/" marks an aggregate record
   * and "-10" is its record spec; "/R/" marks a record.
   *
   * @param urlState UrlState.
   * @return the record spec, or null if there is none.
   * @throws NavigationException if parsing fails
   */
  protected String parseRecordSpec(UrlState urlState)
      throws NavigationException
  {
    String recordSpec = null;
    // When the URL carries an aggregate record, the aggregate spec param is read and the plain
    // record spec param is ignored.
    if (urlState.containsAggrERec())
    {
      recordSpec = urlState.getParam(aggregateRecordSpecParam);
    }
    else
    {
      recordSpec = urlState.getParam(recordSpecParam);
    }
    return recordSpec;
  }


  /**
   * Adds an AggrERecordSpec or (logical) ERecordSpec to a URL.
   * @param recordState the record state instance
   * @param urlState the urlState instance
   */
  protected void addRecordSpec(RecordState recordState, UrlState urlState)
  {
    // The cast requires a UrlRecordState, and any other RecordState fails with a
    // ClassCastException. When no record object is held, a bare record or aggregate record is
    // built from the spec alone.
    Object erec = ((UrlRecordState)recordState).getRecord();
    if (erec == null)
    {
      if (recordState.isAggregateRecord())
      {
        MAggrERec rec = new MAggrERec();
        rec.setSpec(recordState.getRecordSpec());
        urlState.setAggrERec(rec);
      }
      else
      {
        MERec rec = new MERec();
        rec.setSpec(recordState.getRecordSpec());
        urlState.setERec(rec);
      }
    }
    else if (erec instanceof AggrERec)
    {
      urlState.setAggrERec((AggrERec)erec);
    }
    else if (erec instanceof ERec)
    {
      urlState.setERec((ERec)erec);
    }
  }

  /**
   * This method parses {@link FilterState} from URL state.
   * This method is called internally only.
   *
   * @param urlState the URL state
   * @return a FilterState object
   * @throws NavigationException
   */
  protected FilterState parseFilterState(UrlState urlState)
    throws com.midadex.infront.navigation.NavigationException
  {
    FilterState filterState;
    // Cloning keeps the builder's shared default state from being changed by the setters below.
    // The builder is reused across requests, so a change there would leak into every later parse.
    if (this.defaultFilterState == null)
    {
      filterState = new FilterState();
    }
    else
    {
      // Clone the default to ensure we do not modify the internal state of the
      // builder instance with the logic below.
      filterState = this.defaultFilterState.clone();
    }

    String langId = urlState.getParam(languageParam);
    // Only an absent parameter keeps the default language. An empty value is still set as the
    // language id.
    if (langId != null)
    {
      filterState.setLanguageId(langId);
    }

    String autophrase = urlState.getParam(autophraseParam);
    // Only "1" and "0" are recognized. Any other value, or no value, keeps the default's
    // autophrase setting.
    if ("1".equals(autophrase))
    {
      filterState.setAutoPhraseEnabled(true);
    }
    else if ("0".equals(autophrase))
    {
      filterState.setAutoPhraseEnabled(false);
    }

    String expression = urlState.getParam(eqlParam);
    // An empty expression is treated like a missing one and keeps any default EQL filter.
    if (expression != null && expression.length() > 0)
    {
      filterState.setEqlFilter(new EqlFilter(expression));
    }

    // Navigation filters are parsed first. This step may run an MDEX query for record detail URLs
    // and can throw NavigationException before the other filters are read.
    filterState.setNavigationFilters(parseNavigationFilters(urlState));
    filterState.setSearchFilters(parseSearchFilters(urlState));
    filterState.setRangeFilters(parseRangeFilters(urlState));
    filterState.setGeoFilter(parseGeoFilter(urlState));
    filterState.setRecordFilters(parseRecordFilters(urlState));
    filterState.setFeaturedRecords(parseFeaturedRecords(urlState));

    return  filterState;
  }

  /**
   * This method will add auto-phrase to the URL if
   * {@link FilterState#isAutoPhraseEnabled()}
   * boolean differs from the boolean for the default filter state {@link #defaultFilterState},
   * or if there is no default filter state.
   *
   * @param navState a <code>NavigationState</code>.
   * @param urlState a <code>UrlState</code>.
   */
  protected void addAutoPhraseEnabled(NavigationState navState, UrlState urlState)
  {
    //If there is no default filter state or the autophrase differs on the navState,
    // we will add it to the url.
    if ((defaultFilterState == null)
        || (navState.getFilterState().isAutoPhraseEnabled() != defaultFilterState.isAutoPhraseEnabled()))
    {
      // Autophrase is written as "1" or "0", the only two values parseFilterState recognizes.
      urlState.setParam(autophraseParam,
                        navState.getFilterState().isAutoPhraseEnabled() ? "1" : "0");
    }
  }

  /**
   * This method will add the expression of the navState's {@link EqlFilter}
   * to the URL if the navState has one and it differs from the one on the
   * {@link #defaultFilterState}, or if there is no default filter state.
   *
   * @param navState a <code>NavigationState</code>
   * @param urlState a <code>UrlState</code>
   */
  protected void addEqlFilter(NavigationState navState, UrlState urlState)
  {
    //If there is no default filter state or a different EqlFilter, set the
    //  one from the navState into the url
    if (navState.getFilterState().getEqlFilter() != null
        && ((defaultFilterState == null)
        || (navState.getFilterState().getEqlFilter() != defaultFilterState.getEqlFilter())))
    {
      urlState.setParam(
          eqlParam, navState.getFilterState().getEqlFilter().getExpression());
    }
  }

  /**
   * Add language identifier to the url. This will add the language to the
   * url only if it differs from the default filter state's language id,
   * or if there is no default filter state.
   *
   * @param navState a <code>NavigationState</code>
   * @param urlState a <code>UrlState</code>
   */
  protected void addLanguageId(NavigationState navState, UrlState urlState)
  {
    //If there is no default filter state or the language ids differ, set the
    //  one from the navState into the url.
    if ((defaultFilterState == null)
        || (navState.getFilterState().getLanguageId() != defaultFilterState.getLanguageId()))
    {
      urlState.setParam(languageParam, navState.getFilterState().getLanguageId());
    }
  }

  /**
   * This method parses parameters from the URL state.
   * This method is for extending {@link UrlNavigationStateBuilder} at the
   * implementation level only.
   *
   * @param urlState the URL state
   * @return a map of constructed parameter key-value pairs
   * @throws NavigationException creating a parameter pair object from the URL
   *                             failed
   */
  protected Map<String, String> parseParameters(UrlState urlState)
    throws NavigationException
  {
    Map<String, String> parameters = new HashMap<String, String>();
    for (Object o : urlState.getParameters())
    {
      UrlParam param = (UrlParam) o;
      String key = param.getKey();
      // Parameters this builder decodes itself are excluded. What remains is carried through
      // unchanged into the built URLs.
      if (!handledParams.contains(key))
      {
        parameters.put(key, param.getValue());
      }
    }

    return parameters;
  }

  /**
   * This method adds parameters to URL state.
   * This method is for extending {@link UrlNavigationStateBuilder} at the
   * implementation level only.
   *
   * @param navigationState the navigation state
   * @param urlState the URL state
   */
  protected void addParameters(NavigationState navigationState,
                              UrlState urlState)
  {
    // Requires a UrlNavigationState, and any other NavigationState fails with a
    // ClassCastException. Entries with null values are skipped.
    Map<String, String> parameters = ((UrlNavigationState)navigationState).getParameters();
    if (parameters != null)
    {
      for (Map.Entry<String, String> entry : parameters.entrySet())
      {
        String value = entry.getValue();
        if (value != null)
        {
          urlState.setParam(entry.getKey(), value);
        }
      }
    }
  }

  /**
   * This method adds parameters to URL state.
   * This method is for extending {@link UrlNavigationStateBuilder} at the
   * implementation level only.
   *
   * @param recordState the record state
   * @param urlState the URL state
   */
  protected void addParameters(RecordState recordState,
                               UrlState urlState)
  {
    Map<String, String> parameters = ((UrlRecordState)recordState).getParameters();
    if (parameters != null)
    {
      for (Map.Entry<String, String> entry : parameters.entrySet())
      {
        String value = entry.getValue();
        if (value != null)
        {
          urlState.setParam(entry.getKey(), value);
        }
      }
    }
  }
  
  /**
   * Returns the <code>navigationFiltersParam</code>.
   * @return the <code>navigationFiltersParam</code>.
   */
  public String getNavigationFiltersParam()
  {
    return navigationFiltersParam;
  }

  /**
   * Sets the <code>navigationFiltersParam</code>.
   * @param navigationFiltersParam the <code>navigationFiltersParam</code>.
   * @exception IllegalArgumentException if <code>navigationFiltersParam</code>
   * is null.
   */
  public void setNavigationFiltersParam(String navigationFiltersParam)
  {
    if (navigationFiltersParam == null)
    {
      throw new IllegalArgumentException("navigationFiltersParam cannot be null");
    }
    // The old name is removed before the field is reassigned. Otherwise it would stay in
    // handledParams and be silently dropped from pass-through parameters.
    handledParams.remove(this.navigationFiltersParam);
    this.navigationFiltersParam = navigationFiltersParam;
    handledParams.add(this.navigationFiltersParam);

    // Keeps a BasicUrlFormatter reading the navigation state under the same key. The record and
    // aggregate record setters below do the same for their keys.
    UrlFormatter urlFormatter = getUrlFormatter();
    if (urlFormatter != null &&
            urlFormatter instanceof BasicUrlFormatter)
    {
      ((BasicUrlFormatter)urlFormatter).setNavStateParamKey(navigationFiltersParam);
    }
  }

  /**
   * Returns the <code>searchFiltersParam</code>.
   * @return the <code>searchFiltersParam</code>.
   */
  public String getSearchFiltersParam()
  {
    return searchFiltersParam;
  }

  /**
   * Sets the <code>searchFiltersParam</code>.
   * @param searchFiltersParam the <code>searchFiltersParam</code>.
   * @exception IllegalArgumentException if <code>searchFiltersParam</code>
   * is null.
   */
  public void setSearchFiltersParam(String searchFiltersParam)
  {
    if (searchFiltersParam == null)
    {
      throw new IllegalArgumentException("searchFiltersParam cannot be null");
    }
    handledParams.remove(this.searchFiltersParam);
    this.searchFiltersParam = searchFiltersParam;
    handledParams.add(this.searchFiltersParam);
  }

  /**
   * Returns the <code>searchFiltersKeyParam</code>.
   * @return the <code>searchFiltersKeyParam</code>.
   */
  public String getSearchFiltersKeyParam()
  {
    return searchFiltersKeyParam;
  }

  /**
   * Sets the <code>searchFiltersKeyParam</code>.
   * @param searchFiltersKeyParam the <code>searchFiltersKeyParam</code>.
   * @exception IllegalArgumentException if <code>searchFiltersKeyParam</code>
   * is null.
   */
  public void setSearchFiltersKeyParam(String searchFiltersKeyParam)
  {
    if (searchFiltersKeyParam == null)
    {
      throw new IllegalArgumentException("searchFiltersKeyParam cannot be null");
    }
    handledParams.remove(this.searchFiltersKeyParam);
    this.searchFiltersKeyParam = searchFiltersKeyParam;
    handledParams.add(this.searchFiltersKeyParam);
  }

  /**
   * Returns the <code>searchFiltersMatchModeParam</code>.
   * @return the <code>searchFiltersMatchModeParam</code>.
   */
  public String getSearchFiltersMatchModeParam()
  {
    return searchFiltersMatchModeParam;
  }

  /**
   * Sets the <code>searchFiltersMatchModeParam</code>.
   * @param searchFiltersMatchModeParam the <code>searchFiltersMatchModeParam</code>.
   * @exception IllegalArgumentException if <code>searchFiltersMatchModeParam</code>
   * is null.
   */
  public void setSearchFiltersMatchModeParam(String searchFiltersMatchModeParam)
  {
    if (searchFiltersMatchModeParam == null)
    {
      throw new IllegalArgumentException("searchFiltersMatchModeParam cannot be null");
    }
    handledParams.remove(this.searchFiltersMatchModeParam);
    this.searchFiltersMatchModeParam = searchFiltersMatchModeParam;
    handledParams.add(this.searchFiltersMatchModeParam);
  }

  /**
   * Returns the <code>rangeFiltersParam</code>.
   * @return the <code>rangeFiltersParam</code>.
   */
  public String getRangeFiltersParam()
  {
    return rangeFiltersParam;
  }

  /**
   * Sets the <code>rangeFiltersParam</code>.
   * @param rangeFiltersParam the <code>rangeFiltersParam</code>.
   * @exception IllegalArgumentException if <code>rangeFiltersParam</code>
   * is null.
   */
  public void setRangeFiltersParam(String rangeFiltersParam)
  {
    if (rangeFiltersParam == null)
    {
      throw new IllegalArgumentException("rangeFiltersParam cannot be null");
    }

    handledParams.remove(this.rangeFiltersParam);
    this.rangeFiltersParam = rangeFiltersParam;
    handledParams.add(this.rangeFiltersParam);
  }

  /**
   * Returns the <code>geoFilterParam</code>.
   *
   * @return the <code>geoFilterParam</code>.
   */
  public String getGeoFilterParam()
  {
    return geoFilterParam;
  }

  /**
   * Sets the <code>geoFilterParam</code>.
   *
   * @param geoFilterParam the <code>geoFilterParam</code>.
   * @exception IllegalArgumentException if <code>geoFilterParam</code> is null.
   */
  public void setGeoFilterParam(String geoFilterParam)
  {
    if (geoFilterParam == null)
    {
      throw new IllegalArgumentException("geoFilterParam cannot be null");
    }

    handledParams.remove(this.geoFilterParam);
    this.geoFilterParam = geoFilterParam;
    handledParams.add(this.geoFilterParam);
  }
  
  /**
   * Returns the <code>recordFilterParam</code>.
   * @return the <code>recordFilterParam</code>.
   */
  public String getRecordFilterParam()
  {
    return recordFilterParam;
  }

  /**
   * Sets the <code>recordFilterParam</code>.
   * @param recordFilterParam the <code>recordFilterParam</code>.
   * @exception IllegalArgumentException if <code>recordFilterParam</code>
   * is null.
   */
  public void setRecordFilterParam(String recordFilterParam)
  {
    if (recordFilterParam == null)
    {
      throw new IllegalArgumentException("recordFilterParam cannot be null");
    }
    handledParams.remove(this.recordFilterParam);
    this.recordFilterParam = recordFilterParam;
    handledParams.add(this.recordFilterParam);
  }

  /**
   * Returns the <code>featuredRecordsParam</code>.
   * @return the <code>featuredRecordsParam</code>.
   */
  public String getFeaturedRecordsParam()
  {
    return featuredRecordsParam;
  }

  /**
   * Sets the <code>featuredRecordsParam</code>.
   * @param featuredRecordsParam the <code>featuredRecordsParam</code>.
   * @exception IllegalArgumentException if <code>featuredRecordsParam</code>
   * is null.
   */
  public void setFeaturedRecordsParam(String featuredRecordsParam)
  {
    if (featuredRecordsParam == null)
    {
      throw new IllegalArgumentException("featuredRecordsParam cannot be null");
    }
    handledParams.remove(this.featuredRecordsParam);
    this.featuredRecordsParam = featuredRecordsParam;
    handledParams.add(this.featuredRecordsParam);
  }

  /**
   * Returns the <code>recordSpecParam</code>.
   * @return the <code>recordSpecParam</code>.
   */
  public String getRecordSpecParam()
  {
    return recordSpecParam;
  }

  /**
   * Sets the <code>recordSpecParam</code>.
   * @param recordSpecParam the <code>recordSpecParam</code>.
   * @exception IllegalArgumentException if <code>recordSpecParam</code>
   * is null.
   */
  public void setRecordSpecParam(String recordSpecParam)
  {
    if (recordSpecParam == null)
    {
      throw new IllegalArgumentException("recordSpecParam cannot be null");
    }
    handledParams.remove(this.recordSpecParam);
    this.recordSpecParam = recordSpecParam;
    handledParams.add(this.recordSpecParam);

    UrlFormatter urlFormatter = getUrlFormatter();
    if (urlFormatter != null &&
            urlFormatter instanceof BasicUrlFormatter)
    {
      ((BasicUrlFormatter)urlFormatter).setERecParamKey(recordSpecParam);
    }
  }

  /**
   * Returns the <code>aggregateRecordSpecParam</code>.
   * @return the <code>aggregateRecordSpecParam</code>.
   */
  public String getAggregateRecordSpecParam()
  {
    return aggregateRecordSpecParam;
  }

  /**
   * Sets the <code>aggregateRecordSpecParam</code>.
   * @param aggregateRecordSpecParam the <code>aggregateRecordSpecParam</code>.
   * @exception IllegalArgumentException if <code>aggregateRecordSpecParam</code>
   * is null.
   */
  public void setAggregateRecordSpecParam(String aggregateRecordSpecParam)
  {
    if (aggregateRecordSpecParam == null)
    {
      throw new IllegalArgumentException("aggregateRecordSpecParam cannot be null");
    }
    handledParams.remove(this.aggregateRecordSpecParam);
    this.aggregateRecordSpecParam = aggregateRecordSpecParam;
    handledParams.add(this.aggregateRecordSpecParam);

    UrlFormatter urlFormatter = getUrlFormatter();
    if (urlFormatter != null &&
            urlFormatter instanceof BasicUrlFormatter)
    {
      ((BasicUrlFormatter)urlFormatter).setAggrERecParamKey(aggregateRecordSpecParam);
    }
  }

  /**
   * Returns the <code>autophraseParam</code>.
   * @return the <code>autophraseParam</code>.
   */
  public String getAutophraseParam()
  {
    return autophraseParam;
  }

  /**
   * Sets the <code>autophraseParam</code>.
   * @param autophraseParam the <code>autophraseParam</code>.
   * @exception IllegalArgumentException if <code>autophraseParam</code>
   * is null.
   */
  public void setAutophraseParam(String autophraseParam)
  {
    if (autophraseParam == null)
    {
      throw new IllegalArgumentException("autophraseParam cannot be null");
    }
    handledParams.remove(this.autophraseParam);
    this.autophraseParam = autophraseParam;
    handledParams.add(this.autophraseParam);
  }

  /**
   * Returns the <code>languageParam</code>.
   * @return the <code>languageParam</code>.
   */
  public String getLanguageParam()
  {
    return languageParam;
  }

  /**
   * Sets the <code>languageParam</code>.
   * @param languageParam the <code>languageParam</code>.
   * @exception IllegalArgumentException if <code>languageParam</code>
   * is null.
   */
  public void setLanguageParam(String languageParam)
  {
    if (languageParam == null)
    {
      throw new IllegalArgumentException("languageParam cannot be null");
    }
    handledParams.remove(this.languageParam);
    this.languageParam = languageParam;
    handledParams.add(this.languageParam);
  }

  /**
   * Returns the <code>eqlParam</code>.
   * @return the <code>eqlParam</code>.
   */
  public String getEqlParam()
  {
    return eqlParam;
  }

  /**
   * Sets the <code>eqlParam</code>.
   * @param eqlParam the <code>eqlParam</code>.
   * @exception IllegalArgumentException if <code>eqlParam</code>
   * is null.
   */
  public void setEqlParam(String eqlParam)
  {
    if (eqlParam == null)
    {
      throw new IllegalArgumentException("eqlParam cannot be null");
    }
    handledParams.remove(this.eqlParam);
    this.eqlParam = eqlParam;
    handledParams.add(this.eqlParam);
  }

  /**
   * This method is called internally by
   * {@link #parseNavigationState(javax.servlet.http.HttpServletRequest)}
   * and
   * {@link #parseNavigationState(String ,String ,String )}.
   *
   * @param urlState the URL state
   * @return a {@link NavigationState} object
   * @throws NavigationException if parsing fails
   */
  private NavigationState parseNavigationState(UrlState urlState)
    throws NavigationException
  {
    FilterState filterState = parseFilterState(urlState);

    UrlNavigationState navigationState =
      new UrlNavigationState(this, filterState, parseParameters(urlState));

    // The request's encoding is kept so that URLs built from this state use the same encoding.
    navigationState.characterEncoding = urlState.getEncoding();

    return navigationState;
  }

  /**
   * This method is called internally by
   * {@link #parseRecordState(javax.servlet.http.HttpServletRequest)}
   * and
   * {@link #parseRecordState(String ,String ,String )}.
   *
   * @param urlState the URL state
   * @return a {@link RecordState} object
   * @throws NavigationException if parsing fails
   */
  private RecordState parseRecordState(UrlState urlState)
    throws NavigationException
  {
    UrlRecordState recordState = null;
    String recordSpec = parseRecordSpec(urlState);

    // A URL without a record or aggregate record spec gives null instead of a RecordState.
    if (recordSpec != null)
    {
      recordState = new UrlRecordState(this,
              recordSpec,
              parseParameters(urlState),
              urlState.containsAggrERec());
      recordState.characterEncoding = urlState.getEncoding();

    }

    return recordState;
  }
}
