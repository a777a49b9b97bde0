package com.midadex.ruleengine;

import java.util.Map;
import java.util.Set;

/**
 * RuleSet defines the complete set of rules that is used by the rule
 * engine.  It contains functionality to update the evaluator used by the engine
 * as well as the set of rules known to the engine.
 */
public interface RuleSet<T> {

    /**
     * Updates and builds a rule evaluator used in determining the set of fired rules
     * used at runtime.  The evaluator is built incrementally using an existing set of
     * rules and then merge changes, along with a rule priority specification.
     *
     * @param oldRules contains a sorted set of currently stored rules
     * @param changes contains the changes including any rules that were updated
     * @param priorityRules the ordered set of rules in priority order
     */
    void update(Map<String, Set<Rule<T>>> oldRules, Map<String, Set<String>> changes, Set<String> priorityRules);

    /**
     * Updates and builds a rule evaluator used in determining the set of fired rules
     * used at runtime.  The evaluator is built incrementally using an existing set of
     * rules and then merge changes, along with a rule priority specification.
     *
     * @param rules contains a sorted set of currently stored rules
     * @param priorityRules the ordered set of rules in priority order
     */
    void update(Set<Rule<T>> rules, Set<String> priorityRules);

    /**
     * Updates the current rule enigne to use the updated rules.
     */
    void save();

    /**
     * Removes the current rule engine rules and replaces with the previous
     * set.
     */
    void rollback();

    /**
     * Retrieves the rule evaluator for the current rule set.
     *
     * @return rule evaluator initialized for the current rule set
     */
    RuleEvaluator<T> getRuleEvaluator();
}
