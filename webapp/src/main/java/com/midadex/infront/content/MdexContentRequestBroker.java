package com.midadex.infront.content;

import com.midadex.infront.assembler.event.request.RequestEvent;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.content.manager.support.RuleSetManager;
import com.midadex.infront.content.support.AuditData;
import com.midadex.infront.content.support.RuleAuditData;
import com.midadex.infront.event.Event;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MdexResource;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.request.MdexQueryInfo;
import com.midadex.infront.navigation.request.MdexQueryInfoFactory;
import com.midadex.infront.navigation.util.ENEQueryUtil;
import com.midadex.infront.perf.PerfUtil;
import com.midadex.infront.site.SiteUtils;
import com.midadex.infront.site.model.SiteState;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValIdList;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ENEQuery;
import com.midadex.navigation.ENEQueryInfo;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERecSearch;
import com.midadex.navigation.ERecSearchList;
import com.midadex.navigation.ESearchReport;
import com.midadex.navigation.Lemma;
import com.midadex.navigation.SearchTerm;
import com.midadex.navigation.SuggestedQuery;
import com.midadex.navigation.Vocabulary;
import com.midadex.ruleengine.AuditResult;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleEvaluator;
import com.midadex.ruleengine.util.MultiMap;
import com.midadex.ruleengine.util.SearchTermTriggersProvider;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Content broker that uses the MDEX Engine to provide content.
 *
 * <p>
 * The responsibilities of this class are:
 *
 * <ul>
 * <li>Query the MDEX engine given the initial navigational and search state to
 * get information about the specific keywords and dimension values to use from
 * the state.</li>
 * <li>Run the above results through the rule engine to get a list of content
 * items that are eligible to be shown.</li>
 * </ul>
 *
 * <p>
 * We must also send the rule engine the search and dimension keywords that the
 * MDEX needs. These are assembled by getting the intitial user's navigation /
 * search state, and then querying the MDEX for the additional information.
 *
 */
public class MdexContentRequestBroker implements ContentBroker {

  /** Event name for Rule Engine slot evaluation profiling. */
  private static final String EVALUATE_CONTENT_SLOT = "EvaluateContentSlot";
  /** Event name for Rule Engine partial slot audit profiling. */
  private static final String AUDIT_CONTENT_SLOT = "AuditContentSlot";
  /** Event name for Rule Engine evaluate redirect profiling. */
  private static final String EVENT_EVALUATE_REDIRECTS = "EvaluateRedirects";
  /** Event name for the MDEX search terms and dimension info query profiling. */
  private static final String EVENT_GET_SEARCH_TERMS_AND_DIMENSION_INFO = "GetSearchTermsAndDimensionInfo";

  private static final String PATH_KEY = "midadex.internal.resource.path";
  private static final String WORKFLOW_STATE_KEY = "midadex.internal.workflow.state";

  /** The MDEX Engine resource used for connections. */
  protected final MdexResource mMdexResource;

  /** The navigation state used to build / run a query. */
  protected final NavigationState mNavigationState;

  /** User state information for determining profile based rules. */
  protected final UserState mUserState;

  /** State information about the site which this content broker is used. */
  protected final SiteState mSiteState;

  /** a flag indicates whether audit mode is enabled or not. */
  protected final boolean mAuditEnabled;

  /**
   * Map that contains all the name-value pairs passed to the rule engine as
   * facts.
   */
  private MultiMap<String, Rule.Value> mFactMap;

  /** Provides the ability to evaluate rules. */
  private final RuleEvaluator<String> mContentItemRuleEvaluator;

  /** Provides the ability to evaluate redirect rules. */
  private final RuleEvaluator<String> mRedirectRuleEvaluator;

  /** The prefix for all profile groups */
  protected static final String PROFILE_GROUP_PREFIX = "UserState.profileGroup:";

  /**
   * Constructs a new instance of this class.
   *
   * @param pMdexResource The MDEX Engine resource used for connections.
   *
   * @param pNavigationState The navigation state used to build / run a query.
   *
   * @param pUserState User state information for determining profile based
   *          rules.
   *
   * @param pSiteState the site state
   * @param pAuditEnabled flag indicates whether audit mode is enabled or not
   */
  public MdexContentRequestBroker(final MdexResource pMdexResource, final NavigationState pNavigationState, final UserState pUserState,
    final SiteState pSiteState, final boolean pAuditEnabled) {
    mMdexResource = pMdexResource;
    mNavigationState = pNavigationState;
    mUserState = pUserState;
    mSiteState = pSiteState;
    mAuditEnabled = pAuditEnabled;

    String appName = mMdexResource.getAppName();
    mContentItemRuleEvaluator = RuleSetManager.getInstance().getContentItemRuleEvaluator(appName);
    mRedirectRuleEvaluator = RuleSetManager.getInstance().getRedirectRuleEvaluator(appName);
  }

  /**
   * @deprecated Please use {@link #MdexContentRequestBroker(MdexResource,
   *             NavigationState, UserState, SiteState, boolean)} instead
   *
   * @param pMdexResource The MDEX Engine resource used for connections.
   *
   * @param pNavigationState The navigation state used to build / run a query.
   *
   * @param pUserState User state information for determining profile based
   *          rules.
   *
   * @param pSiteState the site state
   * @param pAuditEnabled flag indicates whether audit mode is enabled or not
   */
  @Deprecated
  public MdexContentRequestBroker(final MdexResource pMdexResource, final NavigationState pNavigationState,
    final com.midadex.infront.navigation.UserState pUserState, final SiteState pSiteState, final boolean pAuditEnabled) {
    mMdexResource = pMdexResource;
    mNavigationState = pNavigationState;
    // With the deprecated user state, the workspace id is not copied, so midadex:workspaceId is
    // asserted as an empty string.
    mUserState = convertToNewUserState(pUserState);
    mSiteState = pSiteState;
    mAuditEnabled = pAuditEnabled;

    String appName = mMdexResource.getAppName();
    mContentItemRuleEvaluator = RuleSetManager.getInstance().getContentItemRuleEvaluator(appName);
    mRedirectRuleEvaluator = RuleSetManager.getInstance().getRedirectRuleEvaluator(appName);
  }

  @Override
  public boolean isAuditEnabled() {
    return mAuditEnabled;
  }

  @Override
  public List<String> getContentPaths(final String pContentCollection, final int pRuleLimit) throws ContentException {
    if (pContentCollection == null) {
      return new ArrayList<String>();
    }

    // Template types and ids are null here, so assertContentSlotFacts asserts an empty string for
    // each.
    return getContentPathsFromRuleEngine(Arrays.asList(pContentCollection), null, null, pRuleLimit);
  }

  @Override
  public List<String> getContentPaths(final List<String> pContentPaths, final List<String> pTemplateTypes, final List<String> pTemplateIds,
    final int pRuleLimit) throws ContentException {
    if (pContentPaths == null || pContentPaths.isEmpty()) {
      return new ArrayList<String>();
    }

    return getContentPathsFromRuleEngine(pContentPaths, pTemplateTypes, pTemplateIds, pRuleLimit);
  }

  private List<String> getContentPathsFromRuleEngine(final List<String> contentPaths, final List<String> templateTypes, final List<String> templateIds,
    final int ruleLimit) throws ContentException {
    if (contentPaths == null || contentPaths.isEmpty()) {
      return new ArrayList<String>();
    }

    // Initialize the list of facts.
    this.initializeFactMap();

    // evaluate the content items
    List<Rule<String>> matchingRules = queryRuleEngineForContent(contentPaths, templateTypes, templateIds, ruleLimit);
    List<String> matchingPaths = new ArrayList<String>();
    for (Rule<String> rule : matchingRules) {
      matchingPaths.add(rule.getPayload());
    }

    return matchingPaths;
  }

  /**
   * Initializes the map of facts used by the rule engine. This includes
   * performing the MDEX lookup, calculating the data generatated by the MDEX
   * for the rule engine, as well as the user's segments, the time, etc.
   */
  private void initializeFactMap() {
    // Prevent multiple excecutions of this method within an invocation
    if (mFactMap != null) {
      return;
    }

    mFactMap = new MultiMap<String, Rule.Value>();

    FilterState currentFilterState = mNavigationState.getFilterState();
    List<String> navFilters = currentFilterState.getNavigationFilters();
    List<SearchFilter> searchFilters = currentFilterState.getSearchFilters();

    // If there are navigation filters or search filters, we need to query
    // the MDEX for the dimension ancestors and descriptors, and the search
    // terms and stems.
    if (!navFilters.isEmpty() || !searchFilters.isEmpty()) {
      // The MDEX query runs only when there is at least one navigation or search filter. With
      // neither, no dimension or search-term facts are asserted, but the count, user, time and
      // workspace facts still are.
      ENEQueryResults results = getSearchTermsAndDimensionInfo();

      assertDescriptorDimensions(results);
      assertSearchTerms(results);
    }

    assertNavAndSearchCount(navFilters, searchFilters);
    assertUserSegmentsAndProfileGroups();
    assertCurrentTime();
    assertWorkspaceId();
  }

  /**
   * Performs a bridge query against the Midadex MDEX engine to get information
   * about the search terms and navigation dimension values provided by the user
   * in the current navigation / search query. These values are used in the code
   * that dynamically generates the rule engine facts.
   *
   * @return the results of the query to the MDEX engine
   */
  private ENEQueryResults getSearchTermsAndDimensionInfo() {
    // Get start time for profiling
    Event event = PerfUtil.start(getClass(), EVENT_GET_SEARCH_TERMS_AND_DIMENSION_INFO);

    try {
      ENEQuery query = initializeENEQuery();

      // Add extra information to query info parameter:
      // so we can display the origin of the query
      ENEQueryInfo queryInfo = new ENEQueryInfo();
      queryInfo.add("reqcom", getClass().getSimpleName());
      query.setQueryInfo(queryInfo);

      // Add query specific parameters so its as lightweight as possible.
      // Also use 'xsearchreport' so we don't have to send down the whole
      // list of search terms.
      query.setNavERecsOffset(0L);
      query.setNavNumERecs(0);
      query.setNavNumAggrERecs(0);
      query.setNavNumBulkERecs(0);
      query.setNavNumBulkAggrERecs(0);
      query.setNavAllRefinements(false);
      query.setNavOpts("xsearchreport");

      // If an obscure id is used, the MDEX will no longer return any ERecs. All
      // we need is the descriptor dimensions for this query so do it.
      query.setNavDescriptors(getNavigationDescriptors(mNavigationState.getFilterState()));

      // Same goes for search terms.
      query.setNavERecSearches(getSearches(mNavigationState.getFilterState()));
      query.setNavERecSearchComputeAlternativePhrasings(false);
      query.setNavERecSearchDidYouMean(false);

      // Setup a non-existent filter so rule engine records won't be
      // returned back.
      query.setNavMerchRuleFilter("midadex.internal.nonexistent");

      // With zero records, no refinements, a nonexistent merch rule filter and no did-you-mean or
      // alternative phrasings, this query returns only descriptor dimensions and search reports.
      ENEQueryResults results = mMdexResource.makeConnection().query(query);

      event.succeed();

      return results;
    } catch (Exception e) {
      // Any query failure, including a ContentException from descriptor parsing, surfaces as an
      // unchecked RuntimeException out of initializeFactMap.
      throw new RuntimeException(e);
    } finally {
      event.failIfNotCompleted();
    }
  }

  /**
   * Creates a new query. If both the current request event and the mdex query
   * info from the mdex query info factory are available, the session and
   * request ids of the event are copied into that query info.
   */
  private ENEQuery initializeENEQuery() {
    ENEQuery query = new ENEQuery();

    MdexQueryInfo queryInfo = MdexQueryInfoFactory.getMdexQueryInfo();
    // Session and request ids are copied only when both a current request event and a query info
    // are available; null ids are skipped.
    if (RequestEventFactory.getEvent() != null && queryInfo != null) {
      RequestEvent requestEvent = RequestEventFactory.getEvent();

      if (requestEvent.getSessionId() != null) {
        queryInfo.setSessionId(requestEvent.getSessionId());
      }
      if (requestEvent.getRequestId() != null) {
        queryInfo.setRequestId(requestEvent.getRequestId());
      }
    }

    query.setQueryInfo(ENEQueryUtil.generateQueryInfo(getClass().getSimpleName()));

    return query;
  }

  /**
   * Asserts the ancestor and descriptor dimensions for the descriptor
   * dimensions navigation filters.
   *
   * @param results Query results coming from the MDEX.
   */
  private void assertDescriptorDimensions(final ENEQueryResults results) {
    if (results == null || !results.containsNavigation()) {
      return;
    }

    DimensionList descriptorDimensions = results.getNavigation().getDescriptorDimensions();
    for (Object objDimension : descriptorDimensions) {
      Dimension dimension = (Dimension) objDimension;

      // Dimension Id.
      mFactMap.put("midadex:dimValId",
          new Rule.Value("midadex:ancestorDimValId:" + dimension.getId()));

      // Ancestors.
      DimValList ancestorDimensionValueList = dimension.getAncestors();
      for (Object ancestorDimension : ancestorDimensionValueList) {
        DimVal ancestorDimensionValue = (DimVal) ancestorDimension;
        mFactMap.put("midadex:dimValId",
            new Rule.Value("midadex:ancestorDimValId:" + ancestorDimensionValue.getId()));
      }

      // Descriptors.
      DimVal descriptor = dimension.getDescriptor();
      mFactMap.put("midadex:dimValId", new Rule.Value(descriptor.getId()));
    }
  }

  /**
   * Asserts the search terms and stems, and suggested query terms and stems
   * provided by the user in the search query.
   *
   * @param results Query results coming from the MDEX.
   */
  private void assertSearchTerms(final ENEQueryResults results) {
    if (results == null || !results.containsNavigation()) {
      return;
    }

    Map<String, List<ESearchReport>> completeReports = results.getNavigation().getESearchReportsComplete();
    for (List<ESearchReport> reports : completeReports.values()) {
      for (ESearchReport report : reports) {
        // Search terms and stems.
        List<List<String>> stemmedTokens = new ArrayList<List<String>>();
        List<List<String>> originalTokens = new ArrayList<List<String>>();
        Vocabulary vocab = report.getVocabulary();

        List<SearchTerm> searchTerms = report.getSearchTerms();
        for (SearchTerm reportSearchTerm : searchTerms) {
          String term = reportSearchTerm.getTerm();
          // Each search term becomes a single-token list in the original-token list. In the
          // stemmed list, the same term becomes a list holding the term followed by its vocabulary
          // stems. Both lists are passed to SearchTermTriggersProvider, with false for original
          // tokens and true for stemmed tokens.
          originalTokens.add(Arrays.asList(term));
          stemmedTokens.add(getStems(vocab, term));
        }
        // Provide these values for the rule engine.
        mFactMap.putAll(SearchTermTriggersProvider.getAttributes(originalTokens, false));
        mFactMap.putAll(SearchTermTriggersProvider.getAttributes(stemmedTokens, true));

        // Suggested query terms and stems.

        List<SuggestedQuery> suggestedQueries = report.getSuggestedQueries();
        if (!suggestedQueries.isEmpty()) {
          // Every suggested query adds its own original and stemmed term attributes alongside
          // those of the typed terms, so rules can fire on the corrected spelling too.
          for (SuggestedQuery suggestedQuery : suggestedQueries) {
            List<List<String>> correctedOriginalTerms = new ArrayList<List<String>>();
            List<List<String>> correctedStemmedTerms = new ArrayList<List<String>>();
            for (String token : suggestedQuery.getTerms()) {
              correctedOriginalTerms.add(Arrays.asList(token));
              correctedStemmedTerms.add(getStems(vocab, token));
            }
            // Provide these values for the rule engine.
            mFactMap.putAll(SearchTermTriggersProvider.getAttributes(correctedOriginalTerms, false));
            mFactMap.putAll(SearchTermTriggersProvider.getAttributes(correctedStemmedTerms, true));
          }
        }
      }
    }
  }

  /**
   * Gets all the stems for the passed in search term.
   *
   * @param vocab used for getting stems for the search term.
   * @param term the term in question.
   * @return List of stems.
   */
  @SuppressWarnings("unchecked")
  private List<String> getStems(final Vocabulary vocab, final String term) {
    List<String> stems = new ArrayList<String>();
    // The term itself always comes first, so the list is never empty, even with no vocabulary or
    // lemmas. For example, "shoes" with one lemma stem "shoe" yields [shoes, shoe].
    stems.add(term);
    if (vocab != null) {
      List<Lemma> lemmas = vocab.getLemmas(term);
      if (lemmas != null) {
        for (Lemma lemma : lemmas) {
          stems.add(lemma.getStem());
        }
      }
    }
    return stems;
  }

  /**
   * Asserts the midadex:navAndSearchCount fact.
   *
   * The value of this represents all the navigation and search filters in
   * navState.
   *
   * @param navFilters The list of navigation dimension filters.
   * @param searchFilters The list of search filters.
   */
  private void assertNavAndSearchCount(final List<String> navFilters, final List<SearchFilter> searchFilters) {
    int count = navFilters.size();
    // All search filters together add one to the count, while each navigation filter adds one. For
    // example, two nav filters and three search filters give 3.
    if (!searchFilters.isEmpty()) {
      count++;
    }

    mFactMap.put("midadex:navAndSearchCount", new Rule.Value(count));
  }

  /**
   * Makes use of the user state to assert the user segments associated with the
   * current user profile.
   */
  private void assertUserSegmentsAndProfileGroups() {
    // profile
    for (String userSegment : mUserState.getUserSegments()) {
      mFactMap.put("midadex:userSegments", new Rule.Value(userSegment));
    }

    // profile group
    for (String profileGroup : mUserState.getProfileGroups()) {
      // Profile groups share the midadex:userSegments key with user segments and are told apart
      // only by the PROFILE_GROUP_PREFIX.
      mFactMap.put("midadex:userSegments", new Rule.Value(PROFILE_GROUP_PREFIX + profileGroup));
    }
  }

  /**
   * Asserts the time.
   */
  private void assertCurrentTime() {
    long currentTime;
    // A date on the user state overrides the clock, which allows evaluating rules as of another
    // time. The value is milliseconds since the epoch.
    if (mUserState.getDate() != null) {
      currentTime = mUserState.getDate().getTime();
    } else {
      currentTime = System.currentTimeMillis();
    }

    mFactMap.put("midadex:time", new Rule.Value(currentTime));
  }

  /**
   * Asserts the workspace Id.
   */
  private void assertWorkspaceId() {
    String workspaceId = "";

    // A missing user state or workspace id is asserted as an empty string, so the fact is always
    // present.
    if (mUserState != null) {
      workspaceId = (mUserState.getWorkspaceId() == null ? "" : mUserState.getWorkspaceId());
    }

    mFactMap.put("midadex:workspaceId", new Rule.Value(workspaceId));
  }

  /**
   * Runs the rule engine and returns the rules that match.
   *
   * @param contentPaths The content items to evaluate.
   *
   * @param ruleLimit the limit of how many items to query for per slot.
   *
   * @return The rules that matched.
   */
  private List<Rule<String>> queryRuleEngineForContent(final List<String> contentPaths, final List<String> templateTypes,
    final List<String> templateIds, final int ruleLimit) throws ContentException {
    // Get start time for profiling
    Event event = PerfUtil.start(getClass(), EVALUATE_CONTENT_SLOT);

    try {
      assertContentSlotFacts(contentPaths, templateTypes, templateIds);

      // Slot facts must be asserted before evaluation and retracted afterwards, so one broker can
      // serve several slots in turn.
      List<Rule<String>> rules = mContentItemRuleEvaluator.evaluateRules(mFactMap, ruleLimit);

      // Retraction happens only on the success path. If evaluation throws, midadex:path,
      // midadex:templateType and midadex:templateId remain in mFactMap. A later call on the same
      // broker would then evaluate with both the old and new slot values, because put adds to the
      // multimap.
      retractContentSlotFacts();

      event.succeed();

      return rules;
    } catch (Exception e) {
      event.failIfNotCompleted();

      throw new ContentException(e);
    }
  }

  @Override
  public String getRedirectPath(final String pRedirectGroup) throws ContentException {
    // Initialize the list of facts.
    initializeFactMap();

    String redirectPath = getRedirectPathViaRuleEngine(pRedirectGroup);
    String fullUrl = null;
    try {
      // A null redirectPath (no matching rule) is still passed to SiteUtils.getSiteUrl.
      fullUrl = SiteUtils.getSiteUrl(mSiteState, redirectPath);
    } catch (URISyntaxException e) {
      throw new ContentException(e);
    }

    return fullUrl;
  }

  @Override
  public String getRedirectPath() throws ContentException {
    return getRedirectPath("/redirects/Default");
  }

  /**
   * Evaluate the redirect rules and return the payload of the first rule.
   * Return null if no rules have been set for the given redirect group
   * @param redirectGroup the redirect group to evaluate
   * @return the payload if there is a rule for the given redirect group;
   * null otherwise
   */
  private String getRedirectPathViaRuleEngine(final String redirectGroup) {
    // Get start time for profiling
    Event event = PerfUtil.start(getClass(), EVENT_EVALUATE_REDIRECTS);

    try {
      String redirectPath = null;

      mFactMap.put("redirects", new Rule.Value(redirectGroup));

      List<Rule<String>> rules = mRedirectRuleEvaluator.evaluateRules(mFactMap, 1);
      if (!rules.isEmpty()) {
        Rule<String> rule = rules.get(0);
        redirectPath = rule.getPayload();
      }

      // remove the redirects fact to prepare for the next redirect check.
      mFactMap.remove("redirects");

      event.succeed();

      return redirectPath;
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      event.failIfNotCompleted();
    }
  }

  @Override
  public AuditData getAuditContents(final String pContentCollection, final int pRuleLimit) throws ContentException {
    if (pContentCollection == null) {
      return new AuditData();
    }

    // Initialize the list of facts.
    initializeFactMap();

    return getAuditContentsFromRuleEngine(Arrays.asList(pContentCollection), null, null, pRuleLimit);
  }

  @Override
  public AuditData getAuditContents(final List<String> pContentPaths, final List<String> pTemplateTypes, final List<String> pTemplateIds,
    final int pRuleLimit) throws ContentException {
    if (pContentPaths == null || pContentPaths.isEmpty()) {
      return new AuditData();
    }

    // Initialize the list of facts.
    initializeFactMap();

    return getAuditContentsFromRuleEngine(pContentPaths, pTemplateTypes, pTemplateIds, pRuleLimit);
  }

  private AuditData getAuditContentsFromRuleEngine(final List<String> contentPaths, final List<String> templateTypes, final List<String> templateIds,
    final int ruleLimit) throws ContentException {
    // Get start time for profiling
    Event event = PerfUtil.start(getClass(), AUDIT_CONTENT_SLOT);
    try {
      // This check falls inside the try block, so the profiling event is closed by
      // failIfNotCompleted without succeed being called.
      if (contentPaths == null || contentPaths.isEmpty()) {
        return new AuditData();
      }

      assertContentSlotFacts(contentPaths, templateTypes, templateIds);

      // midadex:workflowState = 1 is put only for audits and is never removed, so it persists in
      // mFactMap for any later evaluation on this broker.
      mFactMap.put("midadex:workflowState", new Rule.Value(1));

      List<String> strictFacts = new ArrayList<String>();
      strictFacts.add("midadex:path");
      strictFacts.add("midadex:templateType");
      strictFacts.add("midadex:templateId");
      // These three keys are passed as strict facts to auditRules. Rules that differ from the
      // request only in these keys are treated differently from rules that are just partially
      // satisfied on other facts.
      Map<Rule<String>, AuditResult> auditDetails = mContentItemRuleEvaluator.auditRules(mFactMap, strictFacts);

      AuditData auditData = processAuditInfo(auditDetails, ruleLimit);

      retractContentSlotFacts();

      event.succeed();

      return auditData;
    } finally {
      event.failIfNotCompleted();
    }
  }

  /**
   * process the audit info extracted from the audit detail map returned
   * from the rule engine.
   *
   * @param auditDetails the map returned by the rule engine audit
   * @param ruleLimit the limit of how many items to query for per slot.
   */
  private AuditData processAuditInfo(final Map<Rule<String>, AuditResult> auditDetails, final int ruleLimit) {
    AuditData auditData = new AuditData();
    auditData.setAssertedFacts(mFactMap);
    int firedContent = 0;

    if (auditDetails != null && auditDetails.size() > 0) {
      for (Map.Entry<Rule<String>, AuditResult> entry : auditDetails.entrySet()) {
        Rule<String> rule = entry.getKey();
        AuditResult auditResult = entry.getValue();

        RuleAuditData ruleAuditData = new RuleAuditData();
        ruleAuditData.setRuleID(rule.getId());
        ruleAuditData.setRulePayload(rule.getPayload());
        ruleAuditData.put(WORKFLOW_STATE_KEY, "ACTIVE");
        ruleAuditData.put(PATH_KEY, rule.getId());

        // FULLY_SATISFIED rules are counted in map iteration order. Once more than ruleLimit have
        // fired, the rest are marked SLOT_LIMIT_REACHED. For example, with ruleLimit 2 and four
        // fully satisfied rules, the first two are FIRED and the next two are SLOT_LIMIT_REACHED.
        // A ruleLimit of zero or below means no limit. Rules in any other audit state get no rule
        // state set.
        if (AuditResult.AuditState.FULLY_SATISFIED.equals(auditResult.getState())) {
          firedContent++;
          if (ruleLimit > 0 && firedContent > ruleLimit) {
            ruleAuditData.setRuleState(RuleAuditData.State.SLOT_LIMIT_REACHED.toString());
          } else {
            ruleAuditData.setRuleState(RuleAuditData.State.FIRED.toString());
          }
        } else if (AuditResult.AuditState.PARTIALLY_SATISFIED.equals(auditResult.getState())) {
          if (!isRuleActive(rule)) {
            ruleAuditData.setRuleState(RuleAuditData.State.INACTIVE.toString());
            ruleAuditData.put(WORKFLOW_STATE_KEY, "INACTIVE");
          } else {
            ruleAuditData.setRuleState(RuleAuditData.State.CONDITIONS_NOT_MET.toString());
          }
        }
        auditData.addRuleAuditData(ruleAuditData);
      }
    }

    return auditData;
  }

  /**
   * This method finds the workflow state facts in startegy rule and checks
   * whether some clause has a value with key "midadex:workflowState"
   * and its value is 0. It is applied only to rules which have at least one
   * clause with key "midadex:workflowState" in the strategy rules,
   * because it is used to check whether a workflow content item's rule matched?
   * and at the same time whether it is inactive?
   *
   * @param rule the strategy rule
   *
   * @return true if this workflow rule is active
   */
  private boolean isRuleActive(final Rule<String> rule) {
    List<Rule.Trigger> triggers = rule.getTriggers();
    // Only the first trigger is inspected. A rule with no triggers would make get(0) throw
    // IndexOutOfBoundsException.
    Rule.Trigger firstTrigger = triggers.get(0);
    List<Rule.Clause> clauses = firstTrigger.getClauses();

    int size = clauses.size();
    for (int i = 0; i < size; i++) {
      Rule.Clause currentClause = clauses.get(i);
      String clauseKey = currentClause.getKey();
      // The first midadex:workflowState clause decides the result: any value of 0 in it makes the
      // rule inactive. Rules without such a clause count as active.
      if (clauseKey.equals("midadex:workflowState")) {
        Rule.Value[] clauseValue = currentClause.getValues();
        for (Rule.Value value : clauseValue) {
          if (value.getInt() == 0) {
            return false;
          }
        }
        return true;
      }
    }

    return true;
  }

  private void assertContentSlotFacts(final List<String> contentPaths, final List<String> templateTypes, final List<String> templateIds) {
    // Assert the initial content path list into the rule engine so only
    // the content items that we're interested in will fire.
    for (String contentPath : contentPaths) {
      mFactMap.put("midadex:path", new Rule.Value(contentPath));
    }

    // An empty or null template list still asserts an empty-string value, so midadex:templateType
    // and midadex:templateId are always present during evaluation.
    if (templateTypes != null && !templateTypes.isEmpty()) {
      for (String templateType : templateTypes) {
        mFactMap.put("midadex:templateType", new Rule.Value(templateType));
      }
    } else {
      mFactMap.put("midadex:templateType", new Rule.Value(""));
    }

    if (templateIds != null && !templateIds.isEmpty()) {
      for (String templateId : templateIds) {
        mFactMap.put("midadex:templateId", new Rule.Value(templateId));
      }
    } else {
      mFactMap.put("midadex:templateId", new Rule.Value(""));
    }
  }

  private void retractContentSlotFacts() {
    mFactMap.remove("midadex:path");
    mFactMap.remove("midadex:templateType");
    mFactMap.remove("midadex:templateId");
  }

  /**
   * Returns a list of descriptors for the provided {@link FilterState}.
   *
   * @param filterState The {@link FilterState} for the query.
   * @return Descriptor list for the query.
   */
  private static DimValIdList getNavigationDescriptors(final FilterState filterState) throws ContentException {
    try {
      DimValIdList ids = new DimValIdList();
      // When there are no navigation filters, dimension value id 0 is sent so the descriptor list
      // is never empty. Each filter must parse as a long; otherwise the NumberFormatException is
      // wrapped in a ContentException.
      if (filterState.getNavigationFilters().size() == 0) {
        ids.addDimValueId(0L);
      } else {
        for (String navFilter : filterState.getNavigationFilters()) {
          ids.addDimValueId(Long.parseLong(navFilter));
        }
      }
      return ids;
    } catch (NumberFormatException e) {
      throw new ContentException(e);
    }
  }

  /**
   * Returns a list of search terms for the provided {@link FilterState}.
   *
   * @param filterState FilterState for the query.
   * @return List of ERecSearch objects used for querying on, or null if there
   *         are no search filters.
   */
  private static ERecSearchList getSearches(final FilterState filterState) {
    // Returns null, not an empty list, when there are no search filters; setNavERecSearches
    // receives that null.
    ERecSearchList eSearchList = null;
    if (filterState.getSearchFilters().size() > 0) {
      eSearchList = new ERecSearchList();
      for (SearchFilter searchFilter : filterState.getSearchFilters()) {
        eSearchList.add(new ERecSearch(searchFilter.getKey(), searchFilter.getTerms()));
      }
    }
    return eSearchList;
  }

  /**
   * Utility method to convert a {@link com.midadex.infront.navigation.UserState}
   * to a {@link com.midadex.infront.content.UserState}.
   *
   * @return UserState A {@link com.midadex.infront.content.UserState}
   * object.
   */
  private UserState convertToNewUserState(final com.midadex.infront.navigation.UserState deprecatedUserState) {
    UserState userState = new UserState();

    if (deprecatedUserState != null) {
      userState.setUserSegments(deprecatedUserState.getUserSegments());
      userState.setProfileGroups(deprecatedUserState.getProfileGroups());
      userState.setDate(deprecatedUserState.getDate());
    }

    return userState;
  }

}
