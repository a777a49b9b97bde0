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
 * Implementation of the {@link QueryBuilder} interface.  The
 * implementation  is very simple and straightforward: all the work is done via
 * the bind() method of the concrete {@link BasicQueryBuilder.ParamBinding} 
 * instances, which are associated with each of the supported parameters.
 * <p>
 * Each {@link BasicQueryBuilder.ParamBinding} subclass links (or binds) a 
 * parameter that may appear in a request URL to the ENEQuery 
 * instance being constructed by this QueryBuilder.
 * <p>
 * If other parameters are to be supported, additional
 * <code>ParamBinding</code> subclasses must be created for each such
 * parameter.
 *
 */
public class BasicQueryBuilder implements QueryBuilder {

    public BasicQueryBuilder() {
        // The map, keyed by parameter key, is what buildQuery uses for lookups. The array field is
        // kept only so getParamBindings can return it.
        mParamBindingsMap = new HashMap(67);
        // Starts with the default binding set. Calling setParamBindings later discards these
        // defaults rather than merging with them.
        setParamBindings(DefaultBindings.DEFAULT_BINDINGSS);
    }
    private ParamBinding[] mParamBindings = null;
    private final Map mParamBindingsMap;

    public ParamBinding[] getParamBindings() {
        return mParamBindings;
    }

    public void setParamBindings(ParamBinding[] pParamBindings) {
        // Clearing first makes a new array replace the old bindings entirely. A null array leaves
        // no bindings, so every URL parameter is ignored.
        mParamBindingsMap.clear();
        if (null != pParamBindings) {
            for (int i = 0; i < pParamBindings.length; ++i) {
                addParamBinding(pParamBindings[i]);
            }
        }
        // Bindings added afterwards through addParamBinding go into the map but never into this
        // array.
        mParamBindings = pParamBindings;
    }

    /**
     * Adds a parameter binding rule to this QueryBuilder. Note that the
     * binding is added only to the in-memory cache of parameter bindings and
     * is not added to the ParamBindings array.
     */
    public void addParamBinding(ParamBinding pParamBinding) {
        // A duplicate key replaces the earlier binding, so within one array the last binding with
        // a given key wins. A null binding fails here on getParamKey.
        mParamBindingsMap.put(pParamBinding.getParamKey(), pParamBinding);
    }

    /**
     * Returns the parameter binding associated with the given request parameter
     * name or <code>null</code> if no such binding was defined.
     */
    public ParamBinding getParamBinding(String pParamKey) {
        return (ParamBinding)mParamBindingsMap.get(pParamKey);
    }
    private String mQueryEncoding = "UTF-8"; // use utf-8 by default

    public String getQueryEncoding() {
        return mQueryEncoding;
    }

    /**
     * Null is rejected so buildQuery always passes a non-null encoding to UrlENEQuery.
     */
    public void setQueryEncoding(String pQueryEncoding) {
        if (null != pQueryEncoding) {
            mQueryEncoding = pQueryEncoding;
        }
        else {
            throw new IllegalArgumentException("pQueryEncoding cannot be null");
        }
    }
    private String mBaseUrlENEQuery = null;

    /**
     * Returns the base URL query that is <i>pre-pended</i> to any query
     * parameters contained in a {@link UrlState}.  By default, this value is
     * <code>null</code>.
     */
    public String getBaseUrlENEQuery() {
        return mBaseUrlENEQuery;
    }

    /**
     * Sets the base URL query that is <i>pre-pended</i> to any query parameters
     * contained in a {@link UrlState}.  <code>null</code> is the default
     * setting.
     * <p>
     * @param pBaseUrlENEQuery the base URL query (or
     * <code>null</code>).
     * @see #getBaseUrlENEQuery()
     */
    public void setBaseUrlENEQuery(String pBaseUrlENEQuery) {
        mBaseUrlENEQuery = pBaseUrlENEQuery;
    }
    private String mBaseNavigationUrlENEQuery = null;

    /**
     * Returns the base URL query that is <i>pre-pended</i> to any query
     * parameters contained in a {@link UrlState} when it contains navigation
     * state. By default, this value is <code>null</code>.
     */
    public String getBaseNavigationUrlENEQuery() {
        return mBaseNavigationUrlENEQuery;
    }

    /**
     * Sets the base URL query that is <i>pre-pended</i> to any query parameters
     * contained in a {@link UrlState} when it contains navigation state.
     * <code>null</code> is the default setting.
     * <p>
     * @param pBaseNavigationUrlENEQuery the base URL query (or
     * <code>null</code>).
     * @see #getBaseNavigationUrlENEQuery()
     */
    public void setBaseNavigationUrlENEQuery(String pBaseNavigationUrlENEQuery) {
        mBaseNavigationUrlENEQuery = pBaseNavigationUrlENEQuery;
    }
    private String mBaseERecUrlENEQuery = null;

    /**
     * Returns the base URL query that is <i>pre-pended</i> to any query
     * parameters contained in a {@link UrlState} when it contains an ERec
     * identifier.
     * By default, this value is <code>null</code>.
     */
    public String getBaseERecUrlENEQuery() {
        return mBaseERecUrlENEQuery;
    }

    /**
     * Sets the base URL query that is <i>pre-pended</i> to any query parameters
     * contained in a {@link UrlState} when it contains an ERec identifier.  
     * <code>null</code> is the default setting.
     * <p>
     * @param pBaseERecUrlENEQuery the base URL query (or
     * <code>null</code>).
     * @see #getBaseERecUrlENEQuery()
     */
    public void setBaseERecUrlENEQuery(String pBaseERecUrlENEQuery) {
        mBaseERecUrlENEQuery = pBaseERecUrlENEQuery;
    }
    private String mBaseAggrERecUrlENEQuery = null;

    /**
     * Returns the base URL query that is <i>pre-pended</i> to any query
     * parameters contained in a {@link UrlState} when it contains an
     * AggrERecs identifier.
     * By default, this value is <code>null</code>.
     */
    public String getBaseAggrERecUrlENEQuery() {
        return mBaseAggrERecUrlENEQuery;
    }

    /**
     * Sets the base URL query that is <i>pre-pended</i> to any query parameters
     * contained in a {@link UrlState} when it contains an AggrERecs identifier.
     * <code>null</code> is the default setting.
     * <p>
     * @param pBaseAggrERecUrlENEQuery the base URL query (or
     * <code>null</code>).
     * @see #getBaseAggrERecUrlENEQuery()
     */
    public void setBaseAggrERecUrlENEQuery(String pBaseAggrERecUrlENEQuery) {
        mBaseAggrERecUrlENEQuery = pBaseAggrERecUrlENEQuery;
    }
    private String mDefaultUrlENEQuery = "N=0";

    /**
     * Returns the default query to use if a {@link UrlState} contains no 
     * parameters.  By default, this query is <code>"N=0"</code>.
     * @see #setDefaultUrlENEQuery(String)
     */
    public String getDefaultUrlENEQuery() {
        return mDefaultUrlENEQuery;
    }

    /**
     * Sets the default query to use if a {@link UrlState} contains no 
     * parameters at all.  If this value is set to <code>null</code>, attempts
     * to construct a query from a parameterless {@link UrlState} will result in
     * a {@link QueryBuildException} being thrown.
     * @see #getDefaultUrlENEQuery()
     */
    public void setDefaultUrlENEQuery(String pDefaultUrlENEQuery) {
        mDefaultUrlENEQuery = pDefaultUrlENEQuery;
    }

    /**
     * Builds the query in one of two ways. With parameters, it starts from a base query chosen by
     * the state and applies one binding per known key. With no parameters, it parses the default
     * query.
     */
    @Override
    public ENEQuery buildQuery(UrlState pUrlState) throws QueryBuildException {
        try {
            Collection parameters = pUrlState.getParameters();
            // An empty parameter collection never reaches the bindings. It uses the default query
            // or fails.
            if (parameters.size() > 0) {
                // create a query object based on a base query String.  We
                // select a URL base query based on the content of the
                // UrlState - navigation state, ERec ids, AggrERec ids, or
                // none;  4 possibilities
                String baseQuery = mBaseUrlENEQuery;
                // Precedence is navigation state, then ERec, then AggrERec. A state that contains
                // both navigation state and an ERec gets the navigation base query.
                if (pUrlState.containsNavState()) {
                    baseQuery = mBaseNavigationUrlENEQuery;
                }
                else if (pUrlState.containsERec()) {
                    baseQuery = mBaseERecUrlENEQuery;
                }
                else if(pUrlState.containsAggrERec()) {
                    baseQuery = mBaseAggrERecUrlENEQuery;
                }
                UrlENEQuery urlENEQuery = new UrlENEQuery(baseQuery, mQueryEncoding);
                
                // Build the query using the parameter bindings.
                // Unknown params are just ignored and not copied to the query.
                for (Iterator i = parameters.iterator(); i.hasNext();) {
                    UrlParam urlParam = (UrlParam)i.next();
                    ParamBinding paramBinding = getParamBinding(urlParam.getKey());
                    if (null != paramBinding) {
                        paramBinding.bind(urlParam, pUrlState, urlENEQuery);
                    }
                }
                return urlENEQuery;
            }
            else if (null != mDefaultUrlENEQuery) {
                // The default query is parsed too, so a malformed default fails here as a
                // QueryBuildException.
                return new UrlENEQuery(mDefaultUrlENEQuery, mQueryEncoding);
            }
            else {
                throw new QueryBuildException("Cannot build query: pUrlState contains no parameters and defaultUrlENEQuery is null");
            }
        }
        catch (UrlENEQueryParseException e) {
            // Only parse failures are wrapped. Runtime exceptions thrown by a binding, such as
            // NumberFormatException from Dp, pass through unchanged.
            throw new QueryBuildException(e);
        }
        
    }

    /**
     * Base class for rules that bind the URL parameter with the assigned
     * parameter key to the query being built.
     */
    public abstract static class ParamBinding {
        /**
         * A binding whose key is never set is registered under this text, which ordinary request
         * parameter names will not match.
         */
        private String mParamKey = "***** paramKey property must be configured *****";

        public String getParamKey() {
            return mParamKey;
        }

        /**
         * Null is refused so every key stored in the builder's map is non-null.
         */
        public void setParamKey(String pParamKey) {
            if (null != pParamKey) {
                mParamKey = pParamKey;
            } else {
                throw new IllegalArgumentException("pParamKey cannot be null");
            }
        }
        
        /**
         * Binds the value of the given URL parameter to the given query.
         * 
         * @param pUrlParam the URL parameter 
         * @param pUrlState the URL state
         * @param pUrlENEQuery the ENE query
         * @throws UrlENEQueryParseException thrown if the parameter value
         *         is invalid for the query.
         */
        abstract public void bind(UrlParam pUrlParam, UrlState pUrlState,
                                  UrlENEQuery pUrlENEQuery)
                throws UrlENEQueryParseException;
    }
}
