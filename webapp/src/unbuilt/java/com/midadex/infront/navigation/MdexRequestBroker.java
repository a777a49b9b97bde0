package com.midadex.infront.navigation;

import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MdexResource;
import com.midadex.infront.navigation.request.BreadcrumbsMdexQuery;
import com.midadex.infront.navigation.request.DimensionSearchMdexQuery;
import com.midadex.infront.navigation.request.MdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordDetailsMdexQuery;
import com.midadex.infront.navigation.request.RecordsMdexQuery;
import com.midadex.infront.navigation.request.RefinementMdexQuery;
import com.midadex.infront.navigation.request.SearchSuggestionMdexQuery;
import com.midadex.infront.navigation.request.ShowAllRefinementsMdexQuery;
import com.midadex.infront.navigation.request.support.NavigationRequest;
import com.midadex.infront.navigation.request.support.RecordRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Brokers the requests to a given MdexResource.
 * 
 * Queries associated with the FilterState of one of the requests created from
 * a call to createMdexRequest(FilterState, MdexQuery) will be merged into the
 * corresponding request object if appropriate. Record details queries are only
 * merged into record requests holding an equal record details query; all other
 * queries are merged into navigation requests. If no request accepts the
 * query, a new request is created and kept for later merging.
 * 
 */
public class MdexRequestBroker {
  private final boolean debugEnabled;
  private final MdexResource mdexResource;
  
  /**
   * Requests are never removed. Each later call scans them in insertion order, and the first one
   * that accepts the query is returned.
   */
  private final List<NavigationRequest> navRequests = new ArrayList<NavigationRequest>();
  private final List<RecordRequest> recordRequests = new ArrayList<RecordRequest>();
  
  /**
   * Retrieves the MdexResource to be used by this broker.
   * 
   * @return The MdexResource to be used by this broker.
   */
  public MdexResource getMdexResource() {
    return mdexResource;
  }
  
  /**
   * Instantiates an MdexRequestBroker for the given MdexResource
   * 
   * @param pMdexResource
   *          underlying source for the non-content driven project
   *          data
   * @param pDebug
   *          whether debugging is enabled on the created navigation requests
   */
  public MdexRequestBroker(final MdexResource pMdexResource,
          final boolean pDebug) {
    mdexResource = pMdexResource;
    debugEnabled = pDebug;
  }
  
  /**
   * Takes a FilterState and MdexQuery and adds it to the list of MdexRequests
   * to make for an execute call. If an existing MdexRequest for the
   * FilterState provided exists, an attempt to merge the MdexQuery with the
   * MdexRequest will be made.
   * 
   * @param pFilterState
   *          FilterState for which if an existing MdexRequest already exists
   *          this MdexQuery will be added to existing MdexRequest
   * @param pMdexQuery
   *          the MdexQuery to be encapsulated in the MdexRequest
   * @throws NavigationException
   */
  public MdexRequest createMdexRequest(final FilterState pFilterState, 
          final MdexQuery pMdexQuery) throws NavigationException {
    // Null inputs are rejected as NavigationException rather than failing later with a
    // NullPointerException.
    if (pFilterState == null) {
      throw new NavigationException("null filter state");
    }
    if (pMdexQuery == null) {
      throw new NavigationException("null query");
    }
    
    // Record details queries only ever go into RecordRequests, never into navigation requests.
    if (pMdexQuery instanceof RecordDetailsMdexQuery == true) {
      for (RecordRequest existingRecordDetailsRequest : recordRequests) {
        // The filter state and the record details query must both be equal; otherwise a new
        // RecordRequest is created even for the same filter state.
        if(existingRecordDetailsRequest.getFilterState().equals(pFilterState) &&
           mergeInQuery(existingRecordDetailsRequest, 
                   (RecordDetailsMdexQuery) pMdexQuery)) {
          return existingRecordDetailsRequest;
        }
      }
      final RecordRequest newRecordDetailsRequest = 
        new RecordRequest(mdexResource, pFilterState, 
                (RecordDetailsMdexQuery) pMdexQuery);
      recordRequests.add(newRecordDetailsRequest);
      return newRecordDetailsRequest;
    } else {
      for (NavigationRequest existingNavigationRequest : navRequests) {
        if ((existingNavigationRequest.getFilterState().equals(pFilterState)) &&
            mergeInQuery(existingNavigationRequest, pMdexQuery)) {
          return existingNavigationRequest;
        }
      }
      
      // Did not find an existing navigation request to merge query with,
      //   create a new one and add this query with it.
      final NavigationRequest newNavigationRequest = new NavigationRequest(
              mdexResource, pFilterState, debugEnabled);      
      // A fresh request receives the query directly instead of going through mergeInQuery.
      if (pMdexQuery instanceof DimensionSearchMdexQuery) {
        newNavigationRequest.setDimensionSearchQuery(
                (DimensionSearchMdexQuery) pMdexQuery);
      } else if (pMdexQuery instanceof RecordsMdexQuery) {
        newNavigationRequest.setRecordsQuery((RecordsMdexQuery) pMdexQuery);
      } else if (pMdexQuery instanceof RefinementMdexQuery) {
        newNavigationRequest.addRequestedRefinement((RefinementMdexQuery) pMdexQuery);
      } else if (pMdexQuery instanceof SearchSuggestionMdexQuery) {
        final SearchSuggestionMdexQuery config = (SearchSuggestionMdexQuery) pMdexQuery;
        // Suggestion flags are only ever turned on here, never off.
        newNavigationRequest.setDidYouMeanEnabled(newNavigationRequest
                .isDidYouMeanEnabled()
                || config.isSpellSuggestionEnabled());
        newNavigationRequest.setPhraseSuggestionEnabled(newNavigationRequest
                .isPhraseSuggestionEnabled()
                || config.isPhraseSuggestionEnabled());
      } else if (pMdexQuery instanceof ShowAllRefinementsMdexQuery) {
        newNavigationRequest.setShowAllRefinements(((ShowAllRefinementsMdexQuery)pMdexQuery)
                .getAlwaysExpandRefinements());
        newNavigationRequest.setWhyPrecedenceRuleFireEnabled(((ShowAllRefinementsMdexQuery)pMdexQuery)
                .isWhyPrecedenceRuleFiredEnabled());
      } else if (pMdexQuery instanceof BreadcrumbsMdexQuery) {
          newNavigationRequest.setShowBreadcrumbs(true);
      } 
      // The new request is stored even when the query matched none of the kinds above, so it can
      // absorb later queries.
      navRequests.add(newNavigationRequest);
      return newNavigationRequest;
    }

  }
  
  /**
   * Attempts to merge the query into the given navigation request.
   * <ul>
   * <li>A query equal to the one already held by the request is always
   *      merged.</li>
   * <li>A query of a kind the request does not hold yet is only merged while
   *      the request has no results (i.e., getResults returns null).</li>
   * <li>Search suggestion and breadcrumbs queries on a request that already
   *      has results are only accepted if the request already covers
   *      them.</li>
   * </ul>
   * 
   * @param request
   *          the request to merge the query above
   * @param mdexQuery
   *          the query to merge
   * @return boolean indicating if merge was sucessful or not
   * @throws NavigationException 
   */
  private static boolean mergeInQuery(NavigationRequest request, MdexQuery mdexQuery) 
  throws NavigationException {
    // getResults() == null means the request has not been executed. Until then a missing query of
    // this kind may be added. Afterwards only an equal query is accepted, because it needs no new
    // execution.
    if (mdexQuery instanceof DimensionSearchMdexQuery == true) {
      if ((request.getDimensionSearchQuery() == null && request.getResults() == null) || 
              ((request.getDimensionSearchQuery() != null) && 
                      (request.getDimensionSearchQuery().equals(mdexQuery)))) {
        
        request.setDimensionSearchQuery((DimensionSearchMdexQuery) mdexQuery);
        return true;
      }
    } else if (mdexQuery instanceof RecordsMdexQuery == true) {
      if ((request.getRecordsQuery() == null && request.getResults() == null) || 
              ((request.getRecordsQuery() != null) && 
                      (request.getRecordsQuery().equals(mdexQuery)))) {
        
        request.setRecordsQuery((RecordsMdexQuery) mdexQuery);
        return true;
      }
    } else if (mdexQuery instanceof RefinementMdexQuery == true) {
      RefinementMdexQuery newRefinementMdexQuery = (RefinementMdexQuery) mdexQuery;
      // Refinements are keyed by dimension id. A different refinement for a dimension the request
      // already holds never merges.
      RefinementMdexQuery existingRefinementMdexQuery = 
              request.getRequestedRefinements().get(newRefinementMdexQuery.getDimensionId());
      if ((existingRefinementMdexQuery == null && request.getResults() == null) || 
              ((existingRefinementMdexQuery != null) && 
                      (existingRefinementMdexQuery.equals(newRefinementMdexQuery)))) {
        
        request.addRequestedRefinement(newRefinementMdexQuery);
        return true;
      } 
    } else if (mdexQuery instanceof SearchSuggestionMdexQuery) {
      SearchSuggestionMdexQuery searchSuggestionMdexQuery = (SearchSuggestionMdexQuery) mdexQuery;
      // Example: the request has did-you-mean on and phrase off. A query asking only for spelling
      // is accepted; a query asking for phrase suggestions is refused, so the caller tries the
      // next request or creates one.
      if (request.getResults() != null) {
        // Request has already been completely executed, if suggestions requested are included
        //   in current request return true, else return false.
        return ((request.isDidYouMeanEnabled() || 
                !searchSuggestionMdexQuery.isSpellSuggestionEnabled()) &&
                (request.isPhraseSuggestionEnabled() || 
                 !searchSuggestionMdexQuery.isPhraseSuggestionEnabled()));
      } else {
        // Request hasn't been completely executed, make sure all suggestions in query is
        //   included in request.
        request.setDidYouMeanEnabled(searchSuggestionMdexQuery.isSpellSuggestionEnabled() 
                || request.isDidYouMeanEnabled());
        request.setPhraseSuggestionEnabled(searchSuggestionMdexQuery
                .isPhraseSuggestionEnabled()
                || request.isPhraseSuggestionEnabled());
        return true;
      }
    } else if (mdexQuery instanceof ShowAllRefinementsMdexQuery) {
      // Accepted while unexecuted, or after execution if the request already shows all
      // refinements.
      if(request.getResults() == null || request.getShowAllRefinements()){
        final ShowAllRefinementsMdexQuery showAllQuery = (ShowAllRefinementsMdexQuery) mdexQuery;
        request.setShowAllRefinements(request.getShowAllRefinements()
                || showAllQuery.getAlwaysExpandRefinements());
        if (showAllQuery.isWhyPrecedenceRuleFiredEnabled()) {
          request.setWhyPrecedenceRuleFireEnabled(true);
        }
        return true;
      }
    } else if (mdexQuery instanceof BreadcrumbsMdexQuery) {
      if (request.getResults() != null) {
        // After execution, breadcrumbs are accepted only if the request holds a navigation query.
        return request.containsNavigationENEQuery();
      }
      request.setShowBreadcrumbs(true);
      return true;
    }
    // Reached for unrecognized query kinds and whenever a condition above failed. The caller then
    // tries the next request or creates a new one.
    return false;
  }
  
  /**
   * Attempts to merge a request query into an existing RecordRequest query.
   * Merging can be performed as long as the existing query equals the given
   * one.
   * 
   * @param recordDetailsQuery
   *          the recordDetailsQuery to attempt to merge in
   * @return indicating if request is or is not merged. true if
   *         merge completed, false otherwise
   */
  private static boolean mergeInQuery(RecordRequest request,
                                      RecordDetailsMdexQuery recordDetailsQuery){
    // A request without a record details query never accepts a merge.
    return (request.getRecordDetailsQuery() != null) && 
      (request.getRecordDetailsQuery().equals(recordDetailsQuery));
  }
}
