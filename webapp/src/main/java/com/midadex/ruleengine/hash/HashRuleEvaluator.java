package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.AuditResult;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleEvaluator;
import com.midadex.ruleengine.util.MultiMap;

import java.util.List;
import java.util.Map;

/**
 * Evaluates a set of rules matching a set of attribute/value pairs.
 */
public class HashRuleEvaluator<T> implements RuleEvaluator<T> {

    private final Index<T> index;

    /**
     * Initialize HashRuleEvaluator with provided index.
     *
     * @param index The index to use for rule evaluation.
     */
    HashRuleEvaluator(final Index index) {
        this.index = index;
    }

    /**
     * Get the rules whose conditions match the facts passed in.
     *
     * @param facts The facts to use for determining which rules to return.
     * @param maxRulesToReturn The maximum number of results to return.
     * @return The list of rules.
     */
    @Override
    public List<Rule<T>> evaluateRules(final MultiMap<String, Rule.Value> facts, int maxRulesToReturn) {
        // Evaluation needs at least one fact; empty input is rejected, not answered with an empty
        // list.
        if (null == facts || facts.isEmpty()) {
            throw new IllegalArgumentException("facts cannot be null or empty.");
        }

        // Zero or a negative limit means no limit.
        if (maxRulesToReturn <= 0) {
            maxRulesToReturn = Integer.MAX_VALUE;
        }

        // The index is the one saved when this evaluator was created; later saves build a new
        // index and do not affect it.
        return index.evaluateRules(facts, maxRulesToReturn).getRules();
    }

    /**
     * Get the rules whose conditions match the facts passed in.
     * strictFactKeys: Key names of facts that strict evaluation is required.
     *
     * @param facts The facts to use for determining which rules to return.
     * @param strictFactKeys Key names of facts that strict evaluation is required.
     * @return always null; auditing is not supported by this evaluator.
     */
	@Override
	public Map<Rule<T>,AuditResult> auditRules(final MultiMap<String, Rule.Value> facts, List<String> strictFactKeys) {
		// Callers must handle a null result.
		return null;
	}
}
