package com.midadex.infront.navigation.request;

/**
 * An extension of an {@link MdexQuery}. The ShowAllRefinementsMdexQuery defines the search and navigation
 * options to be used with a show all refinements query.
 */
public class ShowAllRefinementsMdexQuery implements MdexQuery {
    private boolean whyPrecedenceRuleFiredEnabled;
    /**
     * Defaults to true, unlike the why-precedence flag, which starts false.
     */
    private boolean alwaysExpandRefinements = true;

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
     * Gets whether to always expand refinements, even if adding them would result in no
     * records. Default is <code>true</code>.
     *
     * @return The value of alwaysExpandRefinements property.
     */
    public boolean getAlwaysExpandRefinements() {
        return alwaysExpandRefinements;
    }

    /**
     * Sets whether to always expand refinements, even if adding them would result in no
     * records.
     *
     * @param alwaysExpandRefinements value true means to expand the refinements, otherwise not.
     */
    public void setAlwaysExpandRefinements(final boolean alwaysExpandRefinements) {
        this.alwaysExpandRefinements = alwaysExpandRefinements;
    }
}
