package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.Rule;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An Attribute is a key-value pair of a fact.
 */
public class Attribute {

    /**
     * Id for the attribute.
     */
    private final String id;

    /**
     * List of conditions that will be necessary to evaluate a rule.
     */
    private final SortedSet<Condition> conditions;

    /**
     * The lowest priority value of rules corresponds to the 'conditions' in the Attribute.
     */
    private int lowestPriorityValue = Integer.MAX_VALUE;

    /**
     * Creates an Attribute with conditions sorted by trigger id.
     * @param id The key-value pair.
     */
    Attribute(final String id) {
        this.id = id;
        // Conditions with the same trigger id compare equal here, so the set keeps only the first
        // condition added per trigger id; a later one with another clause or value is silently
        // dropped.
        conditions = new TreeSet<Condition>(TRIGGER_ID_COMPARATOR);
    }

    /**
     * Creates an Attribute with conditions sorted by provided comparator.
     * @param id The key-value pair.
     * @param conditionsComparator The comparator to sort conditions.
     */
    Attribute(final String id, final Comparator<Condition> conditionsComparator) {
        this.id = id;
        conditions = new TreeSet<Condition>(conditionsComparator);
    }

    // The default comparator used for sorting conditions.
    final static Comparator<Condition> TRIGGER_ID_COMPARATOR = new Comparator<Condition>() {
        @Override
        public int compare(final Condition firstCondition, final Condition secondCondition) {
            // The difference is collapsed to -1, 0 or 1 because a long cannot be returned as an
            // int; ids far apart in sign can still overflow the subtraction.
            long diff = firstCondition.getTriggerId() - secondCondition.getTriggerId();

            if (diff < 0) {
                return -1;
            }
            if (diff > 0) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Helper method to add a Condition.
     *
     * @param triggerId The trigger id for which this condition belongs.
     * @param clauseId Indicates which disjunction this condition belongs to.
     * @param isPositive Indicates if this is a positive or negative condition.
     * @param value The object value.
     * @param rule The Rule from which this condition originated.
     */
    void addCondition(final long triggerId, final int clauseId, final boolean isPositive, final Rule.Value value,
                      final Rule rule) {
        Condition newCondition = new Condition(triggerId, clauseId, isPositive, value, rule);
        // The priority is tracked even when the set rejects the condition as a duplicate, so the
        // lowest value can come from a rule with no stored condition.
        conditions.add(newCondition);
        // Lower value wins; with no conditions added the value stays Integer.MAX_VALUE.
        if (rule.getPriority() < lowestPriorityValue) {
            lowestPriorityValue = rule.getPriority();
        }
    }

    /**
     * Returns the conditions for this Attribute.
     *
     * @return a SortedSet of conditions
     */
    public SortedSet<Condition> getConditions() {
        // The live set is returned, so callers that change it change this Attribute.
        return conditions;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(id);
        result.append(", lowestPriorityValue:").append(lowestPriorityValue);
        return result.toString();
    }

    /**
     * Returns the priority lowestPriority value corresponding to the conditions for this Attribute.
     * @return priority value of the Rule with lowest priority value corresponding to the conditions for this Attribute.
     */
    public int getLowestPriorityValue() {
        return lowestPriorityValue;
    }
}
