package com.midadex.soleng.urlformatter;

import com.midadex.navigation.ENEQuery;

/**
 * Builds a search engine query from the parameters of a {@link UrlState}.
 */
public interface QueryBuilder {

    /**
     * @param pUrlState the URL state to build the query from
     * @return the query
     * @throws QueryBuildException if the state does not make a valid query
     */
    public ENEQuery buildQuery(UrlState pUrlState) throws QueryBuildException;
}
