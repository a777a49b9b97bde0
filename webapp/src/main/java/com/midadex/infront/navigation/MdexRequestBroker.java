package com.midadex.infront.navigation;

import com.midadex.infront.assembler.event.request.RequestEvent;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MdexResource;
import com.midadex.infront.navigation.request.BreadcrumbsMdexQuery;
import com.midadex.infront.navigation.request.DimensionSearchMdexQuery;
import com.midadex.infront.navigation.request.MdexQuery;
import com.midadex.infront.navigation.request.MdexQueryInfo;
import com.midadex.infront.navigation.request.MdexQueryInfoFactory;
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
 * Coordinates {@link NavigationRequest}s against a particular {@link MdexResource}.  The
 * coordination is performed via the factory method {@link #createMdexRequest}.
 * This invocation may combine the request with a previously created request
 * if certain criteria are met.
 */
public class MdexRequestBroker {

	/**
	 * All requests share this one resource, and each is created with it.
	 */
	private final MdexResource mdexResource;

	private final boolean debugEnabled;

	/**
	 * Navigation requests created so far, in creation order. Nothing removes entries, so later
	 * queries can merge into any of them.
	 */
	private final List<NavigationRequest> navRequests = new ArrayList<NavigationRequest>();

	private final List<RecordRequest> recordRequests = new ArrayList<RecordRequest>();

	/**
	 * Gets the mdex resource for this broker.
	 *
	 * @return the MDEX resource for this broker.
	 */
	public MdexResource getMdexResource() {
		return mdexResource;
	}

	/**
	 * Create a new {@link MdexRequestBroker} instance
	 *
	 * @param mdexResource the {@link MdexResource} with which to associate the broker.
	 * @param debugEnabled if true debug information will be requested in dimension searches,
	 * availablerefinements and records requests.
	 */
	public MdexRequestBroker(MdexResource mdexResource, boolean debugEnabled) {
		this.mdexResource = mdexResource;
		this.debugEnabled = debugEnabled;
	}

	/**
	 * Factory method to create {@link MdexRequest} objects.
	 *
	 * @param filterState the state of the filters for a given request.
	 * @param mdexQuery the queries to execute.
	 *
	 * @return the {@link MdexRequest} instance.
	 *
	 * @throws NavigationException if the filter state or the query is null
	 */
	public MdexRequest createMdexRequest(FilterState filterState, MdexQuery mdexQuery) throws NavigationException {

		if (filterState == null) {
			throw new NavigationException("null filter state");
		}
		else if (mdexQuery == null) {
			throw new NavigationException("null query");
		}
		// add sessionId and requestId from the request event into the query info, if an event is set
		MdexQueryInfo queryinfo = MdexQueryInfoFactory.getMdexQueryInfo();
		// IDs are copied only when both an event and query info exist. A null ID on the event
		// leaves the existing value in place.
		if (RequestEventFactory.getEvent() != null && queryinfo != null) {
			RequestEvent reqevent = RequestEventFactory.getEvent();
			if (reqevent.getSessionId() != null) {
				queryinfo.setSessionId(reqevent.getSessionId());
			}
			if (reqevent.getRequestId() != null) {
				queryinfo.setRequestId(reqevent.getRequestId());
			}
		}

		// First look for a RecordsRequest
		if (mdexQuery instanceof RecordDetailsMdexQuery) {
			// A match needs an equal filter state and an equal details query. The first match
			// wins.
			for (RecordRequest recordRequest : recordRequests) {
				if (recordRequest.getFilterState().equals(filterState)
						//	If we find a a request that we can merge, merge it.
						//	This will ensure that we don't issue duplicate queries
						//	for the same data
						&& mergeInQuery(recordRequest, (RecordDetailsMdexQuery) mdexQuery)) {
					return recordRequest;
				}
			}


			// The request keeps a clone, not the caller's filter state object.
			RecordRequest request = new RecordRequest(mdexResource, filterState.clone(), (RecordDetailsMdexQuery) mdexQuery);
			recordRequests.add(request);
			return request;
		}
		else {
			//	Otherwise look for a NavigationRequest
			for (NavigationRequest navRequest : navRequests) {
				if (navRequest.getFilterState().equals(filterState)
						//	If we find a a request that we can merge, merge it.
						//	This will ensure that we don't issue duplicate queries
						//	for the same data
						&& mergeInQuery(navRequest, mdexQuery)) {
					return navRequest;
				}
			}

			// A type not listed below still gets a new request, but none of its settings are
			// changed.
			NavigationRequest request = new NavigationRequest(mdexResource, filterState.clone(), debugEnabled);

			if (mdexQuery instanceof DimensionSearchMdexQuery) {
				request.setDimensionSearchQuery((DimensionSearchMdexQuery) mdexQuery);
			}
			else if (mdexQuery instanceof RecordsMdexQuery) {
				request.setRecordsQuery((RecordsMdexQuery) mdexQuery);
			}
			else if (mdexQuery instanceof RefinementMdexQuery) {
				request.addRequestedRefinement((RefinementMdexQuery) mdexQuery);
			}
			else if (mdexQuery instanceof SearchSuggestionMdexQuery) {
				SearchSuggestionMdexQuery config = (SearchSuggestionMdexQuery) mdexQuery;
				// These are ORed with the fresh request's current flags, so a suggestion is only
				// ever switched on.
				request.setDidYouMeanEnabled(request.isDidYouMeanEnabled() || config.isSpellSuggestionEnabled());
				request.setPhraseSuggestionEnabled(request.isPhraseSuggestionEnabled() || config.isPhraseSuggestionEnabled());
			}
			else if (mdexQuery instanceof ShowAllRefinementsMdexQuery) {
				request.setShowAllRefinements((((ShowAllRefinementsMdexQuery) mdexQuery).getAlwaysExpandRefinements()));
				request.setWhyPrecedenceRuleFireEnabled((((ShowAllRefinementsMdexQuery) mdexQuery).isWhyPrecedenceRuleFiredEnabled()));
			}
			else if (mdexQuery instanceof BreadcrumbsMdexQuery) {
				request.setShowBreadcrumbs(true);
			}
			navRequests.add(request);

			return request;
		}
	}

	/**
	 * Checks whether the provided {@link RecordDetailsMdexQuery} can be served by the given {@link RecordRequest},
	 * i.e. whether it equals the request's current record details query.
	 *
	 * @param request the {@link RecordRequest} to check against.
	 * @param recordDetailsQuery the query to match against the given {@link RecordRequest}.
	 *
	 * @return if the merge was successful.
	 */
	private static boolean mergeInQuery(final RecordRequest request, final RecordDetailsMdexQuery recordDetailsQuery) {
		// This only compares; the request is never changed. A request without a details query
		// never matches.
		return request.getRecordDetailsQuery() != null && request.getRecordDetailsQuery().equals(recordDetailsQuery);
	}

	/**
	 * Attempt to merge the provided {@link MdexQuery} with the given {@link NavigationRequest}.
	 * If this operation succeeds, the queries will be combined in the provided {@link NavigationRequest}.
	 *
	 * @param request the {@link NavigationRequest} into which the queries will be combined.
	 * @param mdexQuery the query to combine into the given {@link NavigationRequest}.
	 *
	 * @return if the merge was successful.
	 */
	private static boolean mergeInQuery(NavigationRequest request, MdexQuery mdexQuery) throws NavigationException {
		if (mdexQuery instanceof DimensionSearchMdexQuery) {

			// The query merges if the request has no query of this kind and has not produced
			// results, or if it already holds an equal query. Once results exist, a different
			// query needs its own request.
			if ((request.getDimensionSearchQuery() == null && request.getResults() == null)
					|| (request.getDimensionSearchQuery() != null && request.getDimensionSearchQuery().equals(mdexQuery))) {
				request.setDimensionSearchQuery((DimensionSearchMdexQuery) mdexQuery);
				return true;
			}
		}
		else if (mdexQuery instanceof RecordsMdexQuery) {
			// Condition: ( (No current request AND No results ) OR ( Same Requests) )
			if ((request.getRecordsQuery() == null && request.getResults() == null)
					|| (request.getRecordsQuery() != null && request.getRecordsQuery().equals(mdexQuery))) {
				request.setRecordsQuery((RecordsMdexQuery) mdexQuery);
				return true;
			}
		}
		else if (mdexQuery instanceof RefinementMdexQuery) {

			RefinementMdexQuery newQuery = ((RefinementMdexQuery) mdexQuery);
			
			// Refinements are keyed by dimension ID, so each dimension holds at most one
			// refinement query.
			RefinementMdexQuery existingQuery = request.getRequestedRefinements().get(newQuery.getDimensionId());

			// Condition: ( (No current request AND No results ) OR ( Same Requests) )
			if ((existingQuery == null && request.getResults() == null)
					|| (existingQuery != null && existingQuery.equals(newQuery))) {
				request.addRequestedRefinement(newQuery);
				return true;
			}
		}
		else if (mdexQuery instanceof SearchSuggestionMdexQuery) {

			SearchSuggestionMdexQuery searchSuggestionMdexQuery = ((SearchSuggestionMdexQuery) mdexQuery);

			// Once results exist, merge only if the request already covers the requested suggestions
			if (request.getResults() != null) {
				// Once results exist, flags can no longer change. The merge succeeds only if every
				// suggestion the query asks for is already on. For example, with spelling on and
				// phrase off, a spelling-only query merges but a phrase query does not.
				return (request.isDidYouMeanEnabled() || !searchSuggestionMdexQuery.isSpellSuggestionEnabled())
						&& (request.isPhraseSuggestionEnabled() || !searchSuggestionMdexQuery.isPhraseSuggestionEnabled());
			}
			else {
				// Before results exist, the flags are ORed in, so merging never turns a suggestion
				// off.
				request.setDidYouMeanEnabled(searchSuggestionMdexQuery.isSpellSuggestionEnabled() || request.isDidYouMeanEnabled());
				request.setPhraseSuggestionEnabled(searchSuggestionMdexQuery.isPhraseSuggestionEnabled()
						|| request.isPhraseSuggestionEnabled());
				return true;
			}
		}
		else if (mdexQuery instanceof ShowAllRefinementsMdexQuery) {
			// After results, only a request that already shows all refinements can serve this
			// query.
			if (request.getResults() != null && !request.getShowAllRefinements()) {
				return false;
			}
			request.setShowAllRefinements(request.getShowAllRefinements()
					|| ((ShowAllRefinementsMdexQuery) mdexQuery).getAlwaysExpandRefinements());
			if (((ShowAllRefinementsMdexQuery) mdexQuery).isWhyPrecedenceRuleFiredEnabled()) {
				request.setWhyPrecedenceRuleFireEnabled(true);
			}
			return true;
		}
		else if (mdexQuery instanceof BreadcrumbsMdexQuery) {
			if (request.getResults() != null) {
				// After results, breadcrumbs can no longer be added. The merge depends on whether
				// the request already carries a navigation query.
				return request.containsNavigationENEQuery();
			}
			else {
				request.setShowBreadcrumbs(true);
				return true;
			}
		}
		// An unrecognised query type never merges, so each one gets a new request.
		return false;
	}
}
