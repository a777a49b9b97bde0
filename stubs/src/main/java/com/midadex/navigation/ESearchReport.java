/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;
import java.util.List;

/** What the engine did with one record search: key, terms, mode, the words and suggestions. */
public class ESearchReport {

    /** A match mode. */
    public static final class Mode {
        private final String name;

        private Mode(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final Mode MODE_ALL = new Mode("matchall");
    public static final Mode MODE_ALL_ANY = new Mode("matchallany");
    public static final Mode MODE_ALL_PARTIAL = new Mode("matchallpartial");
    public static final Mode MODE_ANY = new Mode("matchany");
    public static final Mode MODE_BOOLEAN = new Mode("matchboolean");
    public static final Mode MODE_PARTIAL = new Mode("matchpartial");
    public static final Mode MODE_PARTIAL_MAX = new Mode("matchpartialmax");

    private final String key;
    private final String terms;
    private final Mode mode;
    final List<SearchTerm> searchTerms = new ArrayList<SearchTerm>();
    final List<ESearchAutoSuggestion> autoSuggestions = new ArrayList<ESearchAutoSuggestion>();
    final List<ESearchDYMSuggestion> dymSuggestions = new ArrayList<ESearchDYMSuggestion>();
    final List<SuggestedQuery> suggestedQueries = new ArrayList<SuggestedQuery>();
    final PropertyMap wordInterps = new PropertyMap();

    ESearchReport(String key, String terms, Mode mode) {
        this.key = key;
        this.terms = terms;
        this.mode = mode;
    }

    public String getKey() {
        return key;
    }

    public String getTerms() {
        return terms;
    }

    public Mode getMode() {
        return mode;
    }

    /** One per word of the terms. */
    public List<SearchTerm> getSearchTerms() {
        return searchTerms;
    }

    public List<ESearchAutoSuggestion> getAutoSuggestions() {
        return autoSuggestions;
    }

    public List<ESearchDYMSuggestion> getDYMSuggestions() {
        return dymSuggestions;
    }

    public List<SuggestedQuery> getSuggestedQueries() {
        return suggestedQueries;
    }

    /** Null: the engine keeps no vocabulary of word forms. */
    public Vocabulary getVocabulary() {
        return null;
    }

    public PropertyMap getWordInterps() {
        return wordInterps;
    }
}
