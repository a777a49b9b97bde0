/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.List;
import java.util.Map;

/** Word forms known to the engine. */
public class Vocabulary {

    private final Map<String, List<Lemma>> lemmas;

    Vocabulary(Map<String, List<Lemma>> lemmas) {
        this.lemmas = lemmas;
    }

    public List<Lemma> getLemmas(String word) {
        return lemmas.get(word);
    }
}
