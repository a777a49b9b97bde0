package com.midadex.ruleengine.util;

import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class for application of rules on search terms.
 * 
 * This class provides a standard set of triggers to apply for a search term.
 * These triggers can be used to determine which rules are applicable for a
 * search term
 * 
 */

public class SearchTermTriggersProvider {

    /**
     * The attribute name used for storing search tokens
     */
    public final static String SEARCH_TOKEN = "midadex:searchToken";

    /**
     * The attribute name used for storing stemmed search tokens
     */
    public final static String STEMMED_TOKEN = "midadex:stemmedToken";

    /**
     * The attribute name used for storing search token count
     */
    public final static String TOKEN_COUNT = "midadex:tokenCount";

    /**
     * The limit on the number of tokens
     */
    private static final int TOKEN_LIMIT = 10;

    /**
     * Returns the complete attribute set for a list of search token
     * 
     * @param tokens
     *            The search terms for which the predicates need to be generated
     * @param stemmed
     *            Whether to use stemmed attributes
     * @return The generated attributes
     */
    public static MultiMap<String, Rule.Value> getAttributes(
	    List<List<String>> tokens, boolean stemmed) {
	// Each outer list entry is one token position; the inner list holds that position's
	// alternative forms, all stored under the same key.
	MultiMap<String, Rule.Value> attributes = getAttributesForSearchTokens(
		tokens, stemmed);
	// The positional keys carry an "_<index>" suffix, so they never collide with the plain token
	// key filled above.
	attributes.putAll(getAttributesForTokenOrder(tokens, stemmed));
	// Counts positions, not forms: two tokens with three stems each give a count of 2.
	attributes.put(TOKEN_COUNT, new Rule.Value(tokens.size()));
	return attributes;
    }

    /**
     * Returns the complete attribute set for a list of search token
     * 
     * @param tokens
     *            The search terms for which the predicates need to be generated
     * @return The generated attributes
     */
    public static MultiMap<String, Rule.Value> getAttributes(
	    List<List<String>> tokens) {
	return getAttributes(tokens, true);
    }

    /**
     * Generates predicates for search token matches.
     * 
     * @param stemmed
     *            Whether to use stemmed attributes
     */
    private static MultiMap<String, Rule.Value> getAttributesForSearchTokens(
	    List<List<String>> tokens, boolean stemmed) {
	MultiMap<String, Rule.Value> attributes = new MultiMap<String, Rule.Value>();
	// The stemmed flag only picks the key name; the strings are stored as given.
	String key = stemmed ? STEMMED_TOKEN : SEARCH_TOKEN;
	for (List<String> token : tokens) {
	    for (String stem : token) {
		attributes.put(key, new Rule.Value(stem));
	    }
	}
	return attributes;
    }

    /**
     * Generates attributes for match search token exact and position.
     * 
     * @param stemmed
     *            Whether to use stemmed attributes
     */
    private static MultiMap<String, Rule.Value> getAttributesForTokenOrder(
	    List<List<String>> tokens, boolean stemmed) {
	MultiMap<String, Rule.Value> attributes = new MultiMap<String, Rule.Value>();
	String key = stemmed ? STEMMED_TOKEN : SEARCH_TOKEN;
	// Position i becomes key "<key>_i", for example the third token under stemmed keys is
	// "midadex:stemmedToken_2".
	for (int i = 0; i < tokens.size(); i++) {
	    for (String stem : tokens.get(i)) {
		attributes.put(key + "_" + i, new Rule.Value(stem));
	    }
	}
	return attributes;
    }

    public static void addClausesForMatchExact(
	    RuleBuilder.TriggerBuilder triggerBuilder, List<List<String>> tokens,
	    boolean stemmed) {
	MultiMap<String, Rule.Value> attributes = getAttributesForTokenOrder(
		tokens, stemmed);
	// One clause per position, each matching any of that position's forms; together with the count
	// clause this only fires when the whole query is the exact token sequence.
	for (String attributeName : attributes.keySet()) {
	    triggerBuilder.addClauseOfValues(attributeName, Rule.Operation.EQUALS,
		    new ArrayList<Rule.Value>(attributes.get(attributeName)));
	}
	// Without this clause a longer query that starts with the same tokens would also match.
	triggerBuilder.addClause(TOKEN_COUNT, Rule.Operation.EQUALS,
		new int[] { tokens.size() });
    }

    public static void addClauseForMatchAll(
	    RuleBuilder.TriggerBuilder triggerBuilder, List<List<String>> tokens,
	    boolean stemmed) {
	// Every clause uses the unsuffixed key, so position is ignored and each token may appear
	// anywhere in the query.
	String key = stemmed ? STEMMED_TOKEN : SEARCH_TOKEN;
	for (List<String> stems : tokens) {
	    triggerBuilder.addClause(key, Rule.Operation.EQUALS, stems);
	}
    }

    /**
     * Generates triggers for match search token exact and position. Note that
     * currently only up to 10 tokens are supported.
     * 
     * @param triggerTemplate
     *            The trigger each generated trigger is copied from
     * @param tokens
     *            The search terms for which the triggers are generated
     * @param stemmed
     *            Whether to use stemmed attributes
     * @return One trigger per possible phrase start position
     */
    public static List<RuleBuilder.TriggerBuilder> createTriggersForMatchPhrase(
	    RuleBuilder.TriggerBuilder triggerTemplate,
	    List<List<String>> tokens, boolean stemmed) {
	int tokenLength = tokens.size();
	if (tokenLength > TOKEN_LIMIT) {
	    // Phrases longer than TOKEN_LIMIT are cut to their first ten tokens; the rest are never
	    // matched.
	    tokenLength = TOKEN_LIMIT;
	}
	String key = stemmed ? STEMMED_TOKEN : SEARCH_TOKEN;
	List<RuleBuilder.TriggerBuilder> triggerBuilders = new ArrayList<RuleBuilder.TriggerBuilder>();
	// One trigger for each start offset that keeps the phrase inside the ten positions: a 3-token
	// phrase gives offsets 0 to 7, so 8 triggers; a 10-token phrase gives 1.
	for (int i = 0; i <= (TOKEN_LIMIT - tokenLength); i++) {
	    // Each trigger is a fresh copy of the template, so clauses added here stay out of the
	    // template and out of the other triggers.
	    RuleBuilder.TriggerBuilder phraseTrigger = new RuleBuilder.TriggerBuilder(
		    triggerTemplate);
	    for (int j = 0; j < tokenLength; j++) {
		List<String> stems = tokens.get(j);
		// Token j is shifted to position i + j, so the phrase can match at any offset in the
		// query.
		phraseTrigger.addClause(key + "_" + (i + j),
			Rule.Operation.EQUALS, stems);
	    }
	    triggerBuilders.add(phraseTrigger);
	}
	return triggerBuilders;
    }

}
