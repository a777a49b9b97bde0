package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.AuditResult;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.util.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * This is an implementation of hash table based rule engine
 *
 * @param <T> The rule context type
 */
public class Index<T> {
    /**
     * The placeholder key and value give every trigger in partition 0, which has no positive
     * clauses, one attribute that always matches, so the evaluation loop can still reach it.
     */
    private static final String PLACEHOLDER_ATT_KEY = "com.midadex.ruleengine.hash.placeholder.key";
    private static final Rule.Value PLACEHOLDER_ATT_VALUE = new Rule.Value("com.midadex.ruleengine.hash.placeholder.value");

    private final Partitions partitions;
    private int triggerCount = 0;
    private final Comparator<Rule> priorityComparator;
    private final WorkspaceAwareHashRuleSet.RuleHierarchyStrategy ruleHierarchyStrategy;


    /**
     * Creates an index
     *
     * @param comparator The comparator used to compare the priority of the {@link Rule}s
     */
    Index(Comparator<Rule> comparator) {
        this(comparator, WorkspaceAwareHashRuleSet.RuleHierarchyStrategy.NONE);
    }

    /**
     * Creates an index
     *
     * @param comparator  The comparator used to compare the priority of the {@link Rule}s
     * @param strategy The strategy to use for hierarchical rules enforcement
     */
    Index(Comparator<Rule> comparator, WorkspaceAwareHashRuleSet.RuleHierarchyStrategy strategy) {
        partitions = new Partitions();
        ruleHierarchyStrategy = strategy;
        priorityComparator = comparator;
    }

    /**
     * The copy gets its own Partitions and Partition maps, but the Attribute objects are shared
     * with the source index, so adding a clause to an existing attribute changes both indexes.
     */
    public Index(final Index index) {
        partitions = new Partitions(index.partitions);
        priorityComparator = index.priorityComparator;
        // Trigger ids keep counting from the source index, so triggers added to the copy get ids
        // that differ from the copied ones.
        triggerCount = index.triggerCount;
        ruleHierarchyStrategy = index.ruleHierarchyStrategy;
    }

    public void clear() {
        partitions.clear();
        triggerCount = 0;
    }

    /**
     * Adds a collection of rules to the index
     *
     * @param rules A collection of rules to be added to the index
     */
    public void addRules(Collection<Rule<T>> rules) {
        if (rules != null) {
            for (Rule<T> rule : rules) {
                addRule(rule);
            }
        }
    }

    /**
     * Adds a {@link Rule} to the index.
     *
     * @param rule The {@link Rule} to be added to the index
     */
    private void addRule(Rule<T> rule) {
        //add each trigger of the rule to the correct partition
        for (Rule.Trigger trigger : rule.getTriggers()) {
            //each trigger will have a unique triggerId
            long triggerId = rule.getPriority() * 1000_000_000L + triggerCount++;
            //get the partition that the trigger should be added to
            int partitionNo = getPartitionNo(trigger);
            //cache the partition
            Partition partition = partitions.getOrCreatePartition(partitionNo);

            //each clause belong to the same trigger will have an increasing clauseId
            int j = 0;
            //add each clause of the rule to the partition
            for (Rule.Clause clause : trigger.getClauses()) {
                // Clause ids start at 0 and increase in the order of the trigger's clauses. Every
                // value of a multi-valued clause shares that clause's id.
                addClause(clause, triggerId, j++, partition, rule);
            }
            // A trigger made only of NOT_EQUALS clauses lands in partition 0. It gets the
            // placeholder as an extra positive condition, whose clause id comes after all of its
            // real clauses.
            if (partitionNo == 0) {
                //for the partition that don't needs to have any match (positive) attributes, add a placeholder
                partition.putAttribute(PLACEHOLDER_ATT_KEY, Rule.Operation.EQUALS, PLACEHOLDER_ATT_VALUE).addCondition(triggerId, j++, true, PLACEHOLDER_ATT_VALUE, rule);
            }
        }
    }

    /**
     * Finds the partition that the trigger should be added to
     *
     * @param trigger The {@link com.midadex.ruleengine.Rule.Trigger}s
     * @return the partition number
     */
    private int getPartitionNo(Rule.Trigger trigger) {
        // The partition number is the count of clauses that are not NOT_EQUALS. For example,
        // EQUALS, NOT_EQUALS and GREATER_THAN give partition 2.
        int partitionId = 0;
        for (Rule.Clause clause : trigger.getClauses()) {
            if (!Rule.Operation.NOT_EQUALS.equals(clause.getOperation())) {
                partitionId++;
            }
        }
        return partitionId;
    }

    /**
     * Adds a {@link com.midadex.ruleengine.Rule.Clause} to an {@link Partition}
     *
     * @param clause    The clause to be added to the {@link Partition}
     * @param triggerId The Id of the trigger that contains the clause
     * @param clauseId  The index of the clause within the trigger
     * @param partition The {@link Partition} that the clause will be added to
     * @param rule      The rule that the clause belongs to
     */
    private void addClause(Rule.Clause clause, long triggerId, int clauseId, Partition partition, Rule<T> rule) {
        boolean isPositive = true;
        Rule.Operation operation = clause.getOperation();
        // A NOT_EQUALS clause is stored as a negative condition on the EQUALS attribute. Matching
        // the value then marks the trigger as failing rather than passing.
        if (Rule.Operation.NOT_EQUALS.equals(clause.getOperation())) {
            isPositive = false;
            operation = Rule.Operation.EQUALS;
        }

        //For each of the value of the clause
        for (Rule.Value value : clause.getValues()) {
            //put the attribute (or get the exsting one) to the partition
            Attribute attribute = partition.putAttribute(clause.getKey(), operation, value);
            //put the condition to the attribtue
            attribute.addCondition(triggerId, clauseId, isPositive, value, rule);
        }
    }

    private boolean isUsingHierarchicalRuleEnforcement() {
        return WorkspaceAwareHashRuleSet.RuleHierarchyStrategy.HIERARCHICAL_RULES_BY_ID.equals(this.ruleHierarchyStrategy);
    }

    /**
     * Considering the facts passed according to specified max number of rules to evaluate and ignored rules ,
     * performs evaluation of Rules that are satisfied by the given value
     *
     * @param facts              holds facts according to which rules are evaluated
     * @param numberOfRules      tells how any rules to be returned.
     * @param featureIDsToIgnore holds all the IDs for which the users needs to be restricted to use.
     * @return matched rules
     */
    public Result<T> evaluateRules(MultiMap<String, Rule.Value> facts, int numberOfRules, Set<String> featureIDsToIgnore) {
        // Normal evaluation passes no strict fact keys and audit off, so only fully satisfied
        // positive triggers are accepted.
        return evaluate(facts, numberOfRules, featureIDsToIgnore, null, false);
    }

    /**
     * Considering the facts passed according to specified max number of rules to evaluate, performs
     * evaluation of Rules that are satisfied by the given value
     *
     * @param facts         holds facts according to which rules are evaluated
     * @param numberOfRules tells how any rules to be returned
     * @return matching rules
     */
    public Result evaluateRules(MultiMap<String, Rule.Value> facts, int numberOfRules) {
        return evaluateRules(facts, numberOfRules, null);
    }

    /**
     * Audits rules (both matching and not) based on the given facts.
     *
     * @param facts          rule facts
     * @param strictFactKeys the list of facts keys which a matching rule's explicit facts always must always include.
     * @param featureIDsToIgnore  the list of feature ids to ignore, this list of feature ids will not be included in the returned rules.
     * @return rules with audit results
     */
    public Result auditRules(MultiMap<String, Rule.Value> facts, List<String> strictFactKeys, Set<String> featureIDsToIgnore) {
        // Audit mode has no cap on the number of returned rules, so every trigger that passes the
        // strict-fact check is reported.
        return evaluate(facts, Integer.MAX_VALUE, featureIDsToIgnore, strictFactKeys, true);
    }

    /**
     * Audits rules (both matching and not) based on the given facts.
     *
     * @param facts          rule facts
     * @param strictFactKeys the list of facts keys which a matching rule's explicit facts always must always include.
     * @return rules with audit results
     */
    public Result auditRules(MultiMap<String, Rule.Value> facts, List<String> strictFactKeys) {
        return auditRules(facts, strictFactKeys, null);
    }

    /**
     * Evaluates or audits the given facts against the rules loaded into the rule engine.
     *
     * If the isAuditRequired parameter is false, then it considers the given facts according to the specified max number of rules to evaluate,
     * and performs evaluation of Rules that are satisfied by the given value.
     *
     * If the isAuditRequired is true, then rules (both matching and not) are audited based on the given facts.
     *
     * @param facts              holds facts according to which rules are evaluated
     * @param noOfRules          tells how any rules to be returned
     * @param featureIDsToIgnore holds all the IDs for which the users needs to be restricted to use.
     * @param strictFactKeys list of fact keys that must be specified explicitly
     * @param isAuditRequired is audited required
     * @return matched rules
     */
    private Result evaluate(MultiMap<String, Rule.Value> facts, int noOfRules, Set<String> featureIDsToIgnore, List<String> strictFactKeys, boolean isAuditRequired) {
        // Result keeps at most noOfRules rules. It drops the lowest priority rule when that cap is
        // exceeded.
        Result result = new Result(noOfRules, this.priorityComparator);

        int strictFactsCount = strictFactKeys == null ? 0 : strictFactKeys.size();

        // The placeholder id is added to the fact ids, so partition 0 triggers can match whatever
        // facts are supplied.
        Map<String, Rule.Value> attributeIds = AttributeIdProvider.getIds(facts);
        //add placeholder attribute
        attributeIds.put(AttributeIdProvider.getId(PLACEHOLDER_ATT_KEY, Rule.Operation.EQUALS, PLACEHOLDER_ATT_VALUE), PLACEHOLDER_ATT_VALUE);

        int lowestPartitionId = 0;
        // A trigger in partition i needs i distinct matching attributes. So partitions above the
        // number of fact ids, placeholder included, cannot match outside audit mode and are
        // skipped.
        int highestPartitionId = attributeIds.size();

        if (isAuditRequired) {
            // In audit mode partially matching triggers matter too, so every partition up to the
            // highest existing one is visited.
            highestPartitionId = partitions.getHighestPartitionId();
        }

        //for each partition
        for (int i = highestPartitionId; i >= lowestPartitionId; i--) {
            Partition partition = partitions.getPartition(i);
            //skip empty partition
            if (partition == null) {
                continue;
            }
            //get the matching attributes (restricted to the partition)
            List<MatchedAttribute> matchedAttributes = getMatchedAttributes(partition, attributeIds, result);
            // Partition 0 still needs one match, the placeholder condition.
            int noOfClauses = (i == 0) ? 1 : i;
            int matchedAttsCount = (matchedAttributes == null) ? 0 : matchedAttributes.size();

            int noOfClausesToSatisfy = noOfClauses;
            if (isAuditRequired) {
                // In audit mode only the strict fact count has to be matched. With no strict keys
                // at least one matched attribute is still needed.
                noOfClausesToSatisfy = Math.max(1, strictFactsCount);
            }

            //if there are enough attributes matched for the partition
            if (matchedAttsCount >= noOfClausesToSatisfy) {
                //sort the attributes
                Collections.sort(matchedAttributes, MATCHED_ATTRIBUTES_SORTER);
                //get the first matched condition
                Condition firstCondition = matchedAttributes.get(0).getCurrentCondition();
                //get the last matched Condition
                Condition lastCondition = matchedAttributes.get(noOfClausesToSatisfy - 1).getCurrentCondition();

                // Sweep over triggers in id order. The cursors of the first noOfClausesToSatisfy
                // attributes all sit on one trigger only when enough attributes match that
                // trigger.
                while (lastCondition != null) {
                    //if we no longer accepting new rules, or if the priority of the last condition is no longer higher than the priority of the rules already accepted
                    if (!((result.size() < noOfRules) || (result.getHighestPriorityValue() >= lastCondition.getRule().getPriority()))) {
                        //break out of the while loop
                        break;
                    }

                    Condition newCondition = null;
                    // After sorting, first and last sharing a trigger id means every attribute in
                    // between also points to that trigger, so the needed number of matches is
                    // present.
                    if (firstCondition.getTriggerId() == lastCondition.getTriggerId()) {
                        //verify the clauses only if the rule is not ignored and the trigger is positive (or the rule engine is in audit mode)
                        if (isClausesVerificationRequired(matchedAttributes, isAuditRequired, featureIDsToIgnore)) {
                            AuditResult auditResult = verifyClauses(matchedAttributes, noOfClauses, strictFactKeys);
                            //accept fully satisfied rules, and partially satisfied ones only in audit mode
                            if (AuditResult.AuditState.FULLY_SATISFIED.equals(auditResult.getState())
                                    || isAuditRequired && AuditResult.AuditState.PARTIALLY_SATISFIED.equals(auditResult.getState())) {
                                result.offer(firstCondition.getRule(), auditResult);
                            }
                        }

                        //get the next trigger Id
                        long nextTriggerId = lastCondition.getTriggerId() + 1;
                        //create a new condition with the smallest clause and value ID, and the above triggerId
                        newCondition = new Condition(nextTriggerId, 1, true, new Rule.Value(0), null);
                    } else {
                        //reset all the matched attributes to the last matched condition
                        newCondition = lastCondition;
                    }

                    //roll over all the matched attributes to the new condition
                    rolloverToCondition(matchedAttributes, newCondition);
                    //resort all the matched attributes since they changed after new rollover
                    Collections.sort(matchedAttributes, MATCHED_ATTRIBUTES_SORTER);
                    //get the new firstCondition
                    firstCondition = matchedAttributes.get(0).getCurrentCondition();
                    //get the new LastConditon
                    lastCondition = matchedAttributes.get(noOfClausesToSatisfy - 1).getCurrentCondition();
                }
            }
        }

        return result;
    }

    /**
     * Checks whether the clauses of the trigger the first matched attribute points to need to be verified.
     * The rule is skipped if its ID is in the ignore list or, when using hierarchical rules enforcement, if any
     * parent path of its ID is in the ignore list. Outside of audit mode, negative triggers are skipped as well.
     *
     * @param matchedAttributes  all the attributes that were matched during the rule engine run
     * @param isAuditRequired    is audit required
     * @param featureIDsToIgnore IDs of the rules to ignore
     * @return true if the clauses need to be verified
     */
    private boolean isClausesVerificationRequired(List<MatchedAttribute> matchedAttributes, boolean isAuditRequired, Set<String> featureIDsToIgnore) {
        Condition firstCondition = matchedAttributes.get(0).getCurrentCondition();
        String currentRuleId = firstCondition.getRule().getId();
        if (featureIDsToIgnore != null && featureIDsToIgnore.contains(firstCondition.getRule().getId())) {
            return false;
        }
        //traverse the id path to find any ignored parent, i.e. /a/b/c/d_1 -> /a/b/c -> /a/b -> /a
        if (isUsingHierarchicalRuleEnforcement() && featureIDsToIgnore != null && !featureIDsToIgnore.isEmpty()) {
            // Each prefix up to each '/' is checked. For example, /a/b/c tries "", /a and /a/b,
            // but not the full id, which was already checked above.
            for (int i = 0; i >= 0; i = currentRuleId.indexOf('/', i + 1)) {
                if (featureIDsToIgnore.contains(currentRuleId.substring(0, i))) {
                    return false;
                }
            }
        }
        // Negative triggers are visited only so that their cursors get advanced. Outside audit
        // mode they never produce a result.
        if (!isAuditRequired && !firstCondition.isPositive()) {
            return false;
        }
        return true;
    }

    /**
     * Determines how far the trigger the first matched attribute points to is satisfied by the matched attributes.
     * The trigger is fully satisfied when it is positive and all its clauses are matched, partially satisfied
     * when all the strict facts are matched, and not satisfied otherwise.
     *
     * @param matchedAttributes all the attributes that were matched (and satisfied) during the rule engine run
     * @param noOfClauses       Number of clauses
     * @param strictFactKeys    Strict facts
     * @return the audit result holding the names of the satisfied clauses
     */
    private AuditResult verifyClauses(List<MatchedAttribute> matchedAttributes, int noOfClauses, List<String> strictFactKeys) {
        //create a set to store the ids of the satisfied clauses
        Set<Integer> satisfiedClauseIds = new HashSet<Integer>();
        //create a set to store matching strictlyDefined's name
        Set<String> matchedStrictFactNameSet = new HashSet<String>();
        //create a set to store the names of all satisfied clauses
        Set<String> satisfiedClausesSet = new HashSet<String>();

        Condition firstCondition = matchedAttributes.get(0).getCurrentCondition();

        if (firstCondition == null) {
            return new AuditResult(AuditResult.AuditState.NOT_SATISFIED, satisfiedClausesSet);
        }

        long currentTriggerId = firstCondition.getTriggerId();
        int strictFactsCount = strictFactKeys == null ? 0 : strictFactKeys.size();

        // The list is sorted, so the attributes for the current trigger come first, negatives
        // before positives within it.
        for (MatchedAttribute ma : matchedAttributes) {
            //get the satisfied condition
            Condition currentCondition = ma.getCurrentCondition();
            //stop at the first attribute that doesn't point to the current trigger
            if (currentCondition == null || currentTriggerId != currentCondition.getTriggerId()) {
                break;
            }

            String currentFactName = AttributeIdProvider.getKeyNameFromId(ma.attributeId);

            if (currentCondition.isPositive()) {
                //add the clause Id of the current condition to the satisfiedClauses
                satisfiedClauseIds.add(currentCondition.getClauseId());
                satisfiedClausesSet.add(currentFactName);
                //if strictly defined Fact, remember it
                if (strictFactsCount > 0 && strictFactKeys.contains(currentFactName)) {
                    matchedStrictFactNameSet.add(currentFactName);
                }
                // A fully satisfied result needs as many distinct clause ids as the partition
                // number. Partition 0 needs one, the placeholder.
                if (firstCondition.isPositive() && satisfiedClauseIds.size() == noOfClauses) {
                    return new AuditResult(AuditResult.AuditState.FULLY_SATISFIED, satisfiedClausesSet);
                }
            } else if (strictFactsCount > 0 && strictFactKeys.contains(currentFactName)) {
                //a negative clause on a strict fact stops the verification
                break;
            }
        }

        // With no strict keys, any trigger that is not fully satisfied ends up partially
        // satisfied.
        if (matchedStrictFactNameSet.size() == strictFactsCount) {
            return new AuditResult(AuditResult.AuditState.PARTIALLY_SATISFIED, satisfiedClausesSet);
        }
        return new AuditResult(AuditResult.AuditState.NOT_SATISFIED, satisfiedClausesSet);
    }


    /**
     * Examine whether a list of matched attributes satisfies all the clauses in a rule
     *
     * @param clauseLen         Number of clauses in a rule
     * @param matchedAttributes All the attributes that were matched (and satisfied with rule) during the rule engine run
     * @return true if the rule is satisfiable
     */
    private boolean clausesSatisfied(int clauseLen, List<MatchedAttribute> matchedAttributes) {
        //set pointer to the first matchedAttribute
        Condition firstCondition = matchedAttributes.get(0).getCurrentCondition();
        if (firstCondition == null) {
            return false;
        }

        long triggerId = firstCondition.getTriggerId();
        Set<Integer> clauseIdSet = new HashSet<Integer>();

        for (MatchedAttribute ma : matchedAttributes) {
            //if there are not enough attributes, then this trigger cannot be in the answer set
            Condition satisfiedCondition = ma.getCurrentCondition();
            if (satisfiedCondition == null) {
                return false;
            }

            if (triggerId != satisfiedCondition.getTriggerId()) {
                return false;
            }

            clauseIdSet.add(satisfiedCondition.getClauseId());

            if (clauseIdSet.size() == clauseLen) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rollover to the next satisfied condition
     *
     * @param matchedAttributes The attributes to roll over
     * @param newCondition      The condition to roll over to
     */
    private void rolloverToCondition(List<MatchedAttribute> matchedAttributes, Condition newCondition) {
        for (MatchedAttribute att : matchedAttributes) {
            att.rolloverToCondition(newCondition);
        }
    }

    /**
     * Finds out if the passed value of the inputs matches with the clauses of the partition and return them
     *
     * @param partition    The partition to search
     * @param attributeIds Holds the values of the input
     * @param result       The rules accepted so far
     * @return all the matched attributes
     */
    private List<MatchedAttribute> getMatchedAttributes(Partition partition, Map<String, Rule.Value> attributeIds, Result result) {
        List<MatchedAttribute> matchedAttributes = new ArrayList<MatchedAttribute>();
        //initialize the lowest priority of all the attributes to infinity
        int attributesLowestPriority = Integer.MAX_VALUE;
        //for each of the attribute found based on the attribute Ids
        for (String attributeId : attributeIds.keySet()) {
            Attribute attribute = partition.getAttribute(attributeId);
            if (attribute == null) {
                continue;
            }
            //if the attribute is a range attribute
            if (attribute instanceof RangeAttribute) {
                //get the matching Value
                Rule.Value value = attributeIds.get(attributeId);
                //get all the matching conditions
                SortedSet<Condition> satisfiedConditions = ((RangeAttribute) attribute).getSatisfiedConditions(value);
                //if the conditions are not empty
                if (satisfiedConditions != null && !satisfiedConditions.isEmpty()) {
                    //cache the matched attribute
                    matchedAttributes.add(new MatchedAttribute(attributeId, satisfiedConditions));
                }
            } else {
                //if it is a regular attribtue, cache all the conditions
                matchedAttributes.add(new MatchedAttribute(attributeId, attribute.getConditions()));
            }
            //update the lowest priority of all the attributes
            if (attributesLowestPriority > attribute.getLowestPriorityValue()) {
                attributesLowestPriority = attribute.getLowestPriorityValue();
            }
        }

        //if the number of triggers found is already up to the requirements &
        //and the lowest priority of all the rules in the partition are less than the priorities of the attributes
        if ((result.size() == result.getMaxRulesToReturn() && result.getHighestPriorityValue() < attributesLowestPriority)) {
            matchedAttributes = null;
        }

        return matchedAttributes;
    }

    /**
     * Comparator used to sort matchedAttributes by (in the following order)
     * 1. their conditon that they are pointing to is null or not
     * 2. by trigger Id
     * 3. by clause positivity
     */
    private static final Comparator<MatchedAttribute> MATCHED_ATTRIBUTES_SORTER = new Comparator<MatchedAttribute>() {
        // Null cursors sort last, then ascending trigger id, then negative before positive. That
        // last rule lets verifyClauses see a trigger's negative conditions first.
        public int compare(MatchedAttribute att1, MatchedAttribute att2) {

            if (att1.getCurrentCondition() == null) {
                if (att2.getCurrentCondition() == null) {
                    return 0;
                }
                return 1;
            }

            if (att2.getCurrentCondition() == null) {
                return -1;
            }

            if (att1.getCurrentCondition().getTriggerId() != att2.getCurrentCondition().getTriggerId()) {
                // Comparing the signs of the difference avoids the int overflow that casting a
                // long difference would cause.
                long diff = att1.getCurrentCondition().getTriggerId() - att2.getCurrentCondition().getTriggerId();
                if (diff > 0) {
                    return 1;
                }

                return -1;
            } else if (att1.getCurrentCondition().isPositive()) {
                if (att2.getCurrentCondition().isPositive()) {
                    return 0;
                }

                return 1;
            } else if (att2.getCurrentCondition().isPositive()) {
                return -1;
            }

            return 0;
        }
    };

    /**
     * Helper structure used for matching expression.
     */
    private static class MatchedAttribute {
        private final String attributeId;
        private Condition currentCondition;
        private final SortedSet<Condition> satisfiedConditions;


        /**
         * Construct a (found) matched attribute
         *
         * @param attributeId         Attribute ID
         * @param satisfiedConditions All satisfied conditions
         */
        public MatchedAttribute(String attributeId, SortedSet<Condition> satisfiedConditions) {
            this.attributeId = attributeId;
            this.satisfiedConditions = satisfiedConditions;
            currentCondition = this.satisfiedConditions.first();
        }

        /**
         * Gets the current condition that this matched attribute points to
         *
         * @return The condition
         */
        Condition getCurrentCondition() {
            return currentCondition;
        }

        /**
         * Rolls over to a new condition. Since there maybe other matched conditions after the original one that it points to, the new one could be those ones depends on the new one
         *
         * @param newCondition The new condition one attempts to rollover to
         */
        void rolloverToCondition(Condition newCondition) {
            // tailSet is inclusive, so a cursor already at or beyond newCondition stays there when
            // possible, and becomes null when nothing follows.
            SortedSet<Condition> rest = satisfiedConditions.tailSet(newCondition);
            if (rest.isEmpty()) {
                currentCondition = null;
            } else {
                currentCondition = rest.first();
            }
        }

        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append(this.attributeId);
            result.append(", currentCondition: ").append(this.currentCondition);
            return result.toString();
        }

    }
}
