/*
 * A mutable holder for one search breadcrumb; every field starts null and is filled only through
 * setters that do no checks, and it meets the Breadcrumb contract by returning whatever remove
 * action was last set.
 */
package com.midadex.infront.cartridge.model;

import com.midadex.infront.navigation.model.MatchMode;

/**
 * This class holds all the information to display a breadcrumb for search
 * navigation.
 * 
 * @see com.midadex.infront.cartridge.model.Breadcrumb
 */
public class SearchBreadcrumb implements Breadcrumb {
    private NavigationAction removeAction;
    private String key;
    private String terms;
    private MatchMode matchMode;
    private String correctedTerms;

    public SearchBreadcrumb() {

    }

    /**
     * Returns null until setRemoveAction is called, because the no-argument constructor leaves it
     * unset.
     */
    @Override
    public NavigationAction getRemoveAction() {
        return removeAction;
    }

    public void setRemoveAction(NavigationAction removeAction) {
        this.removeAction = removeAction;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public MatchMode getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(MatchMode matchMode) {
        this.matchMode = matchMode;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getCorrectedTerms() {
        return correctedTerms;
    }

    /**
     * Writes only the corrected terms; the field set by setTerms stays untouched even though this
     * parameter is also named terms.
     */
    public void setCorrectedTerms(String terms) {
        this.correctedTerms = terms;
    }

}
