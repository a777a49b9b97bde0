package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.Rule;

/**
 * A condition is an attribute value.
 */
public class Condition {

    /**
     * Id of the conjunction to which this condition belongs.
     */
    private final long triggerId;

    /**
     * Indicates which disjunction this condition belongs to.
     */
    private final int clauseId;

    /**
     * Indicates if this is a positive or negative condition.
     */
    private final boolean isPositive;

    /**
     * The value for this condition. For example, in age=34, 34 is a condition value.
     */
    private final Rule.Value value;

    /**
     * The rule from which this condition originated.
     */
    private final Rule rule;


    /**
     * Creates a Condition.
     * @param triggerId The trigger id for which this condition belongs.
     * @param clauseId Indicates which disjunction this condition belongs to.
     * @param isPositive Indicates if this is a positive or negative condition.
     * @param value The object value.

     * @param rule The Rule from which this condition originated.
     */
    Condition(final long triggerId, final int clauseId, final boolean isPositive, final Rule.Value value,
              final Rule rule) {
        this.triggerId = triggerId;
        this.clauseId = clauseId;
        this.isPositive = isPositive;
        this.value = value;
        this.rule = rule;
    }

    /**
     * Generates a hash for this object.
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Hashing on the trigger id alone stays consistent with equals, which also requires equal
        // trigger ids; conditions of one trigger share a bucket.
        return Long.valueOf(triggerId).hashCode();
    }

    /**
     * Compares this condition to an object to determine equality.
     * @param anObject The object to compare to.
     * @return if the objects are equal
     */
    @Override
    public boolean equals(final Object anObject) {
        if (anObject == this) {
            return true;
        }

        if (!(anObject instanceof Condition)) {
          return false;
        }

        Condition otherCondition = (Condition)anObject;
        // Polarity and rule are ignored, so a positive and a negative condition with the same
        // trigger, clause and value are equal.
        return (triggerId == otherCondition.triggerId)
            && (clauseId == otherCondition.clauseId)
            && value.equals(otherCondition.getValue());
    }

    /**
     * @return the trigger id.
     */
    long getTriggerId() {
        return triggerId;
    }

    /**
     * @return the clause id.
     */
    int getClauseId() {
        return clauseId;
    }

    /**
     * @return if the condition is positive or negative.
     */
    boolean isPositive() {
        return isPositive;
    }

    /**
     * @return the value.
     */
    Rule.Value getValue() {
        return value;
    }

    /**
     * @return the rule.
     */
    Rule getRule() {
        return rule;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("triggerId:").append(triggerId);
        result.append(", clauseId:").append(clauseId);
        result.append(", isPositive:").append(isPositive);
        result.append(", value:").append(value);
        result.append(", rule:").append(rule);

        return result.toString();
    }
}
