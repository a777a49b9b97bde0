package com.midadex.soleng.urlformatter.basic;

import com.midadex.navigation.ENEQuery;
import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.QueryBuildException;
import com.midadex.soleng.urlformatter.QueryBuilder;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.bindings.DefaultBindings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Basic {@link QueryBuilder} implementation.  To build a query, a
 * {@link UrlENEQuery} is used with configurable query parameter bindings and
 * query and navigation request URL parts.
 *
 * @see ParamBinding
 *
 */
public class BasicQueryBuilder implements QueryBuilder {

    /**
     * Basic constructor.  By default, the
     * {@link DefaultBindings#DEFAULT_BINDINGSS} are used.
     */
    public BasicQueryBuilder() {
        super();
        // The map must exist before setParamBindings runs, since that call clears and refills it.
        mParamBindingsMap = new HashMap(67);
        setParamBindings(DefaultBindings.DEFAULT_BINDINGSS);
    }

    //
    // ParamBinding operations
    //

    private ParamBinding[] mParamBindings = null;
    /**
     * Lookup index keyed by each binding's parameter key. buildQuery uses only this map;
     * mParamBindings just records the last array passed in.
     */
    private final Map mParamBindingsMap;

    /**
     * Get the complete list of query parameter bindings.
     *
     * @return the list
     */
    public ParamBinding[] getParamBindings() {
        return mParamBindings;
    }

    /**
     * Set the list of query parameter bindings.
     *
     * @param pParamBindings the list
     */
    public void setParamBindings(ParamBinding[] pParamBindings) {
    	// Clearing first means bindings from an earlier call never survive. Within the array, a
    	// later entry replaces an earlier one with the same key.
    	mParamBindingsMap.clear();

        // A null array leaves the map empty, so buildQuery then binds no parameters at all.
        if (null != pParamBindings) {
            for (int i = 0; i < pParamBindings.length; i++) {
            	addParamBinding(pParamBindings[i]);
            }
        }

        // record value, even if null
        mParamBindings = pParamBindings;
    }
    
    /**
     * Add a query parameter binding to list.
     * 
     * @param pParamBinding the binding
     */
    public void addParamBinding(ParamBinding pParamBinding) {
    	// The key is read once, here; changing the binding's key afterwards leaves it under the
    	// old key. The array from getParamBindings does not gain this binding, and a null binding
    	// throws NullPointerException.
    	mParamBindingsMap.put(pParamBinding.getParamKey(), pParamBinding);
    }

    /**
     * Gets the query parameter binding for the query parameter key.
     * @param pParamKey the query parameter key
     * @return its binding, or null
     */
    public ParamBinding getParamBinding(String pParamKey) {
    	return (ParamBinding)mParamBindingsMap.get(pParamKey);
    }

    //
    // Other configuration properties
    //

    private String mQueryEncoding = "UTF-8";

    /**
     * Get encoding used when instantiating <code>UrlENEQuery</code>.
     * @return the encoding
     */
    public String getQueryEncoding() {
        return mQueryEncoding;
    }

    /**
     * Set encoding used when instantiating <code>UrlENEQuery</code>.
     * @param pQueryEncoding the encoding
     */
    public void setQueryEncoding(String pQueryEncoding) {
        // Null is refused because every UrlENEQuery built here receives this encoding.
        if (null != pQueryEncoding) {
            mQueryEncoding = pQueryEncoding;
        } else {
            throw new IllegalArgumentException("pQueryEncoding cannot be null");
        }
    }

    /**
     * Base query portion of the URL query string.
     */
    private String mBaseUrlENEQuery = null;
    public String getBaseUrlENEQuery() { return mBaseUrlENEQuery; }
    public void setBaseUrlENEQuery(String pBaseUrlENEQuery) {
        mBaseUrlENEQuery = pBaseUrlENEQuery;
    }

    /**
     * Base query portion of the URL query string for navigation requests.
     */
    private String mBaseNavigationUrlENEQuery = null;
    public String getBaseNavigationUrlENEQuery() { return mBaseNavigationUrlENEQuery; }
    public void setBaseNavigationUrlENEQuery(String pBaseNavigationUrlENEQuery) {
        mBaseNavigationUrlENEQuery = pBaseNavigationUrlENEQuery;
    }

    /**
     * Base query portion of the URL query string for eRec requests.
     */
    private String mBaseERecUrlENEQuery = null;
    public String getBaseERecUrlENEQuery() { return mBaseERecUrlENEQuery; }
    public void setBaseERecUrlENEQuery(String pBaseERecUrlENEQuery) {
        mBaseERecUrlENEQuery = pBaseERecUrlENEQuery;
    }

    /**
     * Base query portion of the URL query string for aggregated eRec requests.
     */
    private String mBaseAggrERecUrlENEQuery = null;
    public String getBaseAggrERecUrlENEQuery() { return mBaseAggrERecUrlENEQuery; }
    public void setBaseAggrERecUrlENEQuery(String pBaseAggrERecUrlENEQuery) {
        mBaseAggrERecUrlENEQuery = pBaseAggrERecUrlENEQuery;
    }

    /**
     * Default query portion of the URL query string to use when the
     * {@link UrlState} contains no parameters.
     */
    private String mDefaultUrlENEQuery = "N=0";
    public String getDefaultUrlENEQuery() { return mDefaultUrlENEQuery; }
    /**
     * With null here, buildQuery throws QueryBuildException for a state with no parameters.
     */
    public void setDefaultUrlENEQuery(String pDefaultUrlENEQuery) {
        mDefaultUrlENEQuery = pDefaultUrlENEQuery;
    }

    //
    // Query building
    //

    /**
     * Builds a query based on the {@link UrlState} provided.  If the state
     * contains no parameters, the {@link #mDefaultUrlENEQuery} is used.
     *
     * @param pUrlState the request URL state
     * @return the built query
     * @throws com.midadex.soleng.urlformatter.QueryBuildException if an error occurs
     */
    public ENEQuery buildQuery(UrlState pUrlState) throws QueryBuildException {
        try {
            final Collection parameters = pUrlState.getParameters();
            // An empty state skips the base queries and bindings entirely and uses the default
            // query.
            if (parameters.size() > 0) {
                String baseQuery = mBaseUrlENEQuery;
                // The order of checks decides precedence: navigation state wins over eRec, eRec
                // over aggregated eRec, and with none of them the general base query is used.
                if (pUrlState.containsNavState()) {
                    baseQuery = mBaseNavigationUrlENEQuery;
                } else if (pUrlState.containsERec()) {
                    baseQuery = mBaseERecUrlENEQuery;
                } else if (pUrlState.containsAggrERec()) {
                    baseQuery = mBaseAggrERecUrlENEQuery;
                }

                // baseQuery is still null when the matching property was never set.
                final UrlENEQuery urlENEQuery = new UrlENEQuery(baseQuery, mQueryEncoding);

                // Bindings run in the collection's iteration order. A parameter with no binding
                // for its key is skipped without any error.
                final Iterator i = parameters.iterator();
                while (i.hasNext()) {
                    final UrlParam urlParam = (UrlParam)i.next();
                    final ParamBinding paramBinding = getParamBinding(urlParam.getKey());
                    if (null != paramBinding) {
                        paramBinding.bind(urlParam, pUrlState, urlENEQuery);
                    }
                }

                return urlENEQuery;
            } else if (null != mDefaultUrlENEQuery) {
                return new UrlENEQuery(mDefaultUrlENEQuery, mQueryEncoding);
            } else {
                throw new QueryBuildException("Cannot build query: pUrlState contains no parameters and " +
                        "defaultUrlENEQuery is null");
            }
        } catch (final UrlENEQueryParseException e) {
            // Parse failures from the constructor or from any binding reach callers only as
            // QueryBuildException.
            throw new QueryBuildException(e);
        }
    }

    //
    // Inner class: ParamBinding
    //

    /**
     * Holds the binding between a query parameter name and an object that
     * populates the corresponding query parameter on a {@link UrlENEQuery}.
     *
     * @see BasicQueryBuilder#setParamBindings(ParamBinding[])
     * @see BasicQueryBuilder#getParamBindings()
     */
    public static abstract class ParamBinding {

        /**
         * Name of the query parameter that this binding will populate.
         */
        private String mParamKey = "***** paramKey property must be configured *****";
        /**
         * Until setParamKey is called, the key is the placeholder text, so the binding is
         * registered under it and matches only a parameter with that exact text.
         */
        public String getParamKey() { return mParamKey; }
        public void setParamKey(String pParamKey) {
            if (null != pParamKey) {
                mParamKey = pParamKey;
            } else {
                throw new IllegalArgumentException("pParamKey cannot be null");
            }
        }

        /**
         * Implement to populate the corresponding query parameter of the
         * {@link UrlENEQuery} with the <code>UrlParam</code>.
         *
         * @param pUrlParam request URL parameter with the value
         * @param pUrlState request URL state
         * @param pUrlENEQuery query being built
         * @throws UrlENEQueryParseException if error setting value on the query
         */
        public abstract void bind(UrlParam pUrlParam, UrlState pUrlState, UrlENEQuery pUrlENEQuery)
                throws UrlENEQueryParseException;

    }

}
