/*
 * Checks that MdexRequestBroker reuses one request for queries on equal filter states and opens
 * new requests when the filter state or the records query differs.
 */
package com.midadex.infront.navigation;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MdexResource;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordsMdexQuery;
import com.midadex.infront.navigation.request.RefinementMdexQuery;
import com.midadex.infront.navigation.request.ShowAllRefinementsMdexQuery;
import com.midadex.infront.navigation.request.support.NavigationRequest;

import java.util.Arrays;

import org.junit.Test;

public class MdexRequestBrokerTest {

    /** Queries on one filter state share a request; another state or another records query gets its own. */
    @Test
    public void queriesOfOneFilterStateMergeIntoOneRequest() throws Exception {
        MdexRequestBroker broker = new MdexRequestBroker(new MdexResource(), false);
        MdexRequest request = broker.createMdexRequest(filterState("110"), new RecordsMdexQuery());
        assertSame(request, broker.createMdexRequest(filterState("110"), new RefinementMdexQuery("100")));
        // A show-all query merges into the existing request and turns on its showAllRefinements
        // flag.
        ShowAllRefinementsMdexQuery showAll = new ShowAllRefinementsMdexQuery();
        showAll.setAlwaysExpandRefinements(true);
        assertSame(request, broker.createMdexRequest(filterState("110"), showAll));
        assertTrue(((NavigationRequest) request).getShowAllRefinements());

        assertNotSame(request, broker.createMdexRequest(filterState("200"), new RecordsMdexQuery()));
        RecordsMdexQuery threePerPage = new RecordsMdexQuery();
        threePerPage.setRecordsPerPage(3);
        // Same filter state, but a records query with another page size cannot share the first
        // request.
        assertNotSame(request, broker.createMdexRequest(filterState("110"), threePerPage));
    }

    /**
     * Returns a new instance on each call, so reuse depends on equal content, not on identity.
     */
    private static FilterState filterState(String navigationFilter) {
        FilterState filterState = new FilterState();
        filterState.setNavigationFilters(Arrays.asList(navigationFilter));
        return filterState;
    }
}
