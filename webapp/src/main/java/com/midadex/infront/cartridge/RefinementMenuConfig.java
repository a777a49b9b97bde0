package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.navigation.model.DvalSpec;

import java.util.List;

/**
 * Component configuration for refinement menus.
 * <p>
 * For refinement menu specific documentation, please refer to the documentation
 * for {@link RefinementMenuHandler}
 */
public class RefinementMenuConfig extends BasicContentItem {

    /**
     * Config keys. SHOW_MORE, WHY_PRECEDENCE_RULE_FIRED, REFINEMENTS_SHOWN and
     * USE_SHOW_MORE_IDS_PARAM are also written by the request param marshaller, so renaming one
     * breaks request overrides.
     */
    static final String BURY_LIST = "buryRefinements";
    static final String BOOST_LIST = "boostRefinements";
    static final String SORT = "sort";
    static final String SHOW_MORE_LINK = "showMoreLink";
    static final String MORE_LINK_TEXT = "moreLinkText";
    static final String LESS_LINK_TEXT = "lessLinkText";
    static final String NUM_REFINEMENTS = "numRefinements";
    static final String MAX_NUM_REFINEMENTS = "maxNumRefinements";
    static final String DIMENSION_ID = "dimensionId";
    static final String SHOW_MORE = "showMore";
    static final String WHY_PRECEDENCE_RULE_FIRED = "whyPrecedenceRuleFired";
    static final String REFINEMENTS_SHOWN = "refinementsShown";
    static final String USE_SHOW_MORE_IDS_PARAM = "useShowMoreIdsParam";

    /** Describes the possible values of the <i>refinementsShown</i> property. */
    public enum RefinementsShown {
        /** None of the refinements should be displayed. */
        NONE,
        /** Some of the refinements should be displayed. */
        SOME,
        /** All of the refinements should be displayed. */
        ALL;

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            // Lower-cases the name, so the accepted config values are "none", "some" and "all".
            return this.name().toLowerCase();
        }

        /**
         * Provides configuration name of refinements shown mode.
         * @return  String that represents the name of refinements shown mode.
         */
        public static String configName() {
            // Name under which the mode appears inside the Nrmc request parameter.
            return "show";
        }

        /**
         * Get the refinements shown value that matches the string argument.
         * @param   mode text representing the desired refinements shown value.
         * @return  RefinementsShown value object if matching object found;
         *          otherwise, an IllegalArgumentException is thrown.
         */
        public static RefinementsShown getValue(String mode) {
            // Exact, case-sensitive match against the lower-case names. "ALL", "" or null all
            // throw IllegalArgumentException.
            for (RefinementsShown c : RefinementsShown.values()) {
                if (c.toString().equals(mode)) {
                    return c;
                }
            }

            throw new IllegalArgumentException(
                "No refinements shown mode matches '" + mode + "'.");
        }
    }

    /**
     * Basic constructor that leaves it up to the developer to populate fields.
     */
    public RefinementMenuConfig() {
    }

    /**
     * Construct a config using a type.
     *
     * @param pType The type of the config item.
     */
    public RefinementMenuConfig(String pType) {
        super(pType);
    }

    /**
     * Construct a config based off of a base content item instance.
     *
     * @param pContentItem The base content item to instantiate this content
     * item from.
     */
    public RefinementMenuConfig(ContentItem pContentItem) {
        super(pContentItem);
    }

    /**
     * Gets the dimension id.
     * @return the dimension id
     */
    public String getDimensionId() {
        return (String) getTypedProperty(DIMENSION_ID);
    }

    /**
     * sets the dimension id.
     * @param dimensionId the dimension id to set
     */
    public void setDimensionId(String dimensionId) {
        put(DIMENSION_ID, dimensionId);
    }

    /**
     * Gets the sort order of the refinement menu options.  It is represented by a
     * string.
     * @return the sort order
     */
    public String getSort() {
        return (String) getTypedProperty(SORT);
    }

    /**
     * Sets the sort order of the refinement menu options.  It is represented by a
     * string.
     * @param pSort the sort order
     */
    public void setSort(String pSort) {
        put(SORT, pSort);
    }

    /**
     * Gets a boolean value indicating whether to show more refinements using
     * progressive disclosure.
     * @return True if showMoreLink is set, false otherwise.
     */
    public boolean isShowMoreLink() {
        return getBooleanProperty(SHOW_MORE_LINK, false);
    }

    /**
     * Sets a boolean value indicating whether to show more refinements using
     * progressive disclosure.
     * @param showMoreLink The value of showMoreLink to set.
     */
    public void setShowMoreLink(boolean showMoreLink) {
        put(SHOW_MORE_LINK, showMoreLink);
    }

    /**
     * Returns the text to be used for the more link in progressive disclosure.
     * @return The text to be used for the more link in progressive disclosure.
     */
    public String getMoreLinkText() {
        return (String) getTypedProperty(MORE_LINK_TEXT);
    }
    /**
     * Sets text to be used for the more link in progressive disclosure.
     * @param moreLinkText the text to be used for the more link
     * in progressive disclosure.
     */
    public void setMoreLinkText(String moreLinkText) {
        put(MORE_LINK_TEXT, moreLinkText);
    }
    /**
     * Returns the text to be used for the less link in progressive disclosure.
     * @return The text to be used for the less link in progressive disclosure.
     */
    public String getLessLinkText() {
        return (String) getTypedProperty(LESS_LINK_TEXT);
    }
    /**
     * Sets text to be used for the less link in progressive disclosure.
     * @param lessLinkText the text to be used for the less
     * link in progressive disclosure.
     */
    public void setLessLinkText(String lessLinkText) {
        put(LESS_LINK_TEXT, lessLinkText);
    }
    /**
     * Gets the number of refinements to show.
     * @return The number of refinements to show.
     */
    public int getNumRefinements() {
        // Defaults to 10 when unset.
        return getIntProperty(NUM_REFINEMENTS, 10);
    }
    /**
     * Sets the number of refinements to show.
     * @param numRefinements the number of refinements to show.
     */
    public void setNumRefinements(int numRefinements) {
        put(NUM_REFINEMENTS, numRefinements);
    }
    /**
     * Gets the maximum number of refinements to show during progressive disclosure.
     * @return The maximum number of refinements to show during progressive disclosure.
     */
    public int getMaxNumRefinements() {
        // Defaults to 1000 when unset. It also caps the "some" limit in getLimit.
        return getIntProperty(MAX_NUM_REFINEMENTS, 1000);
    }
    /**
     * Sets the maximum number of refinements to show during progressive disclosure.
     * @param maxNumRefinements the maximum number of refinements to show during
     * progressive disclosure.
     */
    public void setMaxNumRefinements(int maxNumRefinements) {
        put(MAX_NUM_REFINEMENTS, maxNumRefinements);
    }

    /**
     * Gets the list of DvalSpecs.
     * @return The list.
     */
    public List<DvalSpec> getBoostRefinements() {
        // Unchecked cast, so element types are not verified.
        return (List<DvalSpec>) getTypedProperty(BOOST_LIST);
    }

    /**
     * sets the list of DvalSpecs.
     * @param boostRefinements The list.
     */
    public void setBoostRefinements(List<DvalSpec> boostRefinements) {
        put(BOOST_LIST, boostRefinements);
    }

    /**
     * Gets the list of DvalSpecs.
     * @return The list.
     */
    public List<DvalSpec> getBuryRefinements() {
        return (List<DvalSpec>) getTypedProperty(BURY_LIST);
    }

    /**
     * sets the list of DvalSpecs.
     * @param buryRefinements The list.
     */
    public void setBuryRefinements(List<DvalSpec> buryRefinements) {
        put(BURY_LIST, buryRefinements);
    }

    /**
     * Gets whether or not to show all refinements.
     * @deprecated in favor of getRefinementsShown()
     * @see #getRefinementsShown()
     * @return true if showing them all
     */
    @Deprecated
    public boolean isShowMore() {
        return getBooleanProperty(SHOW_MORE, false);
    }

    /**
     * Sets whether or not to show all refinements.
     * @deprecated in favor of {@link #setRefinementsShown(String)}
     * @param showMore true if showing them all
     */
    @Deprecated
    public void setShowMore(boolean showMore) {
        // true also forces refinementsShown to "all". false leaves refinementsShown as it was, so
        // it does not undo an earlier true.
        put(SHOW_MORE, showMore);
        if (showMore) {
            setRefinementsShown(RefinementsShown.ALL.toString());
        }
    }

    /**
     * Gets whether or not to include the information on why the precedence
     * rule fired.
     * @return true if the information is to be included, and false otherwise.
     */
    public boolean isWhyPrecedenceRuleFired() {
        return getBooleanProperty(WHY_PRECEDENCE_RULE_FIRED, false);
    }

    /**
     * Sets whether or not to include the information on why the precedence
     * rule fired.
     * @param pWhyPrecedenceRuleFired -
     * true if the string representing why the rule fired is to be included
     * in the json response object.
     */
    public void setWhyPrecedenceRuleFired(boolean pWhyPrecedenceRuleFired) {
        put(WHY_PRECEDENCE_RULE_FIRED, pWhyPrecedenceRuleFired);
    }
    
    /**
     * Gets the refinements shown mode.
     * @return the mode for the refinements to be shown.
     */
    public String getRefinementsShown() {
        final String mode = (String) getTypedProperty(REFINEMENTS_SHOWN);
        // An unset mode reads as "some". Any other stored string is returned as is, even one
        // getValue would reject.
        return mode == null ? RefinementsShown.SOME.toString() : mode;
    }

    /**
     * Sets the refinements shown mode.
     * @param pRefinementsShown mode for the refinements to be shown.
     * @see RefinementsShown
     */
    public void setRefinementsShown(String pRefinementsShown) {
        put(REFINEMENTS_SHOWN, pRefinementsShown);
    }
    
    /**
     * Gets the flag indicating whether or not the "showMoreIds" request
     * param should be accepted.
     * @deprecated in favor of {@link #getRefinementsShown()}
     * @see #getRefinementsShown()
     * @return true if useShowMoreIdsParam is not set or if it is set to true.
     */
    @Deprecated
    public boolean getUseShowMoreIdsParam() {
        // Defaults to true, so the showMoreIds parameter is honored unless this is explicitly set
        // to false.
        return getBooleanProperty(USE_SHOW_MORE_IDS_PARAM, true);
    }

    /**
     * Sets the flag indicating whether or not the "showMoreIds" request
     * param should be accepted.
     * @deprecated in favor of {@link #setRefinementsShown(String)}
     * @param useShowMoreIdsParam true if the "showMoreIds" request param should
     * be used.
     */
    @Deprecated
    public void setUseShowMoreIdsParam(boolean useShowMoreIdsParam) {
        put(USE_SHOW_MORE_IDS_PARAM, useShowMoreIdsParam);
    }

    /**
     * Determine the number of refinements to show for this content.
     * @return numRefinements value for "some"
     *          {@link #getMaxNumRefinements()} for "all" and
     *          zero for "none".
     */
    public int getLimit() {
        try {
            // Example with numRefinements 10 and maxNumRefinements 1000: "some" gives 10, "all"
            // gives 1000, "none" gives 0. With numRefinements 2000, "some" gives 1000.
            switch (RefinementsShown.getValue(getRefinementsShown())) {
            case ALL:
                return getMaxNumRefinements();
            case NONE:
                return 0;
            case SOME:
            default:
                return Math.min(getNumRefinements(), getMaxNumRefinements());
            }
        } catch (IllegalArgumentException iae) {
            // An unrecognized mode falls back to the "some" limit instead of failing. validate is
            // where such a value is rejected.
            return Math.min(getNumRefinements(), getMaxNumRefinements());
        }
    }

    /**
     * Ensure properties of this configuration are valid.
     */
    void validate() throws CartridgeHandlerException {
        // The dimension id is required. Null and "" are both refused.
        if (getDimensionId() == null || getDimensionId().equals("")) {
            throw new CartridgeHandlerException("property: "
                    + DIMENSION_ID + " should not be null or an emtpy string");
        }

        try {
            // Called only for its exception, and the returned value is discarded.
            RefinementsShown.getValue(getRefinementsShown());
        } catch (IllegalArgumentException e) {
            throw new CartridgeHandlerException("\"all\", \"some\", and \"none\" are the only valid values for the property: "
                    + REFINEMENTS_SHOWN);
        }
    }
}
