/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A stem of a word. */
public class Lemma {

    private final String stem;

    Lemma(String stem) {
        this.stem = stem;
    }

    public String getStem() {
        return stem;
    }
}
