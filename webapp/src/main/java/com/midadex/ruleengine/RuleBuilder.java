/*
 * Assembles Rule objects step by step: a RuleBuilder holds the id, priority and payload plus a
 * list of TriggerBuilders, and each TriggerBuilder gathers clauses through overloads that wrap
 * strings, ints, longs or ready Value objects. Nothing is checked for completeness until build,
 * which builds every registered TriggerBuilder in order and passes the resulting triggers to the
 * Rule constructor. Clause rules such as one value per ordering operation are enforced by
 * Rule.Clause as each clause is added, so a bad clause throws at once.
 */
package com.midadex.ruleengine;

import java.util.ArrayList;
import java.util.List;

public class RuleBuilder<T> {

    public static class TriggerBuilder {
        private final List<Rule.Clause> clauses;

        public TriggerBuilder() {
            clauses = new ArrayList<Rule.Clause>();
        }

        /**
         * Starts from a template's clauses in a new list, so later additions to either builder do
         * not reach the other; the Clause objects themselves are shared.
         */
        public TriggerBuilder(TriggerBuilder triggerTemplate) {
            clauses = triggerTemplate.copyClauses();
        }

        private List<Rule.Clause> copyClauses() {
            List<Rule.Clause> newClauseList = new ArrayList<Rule.Clause>();
            newClauseList.addAll(clauses);
            return newClauseList;
        }

        /**
         * A null or empty list is refused before conversion; Clause then applies the rule that
         * only EQUALS and NOT_EQUALS take several values.
         */
        public void addClauseOfValues(String key, Rule.Operation operation, List<Rule.Value> valuesList) {
            if (valuesList == null || valuesList.isEmpty()) {
                throw new IllegalArgumentException("at least one value must be specified");
            }

            Rule.Value[] values = valuesList.toArray(new Rule.Value[valuesList.size()]);
            Rule.Clause clause = new Rule.Clause(key, operation, values);
            clauses.add(clause);
        }

        public void addClause(String key, Rule.Operation operation, List<String> stringValues) {
            if (stringValues == null || stringValues.isEmpty()) {
                throw new IllegalArgumentException("at least one value must be specified");
            }

            Rule.Value[] values = new Rule.Value[stringValues.size()];

            for (int i = 0 ; i < stringValues.size() ; i++) {
                Rule.Value value = new Rule.Value(stringValues.get(i));
                values[i] = value;
            }

            Rule.Clause clause = new Rule.Clause(key, operation, values);
            clauses.add(clause);
        }


        public void addClause(String key, Rule.Operation operation, String... stringValues) {
            if (stringValues == null || stringValues.length == 0) {
                throw new IllegalArgumentException("at least one value must be specified");
            }

            Rule.Value[] values = new Rule.Value[stringValues.length];

            for (int i = 0 ; i < stringValues.length ; i++) {
                Rule.Value value = new Rule.Value(stringValues[i]);
                values[i] = value;
            }

            Rule.Clause clause = new Rule.Clause(key, operation, values);
            clauses.add(clause);
        }


        /**
         * Each int becomes an INT value, so this clause's values can be ordered only against other
         * INT values, since Value.compareTo throws on mixed types.
         */
        public void addClause(String key, Rule.Operation operation, int... intValues) {
            if (intValues == null || intValues.length == 0) {
                throw new IllegalArgumentException("at least one value must be specified");
            }

            Rule.Value[] values = new Rule.Value[intValues.length];

            for (int i = 0 ; i < intValues.length ; i++) {
                Rule.Value value = new Rule.Value(intValues[i]);
                values[i] = value;
            }

            Rule.Clause clause = new Rule.Clause(key, operation, values);
            clauses.add(clause);
        }

        public void addClause(String key, Rule.Operation operation, long... longValues) {
            if (longValues == null || longValues.length == 0) {
                throw new IllegalArgumentException("at least one value must be specified");
            }

            Rule.Value[] values = new Rule.Value[longValues.length];

            for (int i = 0 ; i < longValues.length ; i++) {
                Rule.Value value = new Rule.Value(longValues[i]);
                values[i] = value;
            }

            Rule.Clause clause = new Rule.Clause(key, operation, values);
            clauses.add(clause);
        }

        public void addClause(String key, Rule.Operation operation, Rule.Value value) {
            Rule.Clause clause = new Rule.Clause(key, operation, value);
            clauses.add(clause);
        }

        /**
         * Package-private and called from RuleBuilder.build; the trigger receives this builder's
         * own list, so clauses added to the builder afterwards also show in that trigger.
         */
        Rule.Trigger build() {
            if (clauses.isEmpty()) {
                throw new IllegalStateException("A trigger must contain at least one clause.");
            }
            return new Rule.Trigger(clauses);
        }
    }

    private final String id;
    private final List<TriggerBuilder> triggerBuilders;
    private final int priority;
    private final T payload;

    public RuleBuilder(String id, int priority, T payload) {
        this.id = id;
        this.priority = priority;
        this.payload = payload;
        triggerBuilders = new ArrayList<TriggerBuilder>();
    }

    /**
     * The builder is registered before it is returned, so clauses the caller adds later are
     * included when build runs.
     */
    public TriggerBuilder newTriggerBuilder() {
        TriggerBuilder triggerBuilder = new TriggerBuilder();
        triggerBuilders.add(triggerBuilder);
        return triggerBuilder;
    }

    public void add(TriggerBuilder triggerBuilder) {
        triggerBuilders.add(triggerBuilder);
    }

    /**
     * Builders are added by reference; the same builder added twice yields two identical triggers.
     */
    public void addAll(List<TriggerBuilder> triggerList) {
        triggerBuilders.addAll(triggerList);
    }

    public boolean hasTriggers() {
        return !triggerBuilders.isEmpty();
    }

    /**
     * Fails if no trigger was registered and, through TriggerBuilder.build, if any registered
     * builder has no clauses; a null id is only caught here by the Rule constructor.
     */
    public Rule<T> build() {
        if (triggerBuilders.isEmpty()) {
            throw new IllegalStateException("A rule must contain at least one trigger.");
        }

        List<Rule.Trigger>triggers = new ArrayList<Rule.Trigger>(triggerBuilders.size());
        for (TriggerBuilder currentTriggerBuilder : triggerBuilders) {
            triggers.add(currentTriggerBuilder.build());
        }
        return new Rule<T>(id, triggers, priority, payload);
    }

}
