package com.midadex.ruleengine;

import com.midadex.ruleengine.util.MultiMap;

import java.util.List;
import java.util.Map;

/**
 * Evaluates a defined set of rules with a specific payload type T.
 * Rules must be loaded into a rule set before being used here.
 *
 */
public interface RuleEvaluator<T> {

    /**
     * Evaluates a set of rules based on incoming parameters.  The parameter values
     * map contains the values that are used to determine if any rule fires ({@link Rule}).
     * The rules are returned as a sorted list based on priority.  The highest
     * priority rule is first.
     * <p>
     * The optional maxRules specifies the maximum number of rules returned.  A zero
     * value indicates that any number of rules may be returned.
     *
     * @param params contains the parameters to determine if a rule should fire.
     * @param maxRules specifies the maximum number of rules returned
     * @return list of rules, null if no rules are found which match the request
     */
    List<Rule<T>> evaluateRules(MultiMap<String, Rule.Value> params, int maxRules);

    /**
     * Audits a set of rules based on incoming parameters.  The parameter values
     * map contains the values that are used to determine if any rules fire ({@link Rule}).  For
     * each rule, the clauses for the rule are evaluated.  The number of satisfied clauses
     * determines the rule's degree of satisfaction (see AuditResult.AuditState).
     * <p>
     * The optional clauseorders parameter is used to check which clauses of the rule are satisfied
     * before others.  This is mostly used for optimization, and ties can result without this ordering
     * information, which means certain clauses will appear to be satisfied when their names are
     * compared in the AuditResult object.  If the clauseorder parameter is empty or null, then
     * the order of clause checks is based on clause name ordering.
     *
     * @param params contains the parameters to determine if a rule should fire.
     * @param clauseOrders contains ordering of specific clauses in a rule, used for preferring certain clauses when evaluating rules
     * @return map of rules to their audit results
     */
    Map<Rule<T>, AuditResult> auditRules(MultiMap<String, Rule.Value> params, List<String> clauseOrders);
}
