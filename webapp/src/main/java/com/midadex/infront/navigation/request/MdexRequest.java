package com.midadex.infront.navigation.request;

import com.midadex.infront.navigation.NavigationException;
import com.midadex.navigation.ENEQueryResults;

/**
 * The MdexRequest class defines a request to the MDEX Engine. MDEX requests are the queries that are sent to the
 * MDEX Engine.
 */
public abstract class MdexRequest {

    /**
     * Protected so that subclasses can use it as an event name.
     */
    protected static final String EVENT_EXECUTE = "Execute";

    /**
     * Executes the query against the MDEX.
     *
     * @return The results of the query from the MDEX
     * @throws NavigationException if the query could not be executed
     */
    public final ENEQueryResults execute() throws NavigationException {
        // Final, so every request goes through this single entry point. Subclasses change
        // behaviour only through executeQuery.
        return executeQuery();
    }

    /**
     * Executes the correct query with the MDEX and parses the results.
     *
     * @return The results of the query from the MDEX
     * @throws NavigationException if the query could not be executed
     */
    protected abstract ENEQueryResults executeQuery() throws NavigationException;

}
