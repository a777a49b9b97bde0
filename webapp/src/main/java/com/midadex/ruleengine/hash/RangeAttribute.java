package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.Rule;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Represents an attribute that belongs to a clause that has operation as one of 'less than', 'less than or equals', 'greater than' or 'greater than or equals to'
 */
public class RangeAttribute extends Attribute {
    private final Rule.Operation operation;


    /**
     * Constructs a RangeAttribute
     *
     * @param id        The id of the attribtue
     * @param operation The operation of the clause that it belongs to
     */
    RangeAttribute(String id, Rule.Operation operation) {
        // Conditions are ordered by value first. Range queries can then use headSet and tailSet on
        // the stored clause values.
        super(id, VALUE_COMPARATOR);
        this.operation = operation;
    }


    /**
     * Compares a Condition with the value of another Condition.
     * If value are same, compares the TriggerId instead
     */
    private static final Comparator<Condition> VALUE_COMPARATOR = new Comparator<Condition>() {
        public int compare(Condition firstCondition, Condition secondCondition) {
            int comparisonResult = firstCondition.getValue().compareTo(secondCondition.getValue());
            if (comparisonResult != 0) {
                return comparisonResult;
            }
            // The trigger id breaks ties, so equal values from different triggers are all kept by
            // the set.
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
     * Gets the operation of the attribute
     *
     * @return The operation
     */
    public Rule.Operation getOperation() {
        return operation;
    }

    /**
     * Finds the conditions that satisfy the query value of a clause
     *
     * @param value the query value
     * @return Set of satisfied conditions, null if no satisfied condition is found
     */
    public SortedSet<Condition> getSatisfiedConditions(Rule.Value value) {
        SortedSet<Condition> result = null;
        //get all contained conditions
        SortedSet<Condition> allConditions = getConditions();
        if (Rule.Operation.GREATER_THAN_OR_EQUALS.equals(operation)
                || Rule.Operation.LESS_THAN.equals(operation)) {
            //incrementing the value by 1, so the headSet/tailSet bounds used later in this method
            // find the satisfied conditions
            if (value.isLong()) {
                // GREATER_THAN_OR_EQUALS and LESS_THAN turn into strict bounds by shifting the
                // fact value by 1. For example, fact 5 against ">= clause" becomes headSet(6),
                // which includes clause values up to 5. This assumes whole-number values.
                value = new Rule.Value(value.getLong() + 1L);
            } else {
                value = new Rule.Value(value.getInt() + 1);
            }
        }

        //create a dummy condition of the value with TriggerId of -1
        Condition dummyCondition = new Condition(-1, -1, true, value, null);

        //get the satisfied conditions from the condition set
        SortedSet<Condition> satisfiedConditions = null;
        if (Rule.Operation.GREATER_THAN.equals(operation)
                || Rule.Operation.GREATER_THAN_OR_EQUALS.equals(operation)) {
            //for greater than and greater than or equals operator,
            // the satisfied conditions are those whose values are below the given value
            satisfiedConditions = allConditions.headSet(dummyCondition);

        } else {
            //for less than and less than or equals operator,
            //the satisfied conditions are those whose values are >= the given value
            satisfiedConditions = allConditions.tailSet(dummyCondition);
        }

        if (!satisfiedConditions.isEmpty()) {
            //re-sort the satisfied conditions based on the TriggerId
            result = new TreeSet<Condition>(Attribute.TRIGGER_ID_COMPARATOR);
            result.addAll(satisfiedConditions);
        }

        return result;
    }
}
