package com.midadex.ruleengine.linear;

import com.midadex.ruleengine.PriorityComparator;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleEvaluator;
import com.midadex.ruleengine.RuleSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Wrapper set of rules implementation; only the main workspace is considered.
 * Create a RuleEvaluator and use it to evalutate rules, note the current evaluation is linear and
 * returns results in the order given by the rule comparator.
 */
public class LinearRuleSet<T> implements RuleSet<T> {

    private volatile Set<Rule<T>> modifiableRules = null;
    private volatile Set<Rule<T>> unmodifiableRules = null;

    private Comparator<Rule<?>> rulesetComparator;

    private static final String MAIN_WORKSPACE = "";

    /** Creates a rule set ordered by {@link PriorityComparator}. */
    public LinearRuleSet(Set<Rule<T>> rules) {
        // Defaults to PriorityComparator ordering.
        this(rules, new PriorityComparator());
    }

    /** Creates a rule set ordered by the given comparator. */
    public LinearRuleSet(Set<Rule<T>> rules, Comparator<Rule<?>> ruleComparator) {
        if (rules == null) {
            throw new IllegalArgumentException("List of rules cannot be null.");
        }
        if (ruleComparator == null) {
            throw new IllegalArgumentException("Comparator cannot be null");
        }
        this.rulesetComparator = ruleComparator;

        modifiableRules = new HashSet<Rule<T>>();

        modifiableRules.addAll(rules);
        // Evaluators get the sorted read-only snapshot; updates replace the reference instead of
        // mutating it.
        unmodifiableRules = getSortedUnmodifiableRules();
    }

    /** {@inheritDoc} */
    @Override
    public RuleEvaluator getRuleEvaluator() {
        return new LinearRuleEvaluator(unmodifiableRules);
    }

    /** {@inheritDoc} */
    @Override
    public void update(final Map<String, Set<Rule<T>>> rulesToAdd,
                       final Map<String, Set<String>> idsToDelete,
                       final Set<String> workspacesToDelete) {

        // get main workspace updates only
        Set<Rule<T>> mainRulesToAdd = rulesToAdd.get(MAIN_WORKSPACE);
        if (mainRulesToAdd == null) {
            mainRulesToAdd = new HashSet<Rule<T>>();
        }

        Set<String> mainIdsToDelete = idsToDelete.get(MAIN_WORKSPACE);
        if (mainIdsToDelete == null) {
            mainIdsToDelete = new HashSet<String>();
        }

        // Empty mainline changes skip the rebuild; workspace entries are ignored entirely.
        if (!mainRulesToAdd.isEmpty() || !mainIdsToDelete.isEmpty()) {
            update(mainRulesToAdd, mainIdsToDelete);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void update(final Set<Rule<T>> rulesToAdd, final Set<String> idsToDelete) {

        // First remove the deleted rules
        for (String id: idsToDelete) {
            // This builds a probe rule carrying only the id, so removal relies on Rule equality
            // using the id.
            Rule<T> deletedRule = new Rule<T>(id, null, 0, null);
            modifiableRules.remove(deletedRule);
        }
        // now add rules
        for (Rule<T> rule: rulesToAdd) {
            // The existing equal rule is removed first because add() keeps the old element when an
            // equal one is present.
            if (modifiableRules.contains(rule)) {
                modifiableRules.remove(rule);
            }
            modifiableRules.add(rule);
        }

        unmodifiableRules = getSortedUnmodifiableRules();
    }

    /** {@inheritDoc} */
    @Override
    public void save() {
        // no op, updates are real rather than stored and can't be rolled back
    }

    /** {@inheritDoc} */
    @Override
    public void rollback() {
        // no op, updates are real, rather than stored and hence can't be rolled back
    }
    
    private Set<Rule<T>> getSortedUnmodifiableRules() {
    	// The TreeSet keeps only one of any rules the comparator ranks as equal.
    	Set<Rule<T>> sortedRuleSet = new TreeSet<Rule<T>>(rulesetComparator);
    	sortedRuleSet.addAll(modifiableRules);
        return Collections.unmodifiableSet(sortedRuleSet);
    }

}
