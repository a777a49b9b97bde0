package com.midadex.soleng.urlformatter;

import com.midadex.navigation.AggrERec;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERec;
import com.midadex.navigation.Navigation;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A URL state represents the state of a URL in a given step in a navigation
 * application.
 *
 * An URL state typically includes information such as the current navigation
 * state (as a list of descriptors/refinements), the current selected records,
 * and the current record details (or aggregated record details). Both
 * navigation state and records can be included as a single URL parameter, or
 * multiple URL parameters. Advanced navigation state configurations might also
 * use more URL parameters to hold information such as the current Dimension
 * Locaion List(s) and Descriptor(s)
 *
 * The UrlState class is the programmatic representation of the URL, and as such
 * keeps track of all the different URL parameters, and that each different
 * navigation parameter serves it's appropriate purpose. Depending on how e.g.,
 * the current navigation state affects a view, this view may use the UrlState
 * object to change the navigation state of it's current location, or to change
 * the view's output.
 *
 * While this class maintains the state of the URL, it is not a true JavaBean in
 * the sense that the class delegates some of its functionality to the instance
 * of the UrlFormatter that created it (e.g., eRec.toString()). Changing an URL
 * formatter on a "live" URL state will therefore have unpredictable
 * results. A typical application will only maintain a single URL formatter, and
 * have no need to change the formatter.
 *
 * An UrlState is typically agnostic of the actual underlying data type in the
 * URL. If this is used as an MVC model object a display view can simply
 * retrieve the string data, and then format it. On the other hand, some root
 * MVC handlers will typically need access to the raw data.
 *
 * Each UrlFormatter is responsible for creating the UrlParam instances held
 * by this UrlState.
 *
 */
public class UrlState implements Cloneable {

    /**
     * Thrown when the navigation state key holds a parameter of a plain type instead of a
     * NavStateUrlParam, for example one added through setParam.
     */
    private static final String MSG_INVALID_NAVSTATE =
        "UrlState doesn't contain valid navigation state: you *must* explicitly call " +
         "UrlState.inform(ENEQueryResults) or UrlState.setNavState(...) before handling the " +
         "navigation state of an UrlState";
    private static final String MSG_INVALID_EREC =
        "UrlState doesn't contain valid ERec: you *must* explicitly call UrlState.inform(ENEQueryResults) " +
         "or UrlState.setERec(...) before handling the ERec parameter of an UrlState";
    private static final String MSG_INVALID_AGGR_EREC =
        "UrlState doesn't contain valid AggrERec: you *must* explicitly call UrlState.inform(ENEQueryResults) " +
         "or UrlState.setAggrERec(...) before handling the AggrERec parameter of an UrlState";


    /**
     * The UrlFormatter object of this UrlState. It creates the URL parameters
     * of this UrlState and formats its URL.
     */
    private final UrlFormatter mUrlFormatter;

    /**
     * The encoding of the UrlState: set during construction.
     */
    private final String mEncoding;

    /**
     * The map of parameters. The primary lookup information in this is the Map is
     * the unique parameter key (a String). Each parameter value is an UrlParam.
     */
    private final Map mParamMap;

    /**
     * Creates a new UrlState associated with the specified UrlFormatter. The
     * character encoding of the URL is set by <code>pEncoding</code>. If
     * <code>pEncoding</code> is null the default encoding of the specified URL
     * formatter is used instead.
     *
     * @param pUrlFormatter The UrlFormatter that created the UrlState. The
     * UrlFormatter is typically accessed through the UrlParam in order to
     * format navigation state, e.g., decoding Dimension Value IDs, property
     * namespace IDs, or formatting project names or spider IDs.
     * @param pEncoding The alternative encoding of the URL of this UrlState. If
     * null, the default encoding of the specified URL formatter is used
     * instead.
     *
     * @exception IllegalArgumentException if <code>pUrlFormatter</code> is
     * null.
     */
    public UrlState(UrlFormatter pUrlFormatter,
                    String       pEncoding) {

        // The formatter is required because every parameter, the encoding default and the URL text
        // all come from it.
        if (null == pUrlFormatter) {
            throw new IllegalArgumentException("pUrlFormatter cannot be null");
        }
        mUrlFormatter = pUrlFormatter;
        // When no encoding is passed in, the formatter's default is used; the check below still
        // rejects a formatter whose default is null.
        mEncoding = (null == pEncoding)?(mUrlFormatter.getDefaultEncoding()):(pEncoding);
        // A TreeMap keeps the parameters ordered by key, so getParameters and the formatted URL
        // list them in a stable order whatever order they were set in.
        mParamMap = new TreeMap();  // List sorted by key value

        if (null == mEncoding) {
            throw new IllegalStateException("mEncoding cannot be null");
        }
    }

    /**
     * Gets the encoding of the URL.
     */
    public String getEncoding() {
        return mEncoding;
    }

    /**
     * Provides a String representation of the URL. All URL properties,
     * including parameters, will be formatted using the associated
     * UrlFormatter's formatUrl() method.
     */
    public String toString() {
        try {
            return mUrlFormatter.formatUrl(this);
        } catch (UrlFormatException e) {
            // toString cannot declare a checked exception, so a formatting failure is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the canonical URL for this URL state.
     *
     * @return Returns the canonical URL for this URL state. How exactly this
     * URL state handles query strings depends on what canonicalization rules
     * the associated UrlFormatter uses.
     */
    public String getCanonicalLink() {
        try {
            return mUrlFormatter.formatCanonicalUrl(this);
        } catch (UrlFormatException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets a (undecoded) parameter url value. This URL parameter will
     * *overwrite* any previously set URL or navigation state.
     *
     * @param pKey The given URL parameter key. Cannot be null.
     * @param pValue The URL parameter value associated with the key. May be
     * null.
     *
     * @return The undecoded, previous string-value associated with the
     * specified key, or null of there is no current entry associated with
     * the specified key.
     */
    public String setParam(String pKey,
                           String pValue) {
        // A null key is rejected here because the TreeMap cannot sort a null key.
        if (null == pKey) {
            throw new IllegalArgumentException("pKey cannot be null");
        }
        // The formatter builds the parameter, so it may return a specialised subtype for reserved
        // keys such as the navigation state or record keys.
        UrlParam newUrlParam = mUrlFormatter.createUrlParam(this,
                                                            pKey,
                                                            pValue);
        UrlParam oldUrlParam = setUrlParam(newUrlParam);

        // Returns the old value as a string even if the replaced parameter was a record or
        // navigation state parameter.
        return (null == oldUrlParam)?(null):(oldUrlParam.getValue());
    }

    /**
     * Gets the URL parameter value associated with the given key.
     *
     * @param pKey The URL parameter key. Cannot be null.
     *
     * @return The undecoded string associated with the current URL parameter
     * value.
     */
    public String getParam(String pKey) {
        UrlParam urlParam = getUrlParam(pKey);
        return (null == urlParam)?(null):(urlParam.getValue());
    }

    /**
     * Gets the URL parameter associated with the given key. To get to the
     * String representation of the URL parameter value, you need to use the
     * UrlParam method <code>getValue</code>, but note that this string value
     * is not decoded if one of the specialized ERec/NavState methods is
     * used.
     *
     * @param pKey The URL parameter key. Cannot be null.
     *
     * @return The URL parameter associated with the given key, or null if
     * no such parameter is associated with the given key.
     */
    public UrlParam getUrlParam(String pKey) {
        if (null == pKey) {
            throw new IllegalArgumentException("pKey cannot be null");
        }
        return (UrlParam)mParamMap.get(pKey);
    }

    /**
     * Removes a single URL parameter key from this URL state.
     *
     * @param pKey The key of the parameter to be removed. Cannot be null.
     *
     * @return The (undecoded) parameter value of the removed key, or null if
     * <code>pKey</code> isn't a key in this URL state.
     */
    public String removeParam(String pKey) {
        if (null == pKey) {
            throw new IllegalArgumentException("pKey cannot be null");
        }
        // Removes only this one key; any other parameters that also carry state are left in place.
        UrlParam urlParam = (UrlParam)mParamMap.remove(pKey);
        return (null == urlParam)?(null):(urlParam.getValue());
    }

    /**
     * Get the Collection of all URL parameters in the URL state, in the
     * order of their keys.
     */
    public Collection getParameters() {
        // This is a live view of the map, not a copy, so parameters set or removed later show up
        // in it, and removing through it changes this state.
        return mParamMap.values();
    }

    /**
     * Informs this UrlState about the given ENEQueryResults: the navigation
     * state, ERec and aggregated ERec contained in the results overwrite the
     * existing ones in this URL state.
     *
     * @param pENEQueryResults The ENEQueryResults object from the current ENEQuery, or
     * <code>null</code> if there isn't a current ENEQueryResults associated with the
     * underlying ENEQuery. It is valid for the underlying query, if any, to not
     * contain navigation information, ERecs, or Aggregated ERec (in which
     * case these parameters will not be added to this UrlState). It is allowable for
     * a <code>null</code> value to be passed in (in which case this method does
     * nothing).
     */
    public void inform(ENEQueryResults pENEQueryResults) {
        // A null result is ignored, so calling inform before a query has run leaves the state
        // unchanged.
        if (null == pENEQueryResults) {
            return;
        }
        if (pENEQueryResults.containsNavigation()) {
            Navigation navigation = pENEQueryResults.getNavigation();
            // Builds the navigation state from the descriptor dimensions only, replacing any
            // navigation state set earlier.
            setNavState(navigation.getDescriptorDimensions());
        }
        if (pENEQueryResults.containsERec()) {
            setERec(pENEQueryResults.getERec());
        }
        if (pENEQueryResults.containsAggrERec()) {
            setAggrERec(pENEQueryResults.getAggrERec());
        }
    }

    /**
     * Indicates whether an URL ERec is associated with this URL state.
     *
     * @return Returns <code>true</code> if there is an ERec, or
     * <code>false</code> if not.
     */
    public boolean containsERec() {
        // Only checks that the key is present; the value may still be a plain parameter, in which
        // case getERec throws.
        return mParamMap.containsKey(mUrlFormatter.getERecParamKey());
    }

    /**
     * Associates a "simple" record with the UrlState. If a record was already
     * associated with this UrlState, it will be replaced with the new
     * record. The decoding of the ERec ID is done automatically in the
     * "toString()" representation of the UrlState.
     *
     * @param pERec The ERec to be associated with this UrlState.
     *
     * @see #getERec
     */
    public void setERec(ERec pERec) {
        ERecUrlParam erecUrlParam =
            mUrlFormatter.createERecUrlParam(this, pERec);
        // Stored under the key the parameter reports, replacing any earlier value under that key,
        // even one set through setParam.
        setUrlParam(erecUrlParam);
    }

    /**
     * Gets the "simple" record already associated with this UrlState. The
     * decoding of the ERec ID is done automatically in the "toString()"
     * representation of the UrlState.
     *
     * @return Returns the current ERec associated with the UrlState. If no
     * ERec is associated with the UrlState, <code>null</code> is returned.
     *
     * @exception RuntimeException if this UrlState doesn't contain a
     * ERec parameter of the expected type, i.e. an instance of the java class
     * <code>ERecUrlParam</code>. This can happen where the UrlState has not
     * been informed about the current ENEQueryResults through UrlState.inform()
     * or UrlState.setERec().
     */
    public ERec getERec() {
        UrlParam urlParam = getUrlParam(mUrlFormatter.getERecParamKey());
        if (null == urlParam) {
            return null;
        } else if (urlParam instanceof ERecUrlParam) {
            ERecUrlParam erecUrlParam = (ERecUrlParam)urlParam;
            return erecUrlParam.getERec();
        } else {
            // The key exists but holds a parameter that is not an ERecUrlParam, for example a raw
            // value set through setParam.
            throw new RuntimeException(MSG_INVALID_EREC);
        }
    }

    /**
     * Indicates whether an URL aggregated record is associated with this URL
     * state.
     *
     * @return Returns <code>true</code> if there is an aggregated record, or
     * <code>false</code> if not.
     */
    public boolean containsAggrERec() {
        return mParamMap.containsKey(mUrlFormatter.getAggrERecParamKey());
    }

    /**
     * Associates an aggregated record with the UrlState. If a record was already
     * associated with this UrlState, it will be replaced with the new
     * record. The decoding of the records is done automatically in the
     * "toString()" representation of the UrlState.
     *
     * @param pAggrERec The aggregated record to be associated with this
     * UrlState.
     *
     * @see #getAggrERec
     */
    public void setAggrERec(AggrERec pAggrERec) {
        AggrERecUrlParam aggrERecUrlParam =
            mUrlFormatter.createAggrERecUrlParam(this, pAggrERec);
        setUrlParam(aggrERecUrlParam);
    }

    /**
     * Gets the aggregated record already associated with this UrlState. The
     * decoding of the records is done automatically in the "toString()"
     * representation of the UrlState.
     *
     * @return Returns the current aggregated record associated with the
     * UrlState. If no aggregated record is associated with the UrlState,
     * <code>null</code> is returned.
     *
     * @exception RuntimeException if this UrlState doesn't contain a
     * aggregated record parameter of the expected type, i.e. an instance of
     * the java class <code>AggrERecUrlParam</code>. This can happen where the
     * UrlState has not been informed about the current ENEQueryResults through
     * UrlState.inform() or UrlState.setAggrERec().
     */
    public AggrERec getAggrERec() {
        UrlParam urlParam = getUrlParam(mUrlFormatter.getAggrERecParamKey());
        if (null == urlParam) {
            return null;
        } else if (urlParam instanceof AggrERecUrlParam) {
            AggrERecUrlParam aggrERecUrlParam = (AggrERecUrlParam)urlParam;
            return aggrERecUrlParam.getAggrERec();
        } else {
            // The key exists but holds a parameter that is not an AggrERecUrlParam, for example a
            // raw value set through setParam.
            throw new RuntimeException(MSG_INVALID_AGGR_EREC);
        }
    }

    /**
     * Indicates whether a navigation state is associated with this URL
     * state.
     *
     * @return Returns <code>true</code> if there is a navigation state
     * parameter, or <code>false</code> if not.
     */
    public boolean containsNavState() {
        return mParamMap.containsKey(mUrlFormatter.getNavStateParamKey());
    }

    /**
     * Sets the navigation state of the entire URL. No assumptions are made
     * about the current state of the current URL state: this method always
     * sets the current navigation state to be what is specified in the
     * <code>pDimLocationList</code> parameter. If
     * <code>pDimLocationList</code> is empty, the navigation state of this
     * <code>UrlState</code> will be cleared. Note, that if you don't
     * explicitly call this method in your <code>UrlState</code> instance, your
     * <code>UrlFormatter</code> need not add a navigation state to your
     * application URLs.
     *
     * @param pDimLocationList The new navigation state of the URL state. Cannot
     * be <code>null</code>, but may be empty.
     *
     * @see #setNavState(DimensionList)
     * @see #clearNavState
     * @see #getNavState
     */
    public void setNavState(DimLocationList pDimLocationList) {
        // A fresh parameter is created each time, so any refinements made earlier are dropped, not
        // merged.
        NavStateUrlParam navState = mUrlFormatter.createNavStateUrlParam(this);
        navState.setDimLocationList(pDimLocationList);
        setUrlParam(navState);
    }

    /**
     * Sets the navigation state of the entire URL. No assumptions are made
     * about the current state of the current URL state: this method always
     * sets the current navigation state to be what is specified in the
     * <code>pDescriptorDimensionList</code> parameter. If
     * <code>pDescriptorDimensionList</code> is empty, the navigation state of
     * this <code>UrlState</code> will be cleared. Note, that if you don't
     * explicitly call this method in your <code>UrlState</code> instance, your
     * <code>UrlFormatter</code> need not add a navigation state to your
     * application URLs.
     *
     * @param pDescriptorDimensionList The new navigation state of the URL
     * state. Cannot be <code>null</code>, but may be empty.
     *
     * @see #setNavState(DimLocationList)
     * @see #clearNavState
     * @see #getNavState
     */
    public void setNavState(DimensionList pDescriptorDimensionList) {
        NavStateUrlParam navState = mUrlFormatter.createNavStateUrlParam(this);
        navState.setDimLocationList(pDescriptorDimensionList);
        setUrlParam(navState);
    }

    /**
     * Sets the effective navigation state of the entire URL. No assumptions are
     * made about the current state of the current URL state: this method always
     * sets the current navigation state to be what is specified by the
     * <code>pERec</code> and <code>pDimEffList</code> parameters. Note, that if
     * you don't explicitly call this method in your <code>UrlState</code>
     * instance, your <code>UrlFormatter</code> need not add a navigation state
     * to your application URLs.
     *
     * @param pERec Typically the <code>ERec</code> associated with the
     * navigation state.
     *
     * @param pDimEffList A list of effective navigation descriptors associated
     * with the <code>pERec</code> parameter.
     */
    public void setNavState(ERec       pERec,
                            DimValList pDimEffList) {
        NavStateUrlParam navState = mUrlFormatter.createNavStateUrlParam(this);
        navState.setDimLocationList(pERec, pDimEffList);
        setUrlParam(navState);
    }

    /**
     * Gets the current navigation state of the URL.
     *
     * @return Returns the current navigation state of the URL, or null if
     * this URL state has no navigation state parameter.
     *
     * @exception IllegalStateException if this URL state doesn't contain a
     * navigation state parameter of the expected type, i.e. an instance of
     * the java class <code>NavStateUrlParam</code>.
     *
     * @see #setNavState(DimLocationList)
     * @see #setNavState(DimensionList)
     * @see #setNavState(ERec,DimValList)
     * @see #containsNavState
     */
    public DimLocationList getNavState() {
        // Passing false means an absent navigation state yields null instead of creating an empty
        // one.
        NavStateUrlParam navState = getNavStateUrlParam(false);
        return (null == navState)?(null):(navState.getDimLocationList());
    }

    /**
     * Clears the current navigation state of the URL state by replacing it
     * with a new, empty navigation state parameter.
     */
    public void clearNavState() {
        // Unlike removeNavState, this keeps a navigation state key in the map; it just holds an
        // empty parameter, so containsNavState stays true.
        NavStateUrlParam navState = mUrlFormatter.createNavStateUrlParam(this);
        setUrlParam(navState);
    }

    /**
     * Removes the current navigation state from the URL state. From the return
     * of this method until a new navigation state has been set (or added), the
     * UrlState <i>will not</i> contain a navigation state.
     *
     * Since more than one parameter item within the URL can be used for
     * navigation state, removing the state may not be as simple as invoking
     * removeParam using the corresponding parameter name.
     *
     * @see #setNavState(DimLocationList)
     * @see #setNavState(DimensionList)
     * @see #setNavState(ERec,DimValList)
     * @see #containsNavState
     */
    public void removeNavState() {
        //
        // The removeParam call ignores the fact that multiple UrlParam
        // objects may be needed in a URL to maintain the navigation state.
        //
        removeParam(mUrlFormatter.getNavStateParamKey());
    }

    /**
     * Selects a record refinement. This method adds the record refinement
     * <code>pRefinement</code> to the current navigation state in the URL
     * state, and returns the resulting UrlState.
     *
     * @param pRefinementDimension The Dimension associated with
     * <code>pRefinement</code>.
     *
     * @param pRefinement The record refinement that must be selected, and
     * added to the current navigation state.
     *
     * @param pClone Set to <code>true</code> if the current url object should
     * be cloned before the refinement is selected, and <code>false
     * </code> if the current state object should be changed "in-place".
     *
     * @return Returns the UrlState that must be used after the invocation of
     * this method: the clone if <code>pClone</code> is <code>true</code>,
     * otherwise this UrlState.
     */
    public UrlState selectRefinement(Dimension pRefinementDimension,
                                     DimVal    pRefinement,
                                     boolean   pClone) {
        // When pClone is false, this state is changed and also returned, so callers must use the
        // return value to handle both cases alike.
        UrlState urlState = (pClone)?((UrlState)clone()):(this);
        // Passing true creates an empty navigation state first when none exists, so refining a
        // state with no navigation starts from empty.
        NavStateUrlParam navState = urlState.getNavStateUrlParam(true);
        navState.selectRefinement(pRefinementDimension, pRefinement);
        return urlState;
    }

    /**
     * Selects a record refinement. This method adds the record refinement
     * <code>pRefinement</code> to the current navigation state in the URL
     * state, and returns the resulting UrlState.
     *
     * @param pRefinement The record refinement that must be selected, and
     * added to the current navigation state.
     *
     * @param pClone Set to <code>true</code> if the current url object should
     * be cloned before the refinement is selected, and <code>false
     * </code> if the current state object should be changed "in-place".
     *
     * @return Returns the UrlState that must be used after the invocation of
     * this method: the clone if <code>pClone</code> is <code>true</code>,
     * otherwise this UrlState.
     */
    public UrlState selectRefinement(DimLocation pRefinement,
                                     boolean     pClone) {
        // Same cloning rule as the other selectRefinement: work on a copy only when pClone is
        // true.
        UrlState urlState = (pClone)?((UrlState)clone()):(this);
        NavStateUrlParam navState = urlState.getNavStateUrlParam(true);
        navState.selectRefinement(pRefinement);
        return urlState;
    }

    /**
     * Selects an ancestor of a descriptor in the navigation state of the URL
     * state, and returns the resulting UrlState.
     *
     * @param pTextSearch The ancestor to be selected.
     *
     * @param pContextDescriptor The descriptor the ancestor belongs to.
     *
     * @param pClone Set to <code>true</code> if the current url object should
     * be cloned before the ancestor is selected, and <code>false
     * </code> if the current state object should be changed "in-place".
     *
     * @return Returns the UrlState that must be used after the invocation of
     * this method: the clone if <code>pClone</code> is <code>true</code>,
     * otherwise this UrlState.
     */
    public UrlState selectAncestor(DimVal pTextSearch,
                                   DimVal pContextDescriptor,
                                   boolean pClone) {
        // Works on a copy only when pClone is true; otherwise this state itself is changed.
        UrlState urlState = (pClone)?((UrlState)clone()):(this);
        NavStateUrlParam navState = urlState.getNavStateUrlParam(true);
        navState.selectAncestor(pTextSearch, pContextDescriptor);
        return urlState;
    }

    /**
     * Removes a descriptor from the navigation state in the UrlState.
     *
     * @param pDescriptor the descriptor to remove.
     *
     * @param pClone Set to <code>true</code> if the current url object should
     * be cloned before the descriptor is removed, and <code>false
     * </code> if the current state object should be changed "in-place".
     *
     * @return Returns the UrlState that must be used after the invocation of
     * this method: the clone if <code>pClone</code> is <code>true</code>,
     * otherwise this UrlState.
     */
    public UrlState removeDescriptor(DimVal pDescriptor,
                                     boolean pClone) {
        // Works on a copy only when pClone is true; otherwise this state itself is changed.
        UrlState urlState = (pClone)?((UrlState)clone()):(this);
        NavStateUrlParam navState = urlState.getNavStateUrlParam(true);
        navState.removeDescriptor(pDescriptor);
        return urlState;
    }

    /**
     * Clones the specified UrlState: the returned object has the same
     * formatter and encoding, and a clone of each URL parameter.
     */
    public Object clone() {
        // Construct the basic (empty) clone.
        UrlState clone = new UrlState(mUrlFormatter, mEncoding);

        // Clone each parameter and add it to the clone.
        Collection parameters = getParameters();
        // Each parameter is cloned, not shared, so refinements on the clone do not change this
        // state's parameters.
        if (parameters.size() > 0) {
            for (Iterator i=parameters.iterator(); i.hasNext();) {
                UrlParam originalUrlParam = (UrlParam)i.next();
                UrlParam clonedUrlParam = (UrlParam)originalUrlParam.clone();
                clone.setUrlParam(clonedUrlParam);
            }
        }

        return clone;
    }

    //==========================================================================
    // PRIVATE INSTANCE METHODS.  Core handling of the model.
    //==========================================================================

    private UrlParam setUrlParam(UrlParam pUrlParam) {
        // Keyed by the parameter's own key, so any parameter already under that key is replaced
        // and returned.
        return (UrlParam)mParamMap.put(pUrlParam.getKey(), pUrlParam);
    }

    /**
     * With pImplicitCreation true, this returns a new empty navigation state parameter and stores
     * it when none exists; with false, it returns null when none exists.
     */
    private NavStateUrlParam getNavStateUrlParam(boolean pImplicitCreation) {
        // Note, that we cannot assume that the underlying UrlParam object is
        // property encoded. We can, however, assume that if one URL parameter
        // has the key of the navigation state, then there is a navigation
        // state associated with this URL state.
        UrlParam urlParam = getUrlParam(mUrlFormatter.getNavStateParamKey());
        if (null == urlParam) {
            if (pImplicitCreation) {
                urlParam = mUrlFormatter.createNavStateUrlParam(this);
                setUrlParam(urlParam);
            }
        } else if (!(urlParam instanceof NavStateUrlParam)) {
            // A parameter under the navigation key that is not a NavStateUrlParam cannot be
            // refined, so it is rejected instead of being overwritten silently.
            throw new IllegalStateException(MSG_INVALID_NAVSTATE);
        }
        return (NavStateUrlParam)urlParam;
    }

}
