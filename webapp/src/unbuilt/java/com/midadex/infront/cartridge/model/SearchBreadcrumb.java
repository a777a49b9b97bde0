package com.midadex.infront.cartridge.model;

import com.midadex.infront.navigation.model.MatchMode;

/**
 * Represents a search keyword that is part of the bread crumbs.
 */
public class SearchBreadcrumb implements Breadcrumb {
    private NavigationAction removeAction;
    private String           key;
    private String           terms;
    private MatchMode        matchMode;
    private String           correctedTerms;

    /**
     * @return An action that when followed removes this bread crumb.
     */
    public NavigationAction getRemoveAction() {
        return removeAction;
    }

    /**
     * Sets the remove action of this bread crumb.
     * @param removeAction - The remove action.
     */
    public void setRemoveAction(NavigationAction removeAction) {
        this.removeAction = removeAction;
    }
    
    /**
     * @return The key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the key
     * @param key - The key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return The match mode.  See {@link MatchMode MatchMode} for details.
     */
    public MatchMode getMatchMode() {
        return matchMode;
    }

    /**
     * Sets the match mode, a {@link MatchMode MatchMode} value.
     * @param matchMode - The match mode.
     */
    public void setMatchMode(MatchMode matchMode) {
        this.matchMode = matchMode;
    }

    /**
     * @return The terms (keyword) of this search.
     */
    public String getTerms() {
        return terms;
    }

    /**
     * Sets the search terms.
     * @param terms - The terms
     */
    public void setTerms(String terms) {
        this.terms = terms;
    }

    /**
     * @return The corrected terms.
     */
    public String getCorrectedTerms() {
        return correctedTerms;
    }

    /**
     * Sets the corrected terms.
     * @param terms the corrected terms
     */
    public void setCorrectedTerms(String terms) {
        this.correctedTerms = terms;
    }
}
