/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Terms the engine searched for in place of the ones given. */
public class ESearchAutoSuggestion {

    private final String terms;
    private final boolean spellingCorrection;
    private final boolean automaticPhrasing;

    ESearchAutoSuggestion(String terms, boolean spellingCorrection, boolean automaticPhrasing) {
        this.terms = terms;
        this.spellingCorrection = spellingCorrection;
        this.automaticPhrasing = automaticPhrasing;
    }

    public String getTerms() {
        return terms;
    }

    public boolean didSuggestionIncludeSpellingCorrection() {
        return spellingCorrection;
    }

    public boolean didSuggestionIncludeAutomaticPhrasing() {
        return automaticPhrasing;
    }
}
