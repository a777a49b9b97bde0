/*
 * Models a rule as an id, an int priority, a payload of any type and a list of triggers. Each
 * trigger is a list of clauses, joined by AND in its text form, and each clause tests one key with
 * an operation against one or more typed values. Values carry a tag saying whether they hold a
 * string, int or long, and only values with the same tag can be ordered. A rule's identity is its
 * id alone.
 */
package com.midadex.ruleengine;

import java.util.ArrayList;
import java.util.List;

public class Rule<T> {

    public enum Type {
        STRING,
        INT,
        LONG
    }

    public enum Operation {
        EQUALS,
        GREATER_THAN,
        LESS_THAN,
        NOT_EQUALS,
        GREATER_THAN_OR_EQUALS,
        LESS_THAN_OR_EQUALS
    }

    /**
     * Holds exactly one of a string, int or long, chosen by the constructor; the two unused fields
     * stay null or zero, which equals and hashCode rely on being fixed.
     */
    public static class Value implements Comparable<Value> {
        private final Type type;
        private final String stringValue;
        private final int intValue;
        private final long longValue;

        public Value(String value) {
            this.type = Type.STRING;
            this.stringValue = value;
            this.intValue = 0;
            this.longValue = 0;
        }

        public Value(int value) {
            this.type = Type.INT;
            this.stringValue = null;
            this.intValue = value;
            this.longValue = 0;
        }

        public Value(long longValue) {
            this.type = Type.LONG;
            this.stringValue = null;
            this.intValue = 0;
            this.longValue = longValue;
        }

        public Type getType() {
            return type;
        }

        public boolean isString() {
            return type == Type.STRING;
        }

        public boolean isInteger() {
            return type == Type.INT;
        }

        public boolean isLong() {
            return type == Type.LONG;
        }

        public String getString() {
            return stringValue;
        }

        public int getInt() {
            return intValue;
        }

        public long getLong() {
            return longValue;
        }

        /**
         * All four fields are compared, so Value(5) and Value(5L) differ both in type and in which
         * field holds the 5.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Value)) return false;

            Value value = (Value) o;

            if (intValue != value.intValue) return false;
            if (longValue != value.longValue) return false;
            if (type != value.type) return false;
            //noinspection RedundantIfStatement
            if (stringValue == null ? value.stringValue != null : !stringValue.equals(value.stringValue)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = type.hashCode();
            result = 31 * result + (stringValue != null ? stringValue.hashCode() : 0);
            result = 31 * result + intValue;
            // Folds the 64-bit long into 32 bits by XOR of its high and low halves, the same mix
            // Long.hashCode uses.
            result = 31 * result + (int) (longValue ^ (longValue >>> 32));
            return result;
        }

        /**
         * Only values of the same type can be compared; mixing, say, an INT with a LONG throws
         * rather than widening.
         */
        @Override
        public int compareTo(Value value) {
            if (getType() != value.getType()) {
                throw new IllegalArgumentException(
                    "Attempted to compare values of different types, value1: " + this
                    + " has type: " + getType()
                    + ", but value2: " + value
                    + " has type: " + value.getType());
            }

            switch (getType()) {
                case STRING:
                    return getString().compareTo(value.getString());
                case INT:
                    return getInt() - value.getInt();
                case LONG:
                    // The long difference cannot be returned as an int directly, so only its sign
                    // is kept: 10L against 3L gives 7, returned as 1.
                    long result = getLong() - value.getLong();
                    if (result > 0) {
                        return 1;
                    }
                    if (result < 0) {
                        return -1;
                    }
                    return 0;
            }
            // Reached only if the switch has no case for the type, such as a constant added to
            // Type without a branch here.
            throw new IllegalStateException("Unknown value type: " + getType() + " specified in value:" + this);
        }

        @Override
        public String toString() {
            if (isString()) {
                return stringValue;
            } else if (isLong()) {
                return Long.toString(longValue);
            } else {
                return Integer.toString(intValue);
            }
        }
    }

    /**
     * Clause defines a generic expression which a trigger is composed of.
     * Each clause contains a key, operation, and comparison value.
     *
     */
    public static class Clause {

        private final String key;
        private final Operation op;
        private final Value[] values;

        /**
         * Values arrive as varargs and the array is kept as given; more than one value is allowed
         * only for EQUALS and NOT_EQUALS, so GREATER_THAN with {1, 2} throws.
         */
        public Clause(String key, Operation op, Value... values) {
            if (!(Operation.EQUALS.equals(op) || Operation.NOT_EQUALS.equals(op))
                && values.length > 1)
            {
                throw new IllegalArgumentException(
                    "multiple values can only be used with EQUALS or NOT_EQUALS operation");
            }
            if (values.length == 0) {
                throw new IllegalArgumentException("at least one value must be specified");
            }

            this.key = key;
            this.op = op;
            this.values = values;
        }

        public String getKey() {
            return key;
        }

        public Operation getOperation() {
            return op;
        }

        public Value[] getValues() {
            return values;
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();

            // Renders as key, operation and the values in braces, e.g. key age, GREATER_THAN and
            // 18 give "age GREATER_THAN {18 }", and two values a and b give "{a, b }".
            result.append(key).append(" ").append(op).append(" {");
            for (int i = 0 ; i < values.length ; i ++) {
                result.append(values[i]);
                if (i < values.length - 1) {
                    result.append(", ");
                }
            }
            result.append(" }");

            return result.toString();
        }
    }


    public static class Trigger {
        private final List<Clause> clauses;

        public Trigger(List<Clause> clauses) {
            this.clauses = clauses;
        }

        public List<Clause> getClauses() {
            return clauses;
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();

            // Clauses are joined with " AND ", so two clauses render as "a EQUALS {x } AND b
            // EQUALS {y }"; an empty list renders as an empty string.
            for (int clauseNumber = 0; clauseNumber < clauses.size(); clauseNumber++) {
                result.append(clauses.get(clauseNumber).toString());
                if (clauseNumber != clauses.size() -1) {
                    result.append(" AND ");
                }
            }

            return result.toString();
        }

    }

    private final String id;
    private final T payload;
    private final int priority;
    private final List<Trigger> triggers;

    /**
     * The id is required because equals and hashCode depend on it; a null trigger list is replaced
     * by an empty one so getTriggers and toString never meet null.
     */
    public Rule(String id, List<Trigger> triggers, int priority, T payload) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        this.id = id;
        this.triggers = triggers == null ? new ArrayList<Trigger>() : triggers;
        this.priority = priority;
        this.payload = payload;
    }

    public String getId() {
        return id;
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    public int getPriority() {
        return priority;
    }

    public T getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("priority:").append(priority);

        result.append(", payload:");
        if (payload == null) {
            result.append("null");
        } else {
            result.append(payload.toString());
        }

        // Each trigger is wrapped in "{ ... }" with ", " between, so priority 5, payload p and one
        // trigger give "priority:5, payload:p, triggers:[{ a EQUALS {x } }]".
        result.append(", triggers:[");
        for (int triggerNum = 0; triggerNum < triggers.size(); triggerNum++) {
            result.append("{ " + triggers.get(triggerNum).toString());
            if (triggerNum != triggers.size() -1) {
                result.append(" }, ");
            } else {
                result.append(" }");
            }
        }
        result.append("]");

        return result.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match is required, and only ids are compared, so rules with the same id but
        // other priorities or payloads are equal; hashCode uses the id to match.
        if (o == null || getClass() != o.getClass()) return false;

        Rule rule = (Rule) o;

        if (!id.equals(rule.id)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
