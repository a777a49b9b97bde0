package com.midadex.infront.navigation.request;

import com.midadex.infront.navigation.model.DvalSpec;
import com.midadex.infront.navigation.util.EqualsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The RefinementMdexQuery provides data to be used when generating a request to retrieve dimension refinements for
 * a query.
 */
public class RefinementMdexQuery implements MdexQuery{

    /**
     * The lists start empty and are never null here. sortType starts as DISABLED, and
     * numRefinements starts as null, meaning unset.
     */
    private String dimensionId;
    private List<DvalSpec> boostedDvals = new ArrayList<DvalSpec>();
    private List<DvalSpec> buriedDvals = new ArrayList<DvalSpec>();
    private RefinementSortType sortType = RefinementSortType.DISABLED;
    private Integer numRefinements = null;
    private boolean whyPrecedenceRuleFiredEnabled = false;

    /**
     * The types of sorting the MDEX Engine can perform on the retrieved refinements.
     */
    public static enum RefinementSortType {
        /**
         * Performs static sorting on the retrieved refinements.
         */
        STATIC,
        /**
         * Performs dynamic sorting on the retrieved dimensions.
         */
        DYNAMIC,
        /**
         * Performs the default type of sorting on the retrieved dimensions.
         */
        DEFAULT,
        /**
         * Performs no sorting on the retrieved dimensions.
         */
        DISABLED
    }

    /**
     * The default constructor. Constructs a RefinementMdexQuery instance.
     */
    public RefinementMdexQuery() {
    }

    /**
     * A constructor that accepts a string that represents the dimension to be used to retrieve refinements.
     *
     * @param dimensionId The ID of the dimension to retrieve refinements from.
     */
    public RefinementMdexQuery(final String dimensionId) {
        // Only sets the ID. The other fields keep the defaults from their declarations.
        this.dimensionId = dimensionId;
    }

    /**
     * Determines if <nobr>MDEX Engine</nobr> "Why Precedence Rule Fired" explanations are enabled.
     *
     * @return <code>true</code> if Why Precedence Rule Fired is enabled.
     */
    public boolean isWhyPrecedenceRuleFiredEnabled() {
        return whyPrecedenceRuleFiredEnabled;
    }

    /**
     * Sets whether <nobr>MDEX Engine</nobr> "Why Precedence Rule Fired" explanations are enabled.
     *
     * @param whyPrecedenceRuleFiredEnabled Set <code>true</code> to enable Why Precedence Rule Fired.
     */
    public void setWhyPrecedenceRuleFiredEnabled(final boolean whyPrecedenceRuleFiredEnabled) {
        this.whyPrecedenceRuleFiredEnabled = whyPrecedenceRuleFiredEnabled;
    }

    /**
     * Gets the ID for the dimension to be queried for refinements.
     *
     * @return The ID of the dimension to be queried for refinements.
     */
    public String getDimensionId() {
        return dimensionId;
    }

    /**
     * Sets the ID for the dimension to be queried for refinements.
     *
     * @param dimensionId The ID of the dimension to be queried for refinements.
     */
    public void setDimensionId(final String dimensionId) {
        this.dimensionId = dimensionId;
    }

    /**
     * Gets all of the dimension values to be prioritized for refinements.
     *
     * @return All of the dimension values to be prioritized for refinements.
     */
    public List<DvalSpec> getBoostedDvals() {
        // Returns the live list, so a caller's changes to it alter this query.
        return boostedDvals;
    }

    /**
     * Sets all of the dimension values to be prioritized for refinements.
     *
     * @param boostedDvals All of the dimension values to be prioritized for refinements.
     */
    public void setBoostedDvals(final List<DvalSpec> boostedDvals) {
        // A null argument empties the current list instead of storing null, so getBoostedDvals
        // never returns null. The list is cleared in place, so any caller still holding it sees it
        // emptied.
        if (boostedDvals == null) {
            this.boostedDvals.clear();
            return;
        }
        // A non-null list is stored by reference and is not copied.
        this.boostedDvals = boostedDvals;
    }

    /**
     * Gets all of the dimension values to be deprioritized for refinements.
     *
     * @return All of the dimension values to be deprioritized for refinements.
     */
    public List<DvalSpec> getBuriedDvals() {
        return buriedDvals;
    }

    /**
     * Sets all of the dimension values to be deprioritized for refinements.
     *
     * @param buriedDvals All of the dimension values to be deprioritized for refinements.
     */
    public void setBuriedDvals(final List<DvalSpec> buriedDvals) {
        // Same rule as for boosted values: null empties the current list in place, so the getter
        // never returns null.
        if (buriedDvals == null) {
            this.buriedDvals.clear();
            return;
        }
        this.buriedDvals = buriedDvals;
    }

    /**
     * Gets the number of dimension values to retrieve for refinements.
     *
     * @return the number of dimension values to retrieve for refinements.
     */
    public Integer getNumRefinements() {
        return numRefinements;
    }

    /**
     * Sets the number of dimension values to retrieve for refinements.
     *
     * @param numRefinements The number of dimension values to retrieve for refinements.
     */
    public void setNumRefinements(final Integer numRefinements) {
        // Boxed Integer, so null can stand apart from 0.
        this.numRefinements = numRefinements;
    }

    /**
     * Get the type of sorting that will be performed on the retrieved dimension values.
     *
     * @return the type of sorting that will be performed on the retrieved dimension values.
     */
    public RefinementSortType getSortType() {
        return sortType;
    }

    /**
     * Sets the type of sorting that will be performed on the retrieved dimension values.
     *
     * @param sortType The type of sorting that will be performed on the retrieved dimension values.
     */
    public void setSortType(final RefinementSortType sortType) {
        // No null check, so null can be stored here in place of the DISABLED default.
        this.sortType = sortType;
    }

    /**
     * Returns <code>true</code> if this {@link RefinementMdexQuery} object is equal to the object referred to by the
     * <code>obj</code> argument.
     *
     * @param obj Another object with which to compare.
     * @return <code>true</code> if both objects contain the same values, or <code>false</code> otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }

        // The exact class check just above makes this cast always succeed.
        final RefinementMdexQuery that = (RefinementMdexQuery) obj;

        // Uses the same six fields as hashCode, although the two methods process them in a
        // different order. Both must be kept in step when fields are added.
        return EqualsUtil.equals(dimensionId, that.dimensionId) &&
            EqualsUtil.equals(boostedDvals, that.boostedDvals) &&
            EqualsUtil.equals(buriedDvals, that.buriedDvals) &&
            EqualsUtil.equals(numRefinements, that.numRefinements) &&
            EqualsUtil.equals(sortType, that.sortType) &&
            isWhyPrecedenceRuleFiredEnabled() == that.isWhyPrecedenceRuleFiredEnabled();
    }

    /**
     * Returns a hash code for this RefinementMdexQuery instance.
     *
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + EqualsUtil.hashCode(dimensionId);
        result = 37 * result + EqualsUtil.hashCode(boostedDvals);
        result = 37 * result + EqualsUtil.hashCode(buriedDvals);
        result = 37 * result + EqualsUtil.hashCode(numRefinements);
        // The order differs from equals, which changes the hash value but not its consistency with
        // equals.
        result = 37 * result + EqualsUtil.hashCode(whyPrecedenceRuleFiredEnabled);
        result = 37 * result + EqualsUtil.hashCode(sortType);
        return result;
    }

}
