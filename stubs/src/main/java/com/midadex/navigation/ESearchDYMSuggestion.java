/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A "did you mean" suggestion: other terms and how many records they would match. */
public class ESearchDYMSuggestion {

    private final String terms;
    private final long numMatchingResults;
    private final boolean spellingCorrection;
    private final boolean automaticPhrasing;

    ESearchDYMSuggestion(String terms, long numMatchingResults, boolean spellingCorrection,
            boolean automaticPhrasing) {
        this.terms = terms;
        this.numMatchingResults = numMatchingResults;
        this.spellingCorrection = spellingCorrection;
        this.automaticPhrasing = automaticPhrasing;
    }

    public String getTerms() {
        return terms;
    }

    public long getNumMatchingResults() {
        return numMatchingResults;
    }

    public boolean didSuggestionIncludeSpellingCorrection() {
        return spellingCorrection;
    }

    public boolean didSuggestionIncludeAutomaticPhrasing() {
        return automaticPhrasing;
    }
}
