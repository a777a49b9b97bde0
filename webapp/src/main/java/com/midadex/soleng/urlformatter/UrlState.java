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

public class UrlState implements Cloneable {
    /**
     * Used when the nav-state key holds a parameter that is not a NavStateUrlParam.
     */
    private static final String MSG_INVALID_NAVSTATE =
        "UrlState doesn't contain valid navigation state: "
        +
        "you *must* explicitly call UrlState.inform(ENEQueryResults) or UrlState.setNavState(...) "
        +
        "before handling the navigation state of an UrlState";

    private static final String MSG_INVALID_EREC =
        "UrlState doesn't contain valid ERec: "
            + "you *must* explicitly call UrlState.inform(ENEQueryResults) or "
            + "UrlState.setERec(...) before handling the ERec parameter of an UrlState";

    private static final String MSG_INVALID_AGGR_EREC =
        "UrlState doesn't contain valid AggrERec: "
            + "you *must* explicitly call UrlState.inform(ENEQueryResults) or "
            + "UrlState.setAggrERec(...) before handling the AggrERec parameter of an UrlState";

    private final UrlFormatter mUrlFormatter;

    private final String mEncoding;

    /**
     * A TreeMap keyed by parameter key, so parameters iterate in sorted key order no matter when
     * they were added. Null keys are rejected before they reach it.
     */
    private final Map mParamMap;

    /**
     * Builds an instance of UrlState
     * <p/>
     * Note: The <code>pUrlFormatter</code> object will often have been created with a default encoding, however, there
     * may be situations in which a different encoding might be needed or desired. For this reason, an explicit
     * encoding may be supplied when creating a UrlState object. If a null value for the <code>pEncoding</code>
     * parameter is passed, the default encoding will be used.
     *
     * @param pUrlFormatter the UrlFormatter instance to use for formatting parameter values before adding them to the
     * map
     * @param pEncoding     the encoding to use when converting the parameter values to URLs. If null, the default
     * encoding supplied by the UrlFormatter instance will be used.
     */
    public UrlState(final UrlFormatter pUrlFormatter, final String pEncoding) {
        if (null == pUrlFormatter) {
            throw new IllegalArgumentException("pUrlFormatter cannot be null");
        } else {
            mUrlFormatter = pUrlFormatter;
        }

        // A null argument falls back to the formatter default. If that is also null, the check
        // below fails construction.
        mEncoding = null == pEncoding ? mUrlFormatter.getDefaultEncoding() : pEncoding;

        // Created before the encoding check, but an exception there still means no instance is
        // built.
        mParamMap = new TreeMap();

        if (null == mEncoding) {
            throw new IllegalStateException("mEncoding cannot be null");
        }
    }

    /**
     * Returns the encoding set for this UrlState object
     *
     * @return Returns the encoding
     */
    public String getEncoding() {
        return mEncoding;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        try {
            // The formatter's checked exception is wrapped as unchecked so toString can throw it.
            return mUrlFormatter.formatUrl(this);
        } catch (UrlFormatException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * returns the canonical URL that refers to pUrlState.
     *
     * @return Returns the canonical URL that refers to the passed UrlState.
     */
    public String getCanonicalLink() {
        try {
            // Same wrapping as toString: a formatter failure surfaces as RuntimeException.
            return mUrlFormatter.formatCanonicalUrl(this);
        } catch (final UrlFormatException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Adds a parameter to the map with the passed key and value. This convenience method does several things. First, it
     * creates a new UrlParam object with the passed key and value. Then it adds it to the internal Map, using the
     * UrlParam's key as the map key. Finally, if a previous value was associated with this key, it extracts that
     * parameter object's value and returns it -- otherwise the method returns null.
     *
     * @param pKey   the parameter key
     * @param pValue the parameter value
     * @return Returns the previous value, if any, for this key
     */
    public String setParam(final String pKey, final String pValue) {
        if (null == pKey) {
            throw new IllegalArgumentException("pKey cannot be null");
        }

        // The formatter builds the parameter and may apply this state's encoding. A null value is
        // passed on unchanged.
        final UrlParam newUrlParam = mUrlFormatter.createUrlParam(this, pKey, pValue);

        // The map key is the key the parameter reports, so a formatter that changes it would store
        // the parameter under another key.
        final UrlParam oldUrlParam = setUrlParam(newUrlParam);

        return null == oldUrlParam ? null : oldUrlParam.getValue();
    }

    /**
     * Looks up and returns a parameter value.
     *
     * @param pKey the parameter key
     * @return Returns the UrlParam's value
     */
    public String getParam(final String pKey) {
        final UrlParam urlParam = getUrlParam(pKey);

        // Null means the key is absent or its parameter holds a null value; the two cases cannot
        // be told apart here.
        return null == urlParam ? null : urlParam.getValue();
    }

    /**
     * Looks up and returns a parameter object. Note that this method would rarely be used -- instead, the
     * {@link #getParam(String)} method will return the value string.
     *
     * @param pKey the parameter key
     * @return the UrlParam object
     */
    public UrlParam getUrlParam(final String pKey) {
        if (null == pKey) {
            throw new IllegalArgumentException("pKey cannot be null");
        }

        return (UrlParam)mParamMap.get(pKey);
    }

    /**
     * Removes a parameter. This convenience method returns the previous value, if any, for this key.
     *
     * @param pKey the parameter key
     * @return Returns the UrlParam's previous value, if any. If no value, method returns null.
     */
    public String removeParam(final String pKey) {
        if (null == pKey) {
            throw new IllegalArgumentException("pKey cannot be null");
        }

        final UrlParam urlParam = (UrlParam)mParamMap.remove(pKey);

        return null == urlParam ? null : urlParam.getValue();
    }

    /**
     * Returns a view of the collection of parameter objects
     *
     * @return Returns the UrlParam collection
     */
    public Collection getParameters() {
        // A live view: removing an item through it changes this state, and later setParam calls
        // show up in it.
        return mParamMap.values();
    }

    /**
     * Updates this UrlState from the supplied response object. The reserved parameters of type NavState, ERec and
     * AggrERec are checked; if those are present in the response object, the UrlState is modified to contain the
     * appropriate parameter objects.
     *
     * @param pENEQueryResults the query results to take the parameters from; ignored if null
     */
    public void inform(final ENEQueryResults pENEQueryResults) {
        // A null result leaves the state unchanged instead of clearing anything.
        if (null == pENEQueryResults) {
            return;
        }

        if (pENEQueryResults.containsNavigation()) {
            final Navigation navigation = pENEQueryResults.getNavigation();
            // The nav state comes from the descriptor dimensions and replaces any earlier nav
            // state.
            setNavState(navigation.getDescriptorDimensions());
        }

        if (pENEQueryResults.containsERec()) {
            // ERec and AggrERec are only set when present; stale ones from earlier calls are kept
            // when the result lacks them.
            setERec(pENEQueryResults.getERec());
        }

        if (pENEQueryResults.containsAggrERec()) {
            setAggrERec(pENEQueryResults.getAggrERec());
        }
    }

    /**
     * Indicates if the current UrlState contain an ERec parameter
     *
     * @return true if UrlState contains ERec parameter, false otherwise
     */
    public boolean containsERec() {
        // Checks only that the key exists, not that its parameter is an ERecUrlParam; getERec may
        // still throw.
        return mParamMap.containsKey(mUrlFormatter.getERecParamKey());
    }

    /**
     * Sets an ERec parameter. This method will replace (if one exists) the existing ERec parameter -- only one ERec
     * parameter is allowed at a time.
     *
     * @param pERec the ERec to add
     */
    public void setERec(final ERec pERec) {
        // A null ERec is passed on to the formatter; the new parameter replaces any previous one
        // with the same key.
        final ERecUrlParam erecUrlParam = mUrlFormatter.createERecUrlParam(this, pERec);
        setUrlParam(erecUrlParam);
    }

    /**
     * Returns the ERec parameter, if any. It returns null if no ERec parameter exists.
     *
     * @return Returns the ERec parameter value
     */
    public ERec getERec() {
        final UrlParam urlParam = getUrlParam(mUrlFormatter.getERecParamKey());

        if (null == urlParam) {
            return null;
        }

        // A plain parameter stored under the reserved key by setParam causes the exception below
        // instead of a cast failure.
        if (urlParam instanceof ERecUrlParam) {
            final ERecUrlParam erecUrlParam = (ERecUrlParam)urlParam;

            return erecUrlParam.getERec();
        }

        throw new RuntimeException(MSG_INVALID_EREC);
    }

    /**
     * Indicates if the current UrlState contain an AggrERec parameter
     *
     * @return true if UrlState contains AggrERec parameter, false otherwise
     */
    public boolean containsAggrERec() {
        // Checks only that the key exists, not that its parameter is an AggrERecUrlParam.
        return mParamMap.containsKey(mUrlFormatter.getAggrERecParamKey());
    }

    /**
     * Sets an AggrERec parameter. This method will replace (if one exists) the existing AggrERec parameter -- only one
     * AggrERec parameter is allowed at a time.
     *
     * @param pAggrERec the AggrERec to add
     */
    public void setAggrERec(AggrERec pAggrERec) {
        AggrERecUrlParam aggrErecUrlParam = mUrlFormatter.createAggrERecUrlParam(this, pAggrERec);
        setUrlParam(aggrErecUrlParam);
    }

    /**
     * Returns the AggrERec parameter, if any. It returns null if no AggrERec parameter exists.
     *
     * @return Returns the AggrERec parameter value
     */
    public AggrERec getAggrERec() {
        final UrlParam urlParam = getUrlParam(mUrlFormatter.getAggrERecParamKey());

        if (null == urlParam) {
            return null;
        }

        // A plain parameter under the reserved AggrERec key raises the exception below.
        if (urlParam instanceof AggrERecUrlParam) {
            final AggrERecUrlParam aggrErecUrlParam = (AggrERecUrlParam)urlParam;

            return aggrErecUrlParam.getAggrERec();
        }

        throw new RuntimeException(MSG_INVALID_AGGR_EREC);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // The following nav-state-related methods can be further divided into
    // three groups: the first group provides the basic set/get/clear/remove
    // methods for handling the nav-state parameter. The second group provides
    // methods that build the navigation state from search results. The third
    // group provides methods that offer shortcuts to the navigation commands
    // frequently used by a typical faceting application.
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Indicates if the current UrlState contain a navigation state parameter
     *
     * @return true if UrlState contains the navigation state, false otherwise
     */
    public boolean containsNavState() {
        return mParamMap.containsKey(mUrlFormatter.getNavStateParamKey());
    }

    /**
     * This method replaces the existing navigation state in a UrlState with the set of DimLocation objects passed in
     * the pNavState argument. The new navigation state will be held in a NavStateUrlParam instance created by
     * UrlFormatter.
     * <p>
     * You may use this method together with the "informer" method as follows:
     * </p>
     * <pre> // in a JSP
     * &lt;%
     * UrlState urlState = new UrlState(...); // initialize UrlState
     * UrlData urlData = new UrlData(envService, requestInfo, pageInfo);
     * // replace the navigation state with the one from the response
     * urlState.inform(urlData.getCurrentReq());
     * %&gt;
     * &lt;a href="&lt;%=urlState.toString()%&gt;"...
     * </pre> If this UrlState already has a navigation state, the original navigation state will be replaced by the one
     * provided in the pNavState argument.
     *
     * @param pNavState a DimLocationList object representing a new navigation state.
     */
    public void setNavState(final DimLocationList pNavState) {
        final NavStateUrlParam navState = mUrlFormatter.createNavStateUrlParam(this);
        // The list is handed to the parameter to hold; whether it is copied depends on
        // NavStateUrlParam.
        navState.setDimLocationList(pNavState);
        setUrlParam(navState);
    }

    /**
     * This method replaces the existing navigation state in a UrlState with the dimension selections passed in this
     * DimensionList.
     *
     * @param pDescriptorDimensionList is a DimensionList object representing the list of dimension selections
     */
    public void setNavState(final DimensionList pDescriptorDimensionList) {
        final NavStateUrlParam navState = mUrlFormatter.createNavStateUrlParam(this);
        navState.setDimLocationList(pDescriptorDimensionList);
        setUrlParam(navState);
    }

    /**
     * This method replaces the existing navigation state in a UrlState with the refinements found on the given ERec.
     *
     * @param pERec       the ERec object from which to build the new navigation state
     * @param pDimValList the DimValList object that specifies the refinements to be applied to the navigated state
     */
    public void setNavState(final ERec pERec, final DimValList pDimValList) {
        final NavStateUrlParam navState = mUrlFormatter.createNavStateUrlParam(this);
        navState.setDimLocationList(pERec, pDimValList);
        setUrlParam(navState);
    }

    /**
     * This method returns the current navigation state of a UrlState. If this UrlState does not have a navitation state
     * to start with, a null value will be returned.
     *
     * @return the current DimLocationList object encoded in this UrlState
     */
    public DimLocationList getNavState() {
        // No implicit creation here, so a read never adds a nav-state parameter to the map.
        final NavStateUrlParam navState = getNavStateUrlParam(false);

        return null == navState ? null : navState.getDimLocationList();
    }

    /**
     * This method clears the navigation state in a UrlState. That is, after calling this method, this UrlState will
     * have a navigation state that has no selections from any dimensions.
     */
    public void clearNavState() {
        // An empty parameter replaces the old one, so the key stays present; removeNavState
        // deletes the key instead.
        final NavStateUrlParam navState = mUrlFormatter.createNavStateUrlParam(this);
        setUrlParam(navState);
    }

    /**
     * This method removes the navigation state from this UrlState.
     */
    public void removeNavState() {
        removeParam(mUrlFormatter.getNavStateParamKey());
    }

    /**
     * Selects a refinement in the navigation state. This method offers a simple, one-stop approach to updating the
     * navigation state in a UrlState to include a new refinement. This offers a shortcut to calling the getNavState()
     * method and then doing everything manually on the navigation state.
     *
     * @param pRefinementDimension the new refinement's dimension
     * @param pRefinement          the new refinement
     * @param pClone               true if a new UrlState should be cloned and manipulated, false otherwise
     * @return the updated UrlState (the new UrlState, or the original one)
     */
    public UrlState selectRefinement(final Dimension pRefinementDimension, final DimVal pRefinement,
                                     final boolean pClone) {
        // When pClone is false this state is changed in place and returned; when true it stays
        // unchanged.
        final UrlState urlState = pClone ? (UrlState)this.clone() : this;
        // Creates an empty nav state if none exists, so selecting a refinement works on a state
        // without one.
        final NavStateUrlParam navState = urlState.getNavStateUrlParam(true);
        navState.selectRefinement(pRefinementDimension, pRefinement);

        return urlState;
    }

    /**
     * Selects a refinement in the navigation state. This method offers a simple, one-stop approach to updating the
     * navigation state in a UrlState to include a new refinement. This offers a shortcut to calling the getNavState()
     * method and then doing everything manually on the navigation state.
     *
     * @param pRefinement the new refinement
     * @param pClone      true if a new UrlState should be cloned and manipulated, false otherwise
     * @return the updated UrlState (the new UrlState, or the original one)
     */
    public UrlState selectRefinement(final DimLocation pRefinement, final boolean pClone) {
        final UrlState urlState = pClone ? (UrlState)this.clone() : this;
        final NavStateUrlParam navState = urlState.getNavStateUrlParam(true);
        navState.selectRefinement(pRefinement);

        return urlState;
    }

    /**
     * Selects an ancestor in a refinement dimension. This method offers a quick way to select an ancestor value in a
     * refinement dimension.
     *
     * @param pAncestor   the new ancestor value in a refinement dimension
     * @param pDescriptor the descriptor to replace in the same dimension
     * @param pClone      true if a new UrlState should be cloned and manipulated, false otherwise
     * @return the updated UrlState (the new UrlState, or the original one)
     */
    public UrlState selectAncestor(final DimVal pAncestor, final DimVal pDescriptor, final boolean pClone) {
        final UrlState urlState = pClone ? (UrlState)this.clone() : this;
        final NavStateUrlParam navState = urlState.getNavStateUrlParam(true);
        navState.selectAncestor(pAncestor, pDescriptor);

        return urlState;
    }

    /**
     * Removes a descriptor from current navigation state held in a UrlState. This is a shortcut of removing one
     * descriptor in the navigation state and leaving other selections untouched.
     *
     * @param pDescriptor the DimVal object representing the descrpitor to remove
     * @param pClone      true if a new UrlState should be cloned and manipulated, false otherwise
     * @return the updated UrlState (the new UrlState, or the original one)
     */
    public UrlState removeDescriptor(final DimVal pDescriptor, final boolean pClone) {
        final UrlState urlState = pClone ? (UrlState)this.clone() : this;
        final NavStateUrlParam navState = urlState.getNavStateUrlParam(true);
        navState.removeDescriptor(pDescriptor);

        return urlState;
    }

    /**
     * Returns a clone of this UrlState, with each parameter cloned as well.
     *
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // The clone keeps the resolved encoding and shares the same formatter instance.
        final UrlState clone = new UrlState(mUrlFormatter, mEncoding);

        final Collection parameters = getParameters();

        if (parameters.size() > 0) {
            final Iterator i = parameters.iterator();

            while (i.hasNext()) {
                final UrlParam originalUrlParam = (UrlParam)i.next();
                // Each parameter is cloned so that nav-state edits on the copy do not reach this
                // state; how deep each copy goes depends on UrlParam.clone.
                final UrlParam clonedUrlParam = (UrlParam)originalUrlParam.clone();
                clone.setUrlParam(clonedUrlParam);
            }
        }

        return clone;
    }

    /**
     * Adds a UrlParam object to the map. Because the UrlParam instance itself holds the parameter key, the caller need
     * only pass the UrlParam object rather than both the key and UrlParam object. The method returns a previous
     * UrlParam object if one exists.
     *
     * @param pUrlParam the UrlParam object to set
     * @return any previously set UrlParam object with same key, or null if no such previous value
     */
    private UrlParam setUrlParam(final UrlParam pUrlParam) {
        // put replaces any parameter with the same key, which is how only one ERec, AggrERec or
        // nav-state parameter can exist at a time.
        return (UrlParam)mParamMap.put(pUrlParam.getKey(), pUrlParam);
    }

    /**
     * Find or create a navigaion state parameter.
     *
     * @param pImplicitCreation true if the caller wants a new navigation state parameter to be created automatically
     * @return the navigation state parameter, or null if no such parameter exists and pImplicitCreation is false
     */
    private NavStateUrlParam getNavStateUrlParam(final boolean pImplicitCreation) {
        UrlParam urlParam = getUrlParam(mUrlFormatter.getNavStateParamKey());

        if (null == urlParam) {
            if (pImplicitCreation) {
                // The new parameter is stored before being returned, so the caller's edits go into
                // this state.
                urlParam = mUrlFormatter.createNavStateUrlParam(this);
                setUrlParam(urlParam);
            }
        } else {
            // Guards the cast below against a plain parameter placed under the reserved key by
            // setParam.
            if (!(urlParam instanceof NavStateUrlParam)) {
                throw new IllegalStateException(MSG_INVALID_NAVSTATE);
            }
        }

        // May return null only when the key is absent and implicit creation is off.
        return (NavStateUrlParam)urlParam;
    }
}
