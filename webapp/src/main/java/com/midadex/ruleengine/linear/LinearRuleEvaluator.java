/*
 * Checks every rule in the given set, in the set's iteration order, against a map of facts. A rule
 * fires when any one of its triggers has all of its clauses satisfied. A clause is satisfied when
 * any fact value under the clause's key, compared with any clause value, meets the clause's
 * operation. evaluateRules returns fired rules up to a cap. auditRules instead maps each rule to a
 * fully or partially satisfied state, leaving out rules that failed on a strict fact key.
 */
package com.midadex.ruleengine.linear;

import com.midadex.ruleengine.AuditResult;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleEvaluator;
import com.midadex.ruleengine.util.MultiMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Linear, and non-optimized way to evaluate rules against a set of facts.
 */
public class LinearRuleEvaluator<T> implements RuleEvaluator<T> {

    /**
     * Held as passed in rather than copied, so the order of the returned rules follows this set's
     * iteration order.
     */
    private final Set<Rule<T>> rules;

    /**
     * Constructor
     * @param rules {@link Set} of {@link Rule}'s to compare facts against.
     */
    LinearRuleEvaluator(Set<Rule<T>> rules) {

        if (rules == null) {
            throw new IllegalArgumentException("Given list of rules cannot be null.");
        }
        this.rules = rules;
    }

    /** {@inheritDoc} */
    @Override
    public List<Rule<T>> evaluateRules(final MultiMap<String, Rule.Value> facts, int maxRulesToReturn) {

        final List<Rule<T>> triggeredRules = new ArrayList<Rule<T>>();
        if (maxRulesToReturn <= 0) {
            //use Max int
            maxRulesToReturn = Integer.MAX_VALUE;
        }

        for (Rule<T> currentRule : rules) {

            // Checked before each rule is tested, so with a cap of 2 the loop stops when it
            // reaches the rule after the second fired one.
            if (triggeredRules.size() == maxRulesToReturn) {
                return triggeredRules;
            }
            for (Rule.Trigger currentTrigger : currentRule.getTriggers()) {

                boolean isTriggerFired = true;
                for (Rule.Clause currentClause : currentTrigger.getClauses()) {

                    // A key with no facts gives null here, which isClauseSatisfied treats as
                    // unsatisfied.
                    if (!isClauseSatisfied(currentClause, facts.get(currentClause.getKey()))) {
                        isTriggerFired = false;
                        break;
                    }
                }

                if (isTriggerFired) {
                    triggeredRules.add(currentRule);
                    // One firing trigger is enough, so the rule is added once and its remaining
                    // triggers are skipped.
                    break;
                }
            }
        }

        return triggeredRules;
    }

    /** {@inheritDoc} */
    @Override
    public Map<Rule<T>, AuditResult> auditRules(final MultiMap<String, Rule.Value> facts, List<String> strictFacts) {

        final Map<Rule<T>, AuditResult> auditMap = new LinkedHashMap<Rule<T>, AuditResult>();

        for (Rule<T> currentRule : rules) {

            final Set<String> failingConditions = new HashSet<String>();

            boolean ruleConsidered = true;

            for (Rule.Trigger currentTrigger : currentRule.getTriggers()) {

                boolean triggerFired = true;
                for (Rule.Clause currentClause : currentTrigger.getClauses()) {
                    String clauseKey = currentClause.getKey();
                    // Only the first failing clause of each trigger is recorded, because of the
                    // break below.
                    if (!isClauseSatisfied(currentClause, facts.get(clauseKey))) {
                        triggerFired = false;
                        // break out as no point processing further clauses
                        if ((strictFacts == null) || !strictFacts.contains(clauseKey)) {
                            failingConditions.add(clauseKey);
                        } else {
                            // The key is listed as a strict fact, but it did not match, so we should return no
                            // result for this rule.
                            ruleConsidered = false;
                        }
                        break;
                    }
                }
                // A later firing trigger overrides any earlier strict-key failure and clears the
                // partial failures, so the rule counts as fully satisfied.
                if (triggerFired) {
                    // we are happy - found one fully satisfied trigger, so we can break from the for loop.
                    // clear failing conditions
                    failingConditions.clear();
                    ruleConsidered = true;
                    break;
                }
            }

            // A rule with no triggers stays considered with no failures and is reported as fully
            // satisfied, although evaluateRules never fires it.
            if (ruleConsidered) {
                AuditResult.AuditState auditState = AuditResult.AuditState.FULLY_SATISFIED;
                if (!failingConditions.isEmpty()) {
                    auditState = AuditResult.AuditState.PARTIALLY_SATISFIED;
                }
                final AuditResult auditResult = new AuditResult(auditState, null);
                auditMap.put(currentRule, auditResult);
            }
        }
        return auditMap;
    }


    /**
     * Returns false for a null fact set, an empty fact set or a clause with no values, since
     * satisfied starts false and no comparison runs.
     */
    private boolean isClauseSatisfied(final Rule.Clause clause, final Set<Rule.Value> factsByClauseKey) {

        if (factsByClauseKey == null) {
            // there are no facts specified for this particular clause key
            return false;
        }
        boolean satisfied = false;

        for (Rule.Value clauseValue : clause.getValues()) {

            for (Rule.Value factValue : factsByClauseKey) {
                // The fact value is on the left, so GREATER_THAN means fact above clause value.
                // For example, clause GREATER_THAN 10 with facts {5, 12}: 5 against 10 is negative
                // and fails, then 12 against 10 is positive and returns true.
                int comparisonResult = factValue.compareTo(clauseValue);

                switch (clause.getOperation()) {
                case EQUALS:
                    satisfied = (comparisonResult == 0);
                    break;

                case GREATER_THAN:
                    satisfied = (comparisonResult > 0);
                    break;

                case LESS_THAN:
                    satisfied = (comparisonResult < 0);
                    break;

                case NOT_EQUALS:
                    satisfied = (comparisonResult != 0);
                    break;

                case GREATER_THAN_OR_EQUALS:
                    satisfied = (comparisonResult >= 0);
                    break;

                case LESS_THAN_OR_EQUALS:
                    satisfied = (comparisonResult <= 0);
                    break;
                default:
                    //this should never happen
                    throw new IllegalArgumentException("Unknown operation: " + clause.getOperation() +
                                                       " specified for clause: " + clause);
                }

                if (satisfied) {
                    return true;
                }
            }
        }

        // Reached only when every pair failed, so this is false whenever it is returned.
        return satisfied;
    }

}
