package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleEvaluator;
import com.midadex.ruleengine.RuleSet;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Rule set implementation that accounts for workspaces.
 * The individual indexes for each workspaces are represented by objects of type {@link Index}.
 * Create a RuleEvaluator and use it to evalutate rules, behavior depends on rule hierarchy enforcement
 * strategy.
 *
 */
public class WorkspaceAwareHashRuleSet<T> implements RuleSet<T> {

    /**
     * This is set by each constructor and is passed to every Index built
     * afterwards.
     */
    private RuleHierarchyStrategy enforcementStrategy; // the (deletion) strategy for rules in each workspace

    public static enum RuleHierarchyStrategy {
        NONE,
        HIERARCHICAL_RULES_BY_ID
    }

    private Map<String, Index> indexes = new HashMap<String, Index>();

    /**
     * For each workspace, the ids of rules it adds or deletes; the evaluator hides mainline rules
     * with these ids from that workspace.
     */
    private Map<String, Set<String>> modifiedRuleIds = new HashMap<String, Set<String>>();

    /**
     * Staging area filled by constructors and update(); nothing here is visible to evaluators
     * until save().
     */
    private Map<String, Index> unsavedIndexes = new HashMap<String, Index>();

    private Map<String, Set<String>> unsavedModifiedRuleIds = new HashMap<String, Set<String>>();

    private boolean hasUnsavedChanges = false;

    private Comparator<Rule> comparator;

    private static final String MAIN_WORKSPACE = "";

    /**
     * This stays false until the first save(), so getRuleEvaluator() fails on a freshly built set.
     */
    private boolean isAvailable = false;

    /**
     * Create a Main workspace for the given rules and keys to be deleted.
     * This ruleset will not be available until data is indexed. Evaluation will fail until available.
     * @param rules to add
     * @param idsToDelete rule IDs to delete
     * @param priorityComparator the Rule priority Comparator 
     * @param ruleHierarchyStrategy strategy to use for enforcing rule hierarchy across/within workspaces
     */
    public WorkspaceAwareHashRuleSet(final Set<Rule<T>> rules, 
                                     final Set<String> idsToDelete,
                                     final Comparator<Rule> priorityComparator,
                                     final RuleHierarchyStrategy ruleHierarchyStrategy) {

        hasUnsavedChanges = true;
        comparator = priorityComparator;
        enforcementStrategy = ruleHierarchyStrategy;

        createUnsavedIndex(MAIN_WORKSPACE, rules, idsToDelete);
    }



    /**
     * Create Main and workspace specific rule sets for the given rules and keys to be deleted.
     * This ruleset will not be available until data is indexed. Evaluation will fail until available.
     * @param rules to add
     * @param idsToDelete rule IDs to delete
     * @param priorityComparator the Rule priority Comparator
     * @param ruleHierarchyStrategy strategy to use for enforcing rule hierarchy across/within workspaces
     */
    public WorkspaceAwareHashRuleSet(final Map<String, Set<Rule<T>>> rules,
                                     final Map<String, Set<String>> idsToDelete,
                                     final Comparator<Rule> priorityComparator,
                                     final RuleHierarchyStrategy ruleHierarchyStrategy) {

        hasUnsavedChanges = true;
        comparator = priorityComparator;
        enforcementStrategy = ruleHierarchyStrategy;

        // The mainline index is always created, even if either map lacks the empty key, so
        // evaluation later finds a mainline index.
        createUnsavedIndex(MAIN_WORKSPACE,
                           rules.get(MAIN_WORKSPACE),
                           idsToDelete.get(MAIN_WORKSPACE));

        Set<String> workspaceIds = new HashSet<String>();
        workspaceIds.addAll(rules.keySet());
        workspaceIds.addAll(idsToDelete.keySet());
        // Mainline was already built above; removing it here keeps it from being rebuilt with a
        // second index.
        workspaceIds.remove(MAIN_WORKSPACE);

        for (String workspaceId : workspaceIds) {
            createUnsavedIndex(workspaceId, rules.get(workspaceId), idsToDelete.get(workspaceId));
        }

    }

    /**
     * Each call replaces the staged index for the workspace outright; rules staged earlier for it
     * are not merged in.
     */
    private void createUnsavedIndex(String workspaceId, Set<Rule<T>> rules, Set<String> idsToDelete) {
        Index index = new Index(comparator, enforcementStrategy);
        Set<String> workspaceRuleIds = new HashSet<String>();
        if (rules != null) {
            index.addRules(rules);
            // collect rule names for later
            for (Rule rule : rules) {
                workspaceRuleIds.add(rule.getId());
            }
        }

        if (idsToDelete != null) {
            // if rule id's are also being deleted, add those in too
            workspaceRuleIds.addAll(idsToDelete);
        }

        unsavedIndexes.put(workspaceId, index);
        unsavedModifiedRuleIds.put(workspaceId, workspaceRuleIds);
    }

    /** {@inheritDoc} */
    @Override
    public void update(final Map<String, Set<Rule<T>>> rules,
                       final Map<String, Set<String>> idsToDelete,
                       final Set<String> workspacesToDelete) {

        stageSavedIndexes();

        // remove deleted workspaces
        for (String workspaceId: workspacesToDelete) {
            unsavedIndexes.remove(workspaceId);
            unsavedModifiedRuleIds.remove(workspaceId);
        }

        // remove (and create again) keys in workspaces affected by update
        Set<String> workspacesToRebuild = new HashSet<String>();
        workspacesToRebuild.addAll(rules.keySet());
        workspacesToRebuild.addAll(idsToDelete.keySet());
        // skip workspaces that are being deleted
        workspacesToRebuild.removeAll(workspacesToDelete);

        for (String workspaceId : workspacesToRebuild) {
            createUnsavedIndex(workspaceId, rules.get(workspaceId), idsToDelete.get(workspaceId));
        }

    }

    /** {@inheritDoc} */
    @Override
    public void update(final Set<Rule<T>> rules, final Set<String> idsToDelete) {
        stageSavedIndexes();
        // Rebuilds mainline from just these rules; saved indexes are carried forward, so a
        // later save keeps the other workspaces.
        createUnsavedIndex(MAIN_WORKSPACE, rules, idsToDelete);

    }

    /**
     * Carries the saved indexes and modified rule ids forward into the staging area, unless
     * changes are already staged there, and marks the set as changed.
     */
    private void stageSavedIndexes() {
        if (!hasUnsavedChanges) {
            unsavedIndexes.putAll(indexes);
            unsavedModifiedRuleIds.putAll(modifiedRuleIds);
        }
        hasUnsavedChanges = true;
    }

    @Override
    public void save() {

        if (hasUnsavedChanges) {

            // The flag is cleared while the live maps are being swapped, and evaluators share
            // these maps rather than copies.
            isAvailable = false;

            indexes.clear();
            indexes.putAll(unsavedIndexes);

            modifiedRuleIds.clear();
            modifiedRuleIds.putAll(unsavedModifiedRuleIds);

            isAvailable = true;

            // Clears the staging area once it has been published.
            rollback();

        }
    }

    /** {@inheritDoc} */
    @Override
    public void rollback() {
        unsavedIndexes.clear();
        unsavedModifiedRuleIds.clear();
        hasUnsavedChanges = false;
    }

    /** {@inheritDoc} */
    @Override
    public RuleEvaluator getRuleEvaluator() {
        if (!isAvailable) {
            throw new IllegalStateException("WorkspaceAwareHashRuleSet is still indexing the rules, please try again later");
        }
        // The evaluator holds the live maps, so a later save() changes what it sees.
        return new WorkspaceAwareHashRuleEvaluator(indexes, modifiedRuleIds, comparator);
    }
}
