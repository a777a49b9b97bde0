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
     * rules and then merge changes.
     *
     * @param rulesToAdd map of workspace id to the rules to add (or replace) in that workspace
     * @param idsToDelete map of workspace id to the ids of the rules to delete from that workspace
     * @param workspacesToDelete the ids of the workspaces to delete
     */
    void update(Map<String, Set<Rule<T>>> rulesToAdd, Map<String, Set<String>> idsToDelete, Set<String> workspacesToDelete);

    /**
     * Updates and builds a rule evaluator used in determining the set of fired rules
     * used at runtime.  The evaluator is built incrementally using an existing set of
     * rules and then merge changes.
     *
     * @param rulesToAdd the rules to add (or replace)
     * @param idsToDelete the ids of the rules to delete
     */
    void update(Set<Rule<T>> rulesToAdd, Set<String> idsToDelete);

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
