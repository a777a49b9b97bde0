package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.AuditResult;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleEvaluator;
import com.midadex.ruleengine.util.MultiMap;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rule evaluator implementation that understands rule workspaces.
 * 
 * A rule is considered for evaluation if it is present in the rule workspace specified
 * as a fact or if it is not overridden by a rule defined in the workspace.
 *
 */
public class WorkspaceAwareHashRuleEvaluator<T> implements RuleEvaluator<T> {

    public static final String WORKSPACE_ID_TERM = "midadex:workspaceId";

    /**
     * The empty string keys the mainline index in the index map and stands for "no workspace" when
     * the workspace fact is absent.
     */
    private static final String MAIN_WORKSPACE = "";

    private final Map<String, Index> indexes;
    private final Map<String, Set<String>> ignoredRuleIds;
    private final Comparator<Rule> priorityComparator;

    /**
     * Create a Rule Evaluator.
     * @param indexes Given a workspace name return an index containing the rules for that workspace and main
     * @param ignoredRuleIds set of rule ids from main that should be ignored when determining matches
     * @param priorityComparator {@link Comparator}
     */
    WorkspaceAwareHashRuleEvaluator(final Map<String, Index> indexes, final Map<String, Set<String>> ignoredRuleIds,
            final Comparator<Rule> priorityComparator) {
        this.indexes = indexes;
        this.ignoredRuleIds = ignoredRuleIds;
        this.priorityComparator = priorityComparator;
    }

    /** {@inheritDoc} */
    @Override
    public List<Rule<T>> evaluateRules(final MultiMap<String, Rule.Value> facts, int maxRulesToReturn) {

        if (facts == null || facts.isEmpty()) {
            throw new IllegalArgumentException("facts cannot be null or empty.");
        }
        // Zero or a negative limit means "no limit".
        if (maxRulesToReturn <= 0) {
            //use Max int
            maxRulesToReturn = Integer.MAX_VALUE;
        }

        String workspaceId = getWorkspaceId(facts);

        // The mainline index is required even when a workspace is named, since workspace
        // evaluation always merges mainline results in.
        Index mainlineIndex = indexes.get(MAIN_WORKSPACE);
        if (mainlineIndex == null) {
            throw new IllegalStateException("Mainline index cannot be null");
        }

        // An unknown workspace id falls back to mainline-only evaluation, with no error raised.
        if (areWorkspaceRulesConsidered(workspaceId)) {

            //main ignored rules
            Set<String> ignoredMainlineRuleIds = ignoredRuleIds.get(workspaceId);
            // Mainline rules listed as modified in this workspace are skipped here so the
            // workspace copy takes their place.
            Result mainlineEvaluationResult = mainlineIndex.evaluateRules(facts, maxRulesToReturn, ignoredMainlineRuleIds);

            Index workspaceIndex = indexes.get(workspaceId);
            Result workspaceEvaluationResult = workspaceIndex.evaluateRules(facts, maxRulesToReturn);

            // Each side is already capped at the limit, and the merge caps again, so at most
            // maxRulesToReturn rules come back overall.
            return applyWorkspaceRulePrecedence(mainlineEvaluationResult, workspaceEvaluationResult, maxRulesToReturn).getRules();
        }
        else {
            // mainline only
            return mainlineIndex.evaluateRules(facts, maxRulesToReturn).getRules();
        }

    }

    /* (non-Javadoc)
     * @see com.midadex.ruleengine.RuleEvaluator#auditRules(com.midadex.ruleengine.util.MultiMap, java.util.List)
     */
    @Override
    public Map<Rule<T>, AuditResult> auditRules(final MultiMap<String, Rule.Value> facts, List<String> strictFactKeys) {

        if (facts == null || facts.isEmpty()) {
            throw new IllegalArgumentException("facts cannot be null or empty.");
        }

        Index mainlineIndex = indexes.get(MAIN_WORKSPACE);
        if (mainlineIndex == null) {
            throw new IllegalStateException("Mainline index cannot be null");
        }

        String workspaceId = getWorkspaceId(facts);

        Result appliedResult;
        if (areWorkspaceRulesConsidered(workspaceId)) {
            Set<String> ignoredMainlineRuleIds = ignoredRuleIds.get(workspaceId);
            Result mainlineAuditResult = mainlineIndex.auditRules(facts, strictFactKeys, ignoredMainlineRuleIds);

            Index workspaceIndex = indexes.get(workspaceId);
            Result workspaceAuditResult = workspaceIndex.auditRules(facts, strictFactKeys);

            // Audits are never truncated, so the merge gets no effective limit.
            appliedResult = applyWorkspaceRulePrecedence(mainlineAuditResult, workspaceAuditResult, Integer.MAX_VALUE);
        }
        else {
            //mainline only
            appliedResult = mainlineIndex.auditRules(facts, strictFactKeys);
        }

        return appliedResult.getAuditResults();
    }

    /**
     * Return the workspaceId term specified or the main workspace indicator.
     * @param facts properties required for evaluation of rules
     * @return String workspaceId or empty string in the absence of the term
     * @throws IllegalArgumentException
     */
    private String getWorkspaceId(final MultiMap<String, Rule.Value> facts) throws IllegalArgumentException {

        String workspaceId = MAIN_WORKSPACE;

        if (facts.containsKey(WORKSPACE_ID_TERM)) {
            Set<Rule.Value> workspaceIdFact = facts.get(WORKSPACE_ID_TERM);
            // More than one workspace value is rejected because only one workspace's precedence
            // can be applied.
            if (workspaceIdFact.size() > 1) {

                throw new IllegalArgumentException(getClass().getName() + " supports only single value for " +
                                                   WORKSPACE_ID_TERM + " fact");
            }

            // An empty value set under the key would throw here, since next() is called without
            // checking size.
            workspaceId = workspaceIdFact.iterator().next().getString();

        }

        return workspaceId;
    }


    private boolean areWorkspaceRulesConsidered(String workspaceId) {

        boolean isWorkspaceEvaluationRequired = false;
        if (workspaceId != null && !MAIN_WORKSPACE.equals(workspaceId) && indexes.containsKey(workspaceId)) {
            isWorkspaceEvaluationRequired = true;
        }
        return isWorkspaceEvaluationRequired;
    }


    private Result applyWorkspaceRulePrecedence(Result mainlineResult,
                                                Result workspaceResult,
                                                int maxRulesToReturn) {

        // Workspace results are offered before mainline ones; any tie handling inside Result then
        // sees workspace rules first.
        Result mergedResult = new Result(maxRulesToReturn, priorityComparator);

        Map<Rule<T>, AuditResult> workspaceAuditResult = workspaceResult.getAuditResults();
        for (Map.Entry<Rule<T>, AuditResult> entry : workspaceAuditResult.entrySet()) {
            mergedResult.offer(entry.getKey(), entry.getValue());
        }


        Map<Rule<T>, AuditResult> mainlineAuditResult = mainlineResult.getAuditResults();
        for (Map.Entry<Rule<T>, AuditResult> entry : mainlineAuditResult.entrySet()) {
            mergedResult.offer(entry.getKey(), entry.getValue());
        }

        return mergedResult;
    }
}
