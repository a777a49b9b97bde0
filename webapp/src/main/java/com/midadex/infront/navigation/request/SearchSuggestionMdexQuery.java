package com.midadex.infront.navigation.request;

/**
 * An extension of an {@link MdexQuery}. The SearchSuggestionMdexQuery defines the search and navigation options to be
 * used with a search suggestion query.
 */
public class SearchSuggestionMdexQuery implements MdexQuery {
    /**
     * Both flags default to false, the Java default for boolean fields.
     */
    private boolean spellSuggestionEnabled;
    private boolean phraseSuggestionEnabled;

    /**
     * Gets whether the spell-check is enabled.
     *
     * @return <code>true</code> if the spell-check is enabled. The default is <code>false</code>.
     */
    public boolean isSpellSuggestionEnabled() {
        return spellSuggestionEnabled;
    }

    /**
     * Sets whether spell-check is enabled.
     *
     * @param enabled <code>true</code> if the spell-check is enabled. The default is <code>false</code>.
     */
    public void setSpellSuggestionEnabled(final boolean enabled) {
        spellSuggestionEnabled = enabled;
    }

    /**
     * Sets whether phrase suggestions are enabled.
     *
     * @param phraseSuggestionEnabled <code>true</code> if phrase suggestions are enabled. The default is
     * <code>false</code>.
     */
    public void setPhraseSuggestionEnabled(final boolean phraseSuggestionEnabled){
        this.phraseSuggestionEnabled = phraseSuggestionEnabled;
    }

    /**
     * Gets whether phrase suggestion is enabled.
     *
     * @return <code>true</code> if the phrase suggestions are enabled. The default is <code>false</code>.
     */
    public boolean isPhraseSuggestionEnabled(){
        return phraseSuggestionEnabled;
    }
}
