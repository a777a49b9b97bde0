package com.midadex.infront.content;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.content.support.AuditContentItem;
import com.midadex.infront.content.support.XmlContentItem;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.UserState;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MdexResource;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.navigation.DimValIdList;
import com.midadex.navigation.ENEQuery;
import com.midadex.navigation.ENEQueryException;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERecSearch;
import com.midadex.navigation.ERecSearchList;
import com.midadex.navigation.PropertyMap;
import com.midadex.navigation.Supplement;
import com.midadex.navigation.SupplementList;

import java.util.ArrayList;
import java.util.List;

/**
 * This class facilitates retrieving Midadex Content from a MdexResource. Note that there
 * is a 1:1 relationship between the broker and the query - content is only queried
 * once; later calls reuse the cached query results.
 */
public class MdexContentRequestBroker {

  /**
   * The event key name for timing the executing of queries.
   */
  protected static final String EVENT_EXECUTE = "Execute";

  /**
   * The ZONE property that we use to match content collection.
   */
  public static final String ZONE_KEY = "Zone";

  /**
   * Constant in the Supplement to show it contains embedded content.
   */
  static final String CONTENT_KEY = "midadex.internal.content.embedded";

  /**
   * Constant in the Supplement to show source filename.
   */
  static final String PATH_KEY = "midadex.internal.resource.path";

  /**
   * Constant in the Supplement as the type of Supplement.
   */
  static final String TYPE_KEY = "type";

  /**
   * Constant in the Supplement for Merch Debug.
   */
  static final String MERCH_DEBUG = "DGraph.MerchDebug";

  /**
   * Null until the first getContents or getAuditContents call, then reused, so all later calls see
   * one query result. Not synchronized.
   */
  ENEQueryResults mQueryResults;
  protected final MdexResource mMdexResource;
  protected final NavigationState mNavigationState;
  protected final UserState mUserState;
  protected final boolean mAuditEnabled;

  /**
   * Constructs a new instance.
   *
   * @param pMdexResource The MdexResource to query.
   * @param pNavigationState The navigation state to query with.
   * @param pUserState The user state to query with.
   * @param pAuditEnabled if auditing is enabled or not.
   */
  public MdexContentRequestBroker(MdexResource pMdexResource,
      NavigationState pNavigationState, UserState pUserState, boolean pAuditEnabled) {
    mMdexResource = pMdexResource;
    mUserState = pUserState;
    mNavigationState = pNavigationState;
    mAuditEnabled = pAuditEnabled;
  }
  
  /**
   * Indicates if audit is enabled.
   * 
   * @return true if audit is enabled.
   */
  public boolean isAuditEnabled() {
    return mAuditEnabled;
  }

  /**
   * Gets the list of {@link ContentItem}s matching the specified content collection.
   *
   * @param pContentCollection the consumer determines whether the request should be product-related
   * or application-wide.
   * @param pRuleLimit an overall limit of ContentItems to be returned per request.
   * @return the list of {@link ContentItem}s.
   * @throws ContentException if there was a problem with the content request.
   */
  public List<ContentItem> getContents(String pContentCollection, int pRuleLimit) throws ContentException {
    // A null collection is rejected before any query runs.
    if (pContentCollection == null) {
      throw new ContentException("null content collection ID");
    }
    if (mQueryResults == null) {
      mQueryResults = queryForContent();
    }
    // Each call filters the cached results again, so different collections and limits may be asked
    // from one broker.
    return parseContentCollection(mQueryResults, pContentCollection, pRuleLimit);
  }

  /**
   * Gets all the audit {@link ContentItem}s matching the specified content collection.
   *
   * @param pContentCollection the consumer determines whether the request should be product-related
   * or application-wide.
   * @return the list of {@link ContentItem}s.
   * @throws ContentException if there was a problem with the content request.
   */
  public List<AuditContentItem> getAuditContents(String pContentCollection)
      throws ContentException {
    if (pContentCollection == null) {
      throw new ContentException("null content collection ID");
    }
    if (mQueryResults == null) {
      mQueryResults = queryForContent();
    }
    return parseAuditContents(mQueryResults, pContentCollection);
  }

  /**
   * Queries the mdex.
   *
   * @return the {@link ENEQueryResults} from the MDEX.
   */
  private ENEQueryResults queryForContent() throws ContentException {
    ENEQueryResults results;
    try {
      AssemblerPerfUtils.startEvent(this, EVENT_EXECUTE);
      // The timing event is stopped in finally, so a failed query still closes it.
      results = mMdexResource.makeConnection().query(buildQuery());
    } catch (ENEQueryException e) {
      // Only the exception text goes into the message; the original is not kept as the cause.
      throw new ContentException(e + " Check MDEX Logs and specified query parameters. ");
    } finally {
      AssemblerPerfUtils.stopEvent(this, EVENT_EXECUTE);
    }
    return results;
  }

  /**
   * Builds the query that retrieves only the content supplements.
   *
   * @return a {@link ENEQuery} returning no records.
   */
  private ENEQuery buildQuery()
      throws ContentException {

    // The query asks for no records and no refinements, so only supplements, the content carriers,
    // come back.
    ENEQuery query = new ENEQuery();

    // turn off record queries
    query.setNavERecsOffset(0);
    query.setNavNumERecs(0);
    query.setNavNumAggrERecs(0);
    query.setNavNumBulkERecs(0);
    query.setNavNumBulkAggrERecs(0);

    // turn off refinement queries
    query.setNavAllRefinements(false);

    // set navigation state
    query.setNavERecSearches(getSearches(mNavigationState.getFilterState()));
    // Navigation filters come from the navigation state, so rules fire for the same position the
    // user is on.
    query.setNavDescriptors(getNavigationDescriptors(mNavigationState.getFilterState()));

    // set user state
    query.setProfiles(mUserState.getUserSegments());
    // Segments and preview date let time- and segment-limited rules be matched as for this user.
    query.setNavMerchPreviewTime(mUserState.getDateAsString());

    // set dgraph.merchdebug on
    query.setMerchDebugOn(mAuditEnabled);

    return query;
  }

  /**
   * Turns the NavigationState FilterState's NavDimValSelections into a {@link DimValIdList}
   * containing those selections. Returns the root if the selections are empty
   *
   * @param filterState the {@link FilterState} to inspect.
   * @return the {@link DimValIdList}.
   * @throws ContentException if the ids can't be parsed.
   */
  private static DimValIdList getNavigationDescriptors(FilterState filterState)
      throws ContentException {
    try {
      DimValIdList ids = new DimValIdList();
      // With no navigation filters the query goes to dimension value id 0.
      if (filterState.getNavigationFilters().size() == 0) {
        ids.addDimValueId(0);
      } else {
        for (String navFilter : filterState.getNavigationFilters()) {
          // Every filter must parse as a long; one bad id fails the whole call with a
          // ContentException.
          ids.addDimValueId(Long.parseLong(navFilter));
        }
      }
      return ids;
    } catch (NumberFormatException e) {
      throw new ContentException(e);
    }
  }

  /**
   * Converts the search filters of a FilterState into an ERecSearchList.
   *
   * @param filterState the {@link FilterState} to convert.
   * @return the {@link ERecSearchList}, or null if there are no search filters.
   */
  private static ERecSearchList getSearches(FilterState filterState) {
    ERecSearchList eSearchList = null;
    // Returns null rather than an empty list when there are no search filters.
    if (filterState.getSearchFilters().size() > 0) {
      eSearchList = new ERecSearchList();
      for (SearchFilter searchFilter : filterState.getSearchFilters()) {
        eSearchList.add(new ERecSearch(searchFilter.getKey(), searchFilter.getTerms()));
      }
    }
    return eSearchList;
  }


  /**
   * Iterates through all the supplements, finds any that contain a specific supplement code, then
   * parses those supplements for <Content> elements and turns them into {@link ContentItem}s. These
   * content items are then stored in a {@link ArrayList}.
   *
   * @param queryResults ENEQueryResults in which to search for content.
   * @param pContentCollection the content collection to match against the Zone property.
   * Typically this will be product content or application-level content.
   * @param pRuleLimit The maximum number of {@link ContentItem}s which will be returned.
   * @return the {@link List} of {@link ContentItem}s represented by the supplements.
   */
  private static List<ContentItem> parseContentCollection(ENEQueryResults queryResults,
      String pContentCollection, int pRuleLimit) throws ContentException {
    List<ContentItem> results = new ArrayList<ContentItem>();
    if (queryResults.containsNavigation()) {
      SupplementList supps = queryResults.getNavigation().getSupplements();
      if (supps != null) {
        for (Object supp : supps) {
          PropertyMap propMap = ((Supplement) supp).getProperties();
          String content = (String) propMap.get(CONTENT_KEY);
          String path = (String) propMap.get(PATH_KEY);
          // Matches the zone exactly, needs embedded content, and leaves out merch debug
          // supplements, which go to the audit list instead.
          if (content != null
              && (pContentCollection).equals(propMap.get(ZONE_KEY))
              && !MERCH_DEBUG.equals(propMap.get(TYPE_KEY))) {
            results.add(XmlContentItem.parseContentText(content, path));
            // A limit of zero or below means no limit; a limit of 2 stops after the second
            // matching item.
            if (pRuleLimit > 0 && results.size() == pRuleLimit) {
              return results;
            }
          }
        }
      }
    }
    return results;
  }

  /**
   * Iterates through all the merch debug supplements of the given content collection and turns
   * them into {@link AuditContentItem}s. These items are then stored in a {@link ArrayList}.
   *
   * @param queryResults ENEQueryResults in which to search for content.
   * @param pContentCollection the content collection to match against the Zone property.
   * Typically this will be product content or application-level content.
   * @return the {@link List} of {@link AuditContentItem}s represented by the supplements.
   */
  private static List<AuditContentItem> parseAuditContents(ENEQueryResults queryResults,
      String pContentCollection) throws ContentException {
    List<AuditContentItem> results = new ArrayList<AuditContentItem>();
    if (queryResults.containsNavigation()) {
      SupplementList supps = queryResults.getNavigation().getSupplements();
      if (supps != null) {
        for (Object supp : supps) {
          PropertyMap propMap = ((Supplement) supp).getProperties();
          if (MERCH_DEBUG.equals(propMap.get(TYPE_KEY))) {
            // Audit supplements from other zones are skipped, but one with no zone at all fails
            // the whole call.
            if (pContentCollection.equals(propMap.get(ZONE_KEY))) {
              AuditContentItem auditMap = new AuditContentItem();
              auditMap.putAll(propMap);
              String content = (String) propMap.get(CONTENT_KEY);
              String path = (String) propMap.get(PATH_KEY);
              if (content != null) {
                ContentItem contentItem = XmlContentItem.parseContentText(content, path);
                // The parsed item's type replaces the raw embedded content, which is removed from
                // the audit map.
                auditMap.put("@type", contentItem.getType());
                auditMap.remove(CONTENT_KEY);
              }
              results.add(auditMap);
            } else if (propMap.get(ZONE_KEY) == null) {
              throw new ContentException("Expected key " + ZONE_KEY + " on audit ContentItem "
                  + propMap.get(PATH_KEY));
            }
          }
        }
      }
    }
    return results;
  }
}
