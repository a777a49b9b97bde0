package com.midadex.content.core.entity;

import com.midadex.store.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Maps input tokens to normalized values, for use in search navigation state in
 * place of input tokens.
 */
public class TokenNormalizer {
    /**
     * Pairs one input token with the normalized terms that replace it.
     */
    public static class SearchTermExpansion {
        private String token;
        private List<String> normalizedTerms;

        public SearchTermExpansion(Node searchTermExpansionNode) {
            // A null node or a node with no properties leaves both token and terms null, not
            // empty.
            if(searchTermExpansionNode!= null){
                // the first property name is the token, its value holds the normalized terms
                Iterator iterator = searchTermExpansionNode.getProperties().keySet().iterator();
                if (iterator.hasNext()) {
                    this.token = (String) iterator.next();
                    // The property value must be an Object array of Strings; another type fails
                    // with ClassCastException, and a missing value fails with NullPointerException
                    // in the loop.
                    Object[] searchTermsObjArr = (Object[]) searchTermExpansionNode.getTypedProperty(this.token);
                    this.normalizedTerms = new ArrayList<String>();
                    for(Object searchTermObj: searchTermsObjArr){
                        this.normalizedTerms.add((String)searchTermObj);
                    }
                }
            }
        }

        public String getToken() {
            return token;
        }

        public List<String> getNormalizedTerms() {
            return normalizedTerms;
        }
    }

    public static final String SEARCH_TERM_EXPANSIONS = "searchTermExpansions";

    /**
     * Creates search term expansions object, by reading the relevant portion of
     * the Midadex server node.
     */
    public static List<SearchTermExpansion> extractSearchTermExpansions(Node nodeWithSearchTerm) {
        List<SearchTermExpansion> searchTermExpansions = new ArrayList<SearchTermExpansion>();
        // Missing or empty expansion nodes yield an empty list, never null.
        if (nodeWithSearchTerm.hasNode(SEARCH_TERM_EXPANSIONS)) {
            Node expansionNode = nodeWithSearchTerm.getNode(SEARCH_TERM_EXPANSIONS);
            if (expansionNode.hasNodes()) {
                List<String> indices = new ArrayList<String>(expansionNode.getNodes().keySet());
                // Child names are array indices: shorter names first, so "2" comes before "10".
                Collections.sort(indices,
                        Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
                for (String index : indices) {
                    searchTermExpansions.add(new SearchTermExpansion(expansionNode.getNode(index)));
                }
            }
        }
        return searchTermExpansions;
    }
}
