package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.AuditResult;
import com.midadex.ruleengine.Rule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * This is a PriorityQueue based Result implementation that is used internally by rule engine to keep track of {@link com.midadex.ruleengine.Rule}s that are valid under the current context.
 *
 * @param <T> The context type passed into the {@link com.midadex.ruleengine.RuleEngine} 
 */
public class Result<T> {
    private final Comparator<Rule> priorityComparator;
    private final NoDuplicatesPriorityQueue<Rule> includedRules;
    private Map<String, AuditResult> includedRulesAuditDetails = new HashMap<String, AuditResult>();
    private final int maxRulesToReturn;

    /**
     * Constructs a result
     *
     * @param maxRulesToReturn Maximum number of {@link com.midadex.ruleengine.Rule}s to return
     * @param priorityComparator Priority comparator used to compare the priority of {@link com.midadex.ruleengine.Rule}s
     */
    Result(int maxRulesToReturn, Comparator<Rule<T>> priorityComparator) {
        this.maxRulesToReturn = maxRulesToReturn;

        //use the reverse comparator of the original one for the queue
        this.priorityComparator = new Comparator<Rule>() {
            public int compare(Rule o1, Rule o2) {
                return priorityComparator.compare(o2, o1);
            }
        };
        //set the initial capacity
        int initialCapacity = (maxRulesToReturn < 5) ? maxRulesToReturn : 5;
        includedRules = new NoDuplicatesPriorityQueue<Rule>(initialCapacity, this.priorityComparator);
    }


    /**
     * Adds a {@link com.midadex.ruleengine.Rule} to the Result
     *
     * @param rule the {@link com.midadex.ruleengine.Rule} to be added
     */
    public void offer(Rule<T> rule) {
        offer(rule, new AuditResult(AuditResult.AuditState.FULLY_SATISFIED, null));
    }

    /**
     * Adds a {@link com.midadex.ruleengine.Rule}along with audit details to the Result
     *
     * @param rule            the {@link com.midadex.ruleengine.Rule} to be added
     * @param auditResult result information
     */
    public void offer(Rule<T> rule, AuditResult auditResult) {
        // The queue ignores a rule it already holds, so the same rule reached through several
        // triggers counts only once.
        includedRules.offer(rule);

        // if the rule is already in the list, don't overwrite the details unless the new one is fully satisfied
        if (!includedRulesAuditDetails.containsKey(rule.getId()) || AuditResult.AuditState.FULLY_SATISFIED.equals(auditResult.getState())) {
            includedRulesAuditDetails.put(rule.getId(), auditResult);
        }
        if (includedRules.size() > maxRulesToReturn) {
            Rule removedRule = includedRules.remove();
            includedRulesAuditDetails.remove(removedRule.getId());
        }
    }

    /**
     * Gets the priority value of the highest priority rule that are being included in the result
     *
     * @return The highest priority value
     */
    public int getHighestPriorityValue() {
        if (includedRules.isEmpty()) {
            // An empty result reports MAX_VALUE, so any candidate passes the priority check in
            // evaluate.
            return Integer.MAX_VALUE;
        }
        return includedRules.peek().getPriority();
    }

    /**
     * Gets the rules included as a sorted list
     *
     * @return Rules included as a sorted list
     */
    public List<Rule<T>> getRules() {
        int noOfRulesFired = includedRules.size();
        //create a new list with capacity of the size of included rules
        List<Rule<T>> rules = new ArrayList<Rule<T>>(noOfRulesFired);
        while (noOfRulesFired > 0) {
            // Polling yields the weakest rule first. Inserting each at index 0 leaves the list
            // strongest first, and the queue is empty afterwards.
            rules.add(0, includedRules.poll());
            noOfRulesFired--;
        }
        return rules;
    }

    /**
     * Gets auditedRules (both matching and not) included as a sorted list
     *
     * @return Audited Rules included as a sorted list
     */
    public Map<Rule<T>, AuditResult> getAuditResults() {
        Map<Rule<T>, AuditResult> auditMap = new LinkedHashMap<Rule<T>, AuditResult>();

        // getRules drains the queue, so after this call both methods return nothing.
        for (Rule<T> r : getRules()) {
            auditMap.put(r, includedRulesAuditDetails.get(r.getId()));
        }
        return auditMap;
    }

    /**
     * Gets that size of the included rules
     *
     * @return The size of the included rules
     */
    public int size() {

        return includedRules.size();
    }

    /**
     * Gets the maximum number of rules to return
     *
     * @return The maximum number of rules to return
     */
    public int getMaxRulesToReturn() {
        return maxRulesToReturn;
    }

    public class NoDuplicatesPriorityQueue<E> extends PriorityQueue<E> {
        public NoDuplicatesPriorityQueue() {
        }

        public NoDuplicatesPriorityQueue(int initialCapacity) {
            super(initialCapacity);
        }

        public NoDuplicatesPriorityQueue(int initialCapacity,
                                         Comparator<? super E> comparator) {
            super(initialCapacity, comparator);
        }

        @Override
        public boolean offer(E e) {
            boolean isOffered = false;
            // contains relies on Rule.equals and is a linear scan, so each offer costs time
            // proportional to the queue size.
            if (!super.contains(e)) {
                isOffered = super.offer(e);
            }
            return isOffered;
        }
    }
}
