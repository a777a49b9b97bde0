package com.midadex.infront.content.manager.support;

import com.midadex.infront.content.event.StoreEvent;
import com.midadex.infront.content.listener.StoreEventListener;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleEvaluator;
import com.midadex.ruleengine.RuleSet;
import com.midadex.ruleengine.hash.HashRuleSet;
import com.midadex.ruleengine.hash.WorkspaceAwareHashRuleSet;
import com.midadex.store.Store;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class manage the rule set lifecycle for all rule set that added via this manager. It
 * listens to store events and manages the rule sets automatically.
 */
public class RuleSetManager {

    /**
     * These constants are not used in the methods here.
     */
    private static final String INIT_CONTENT_ITEM_RULE_SET = "InitContentItemRuleSet";
	private static final String INIT_REDIRECT_RULE_SET = "InitRedirectRuleSet";
	private static final String UPDATE_CONTENT_ITEM_RULE_SET = "UpdateContentItemRuleSet";
	private static final String UPDATE_REDIRECT_RULE_SET = "UpdateRedirectRuleSet";

	private RuleSetManager() {
    }
	
	/** Singleton instance. */
    private static final RuleSetManager SINGLETON = new RuleSetManager();

    /**
     * Raw Comparator types are handed to the rule set constructors as they are.
     */
    private static final Comparator CONTENT_ITEM_RULES_COMPARATOR
		= new ContentItemRuleComparator();

    private static final Comparator REDIRECT_RULES_COMPARATOR
		= new RedirectComparator();
	
    /** Contains the current rulesets associated with the content-item. */
    private final Map<String, RuleSet> contentItemRuleSets = new HashMap<String, RuleSet>();

    /** Contains the current rulesets associated with the redirect. */
    private final Map<String, RuleSet> redirectRuleSets = new HashMap<String, RuleSet>();

    /**
     * Returns the instance of the rule set manager.
     *
     * @return the instance of the rule set manager.
     */
    public static RuleSetManager getInstance() {
        return SINGLETON;
    }
    
    /**
      * Get a rule evaluator based on a given ruleset.
      *
      * @return a rule evaluator based on a given ruleset
      */
    public RuleEvaluator getContentItemRuleEvaluator(String appName) {
		// Evaluators are only available after storeReady or storeUpdated has built a rule set for
		// the application.
		RuleSet ruleSet = contentItemRuleSets.get(appName);
		if (ruleSet == null) {
			throw new IllegalStateException("Content-item ruleSet is not ready for eac-app: " + appName);
		}
		return ruleSet.getRuleEvaluator();
	}

	public RuleEvaluator getRedirectRuleEvaluator(String appName) {
		RuleSet ruleSet = redirectRuleSets.get(appName);
		if (ruleSet == null) {
			throw new IllegalStateException("Redirect ruleSet is not ready for eac-app: " + appName);
		}
		return ruleSet.getRuleEvaluator();
	}

    private void initContentItemRuleSet(String appName, ContentItemRuleBuilder contentRuleBuilder) {

        // Content-item rules and deleted ids are grouped per key in maps, unlike the flat redirect
        // sets.
        Map<String, Set<Rule<String>>> rulesToAdd = contentRuleBuilder.getNewRules();
        Map<String, Set<String>> idsToDelete = contentRuleBuilder.getDeletedRules();
        
        RuleSet ruleSet = null;
        // Initialising replaces any rule set already held for the application.
        ruleSet = new WorkspaceAwareHashRuleSet<String>(rulesToAdd, idsToDelete, 
        		CONTENT_ITEM_RULES_COMPARATOR, WorkspaceAwareHashRuleSet.RuleHierarchyStrategy.HIERARCHICAL_RULES_BY_ID);
        
        // add to managed ruleset
        contentItemRuleSets.put(appName, ruleSet);
    }

    private void updateContentItemRuleSet(String appName, ContentItemRuleBuilder contentRuleBuilder) {
    	
    	RuleSet ruleSet = contentItemRuleSets.get(appName);
    	if (ruleSet == null) {
    		// With no existing rule set, the builder's delta is used as the full initial content.
    		initContentItemRuleSet(appName, contentRuleBuilder);
    	} else {
    		Map<String, Set<Rule<String>>> rulesToAdd = contentRuleBuilder.getNewRules();
            Map<String, Set<String>> idsToDelete = contentRuleBuilder.getDeletedRules();
            Set<String> workspacesToDelete = contentRuleBuilder.getDeletedWorkspaces();
            // don't do anything if there are no changes
            if (!rulesToAdd.isEmpty() || !idsToDelete.isEmpty() || !workspacesToDelete.isEmpty()) {
                ruleSet.update(rulesToAdd, idsToDelete, workspacesToDelete);
            }

    	}
    }

    private void initRedirectRuleSet(String appName, RedirectRuleBuilder redirectRuleBuilder) {

        Set<Rule<String>> rulesToAdd = redirectRuleBuilder.getNewRules();
        
        // The redirect init ignores the builder's deleted ids; only the new rules seed the set.
        RuleSet ruleSet = new HashRuleSet<String>(rulesToAdd, REDIRECT_RULES_COMPARATOR);
        
        // add to managed ruleset
        redirectRuleSets.put(appName, ruleSet);
    }
    
    private void updateRedirectRuleSet(String appName, RedirectRuleBuilder redirectRuleBuilder) {
    	
    	RuleSet ruleSet = redirectRuleSets.get(appName);
    	if (ruleSet == null) {
    		initRedirectRuleSet(appName, redirectRuleBuilder);
    	} else {
    		Set<Rule<String>> rulesToAdd = redirectRuleBuilder.getNewRules();
            Set<String> idsToDelete = redirectRuleBuilder.getDeletedRules();
            // don't do anything if there are no changes
            if (!rulesToAdd.isEmpty() || !idsToDelete.isEmpty()) {
                ruleSet.update(rulesToAdd, idsToDelete);
            }
    	}
    }

    /**
     * Rolls back the application's content item and redirect rule sets; one that was never stored
     * has nothing to roll back.
     */
    private void rollbackRuleSets(String appName) {
        RuleSet contentRollbackSet = contentItemRuleSets.get(appName);
        if (contentRollbackSet != null) {
            contentRollbackSet.rollback();
        }
        RuleSet redirectRollbackSet = redirectRuleSets.get(appName);
        if (redirectRollbackSet != null) {
            redirectRollbackSet.rollback();
        }
    }
	
    /**
     * Returns the store event listener instance that this rule set manager stands for.
     *
     * @return the store event listener instance that this rule set manager stands for.
     */
	public StoreEventListener getStoreEventListener() {
		// Each call returns a new listener, and all of them share this manager's maps.
		return new RuleBuilder();
	}
	
	private class RuleBuilder implements StoreEventListener {
        /**
    	 	* React when the store ready event is received and rebuild the rule sets.
    	 	*/
        @Override
        public void storeReady(StoreEvent event, boolean authoringMode) {
            String appName = event.getAppName();
            Store effectiveStore = event.getEffectiveStore();
            Store deltaStore = event.getDeltaStore();
            String mode = authoringMode ? "authoring" : "live";
        	
        	// A deleted root in the delta store means the application is not deployed, and the
        	// ready event is rejected.
        	if (deltaStore.getRootAsset() != null && deltaStore.getRootAsset().isDeleted()) {
        		throw new RuntimeException("Missing " + mode + " " + appName 
        				+ " application. Make sure " + mode + " "
        				+ appName + " application is deployed successfully");
        	}

        	try{
            	if (appName != null) {
	                // Content item and redirect rule sets
            		ContentItemRuleBuilder contentRuleBuilder = new ContentItemRuleBuilder(deltaStore, effectiveStore, authoringMode);
                    RedirectRuleBuilder redirectRuleBuilder = new RedirectRuleBuilder(appName, deltaStore);

                    // Both rule sets are built before either is saved, so a failure while building
                    // comes before any save.
                    initContentItemRuleSet(appName, contentRuleBuilder);
                    initRedirectRuleSet(appName, redirectRuleBuilder);

                    RuleSet contentItemRuleSet = contentItemRuleSets.get(appName);
                    contentItemRuleSet.save();
                    RuleSet redirectRuleSet = redirectRuleSets.get(appName);
                    redirectRuleSet.save();
            	}            	
            } catch (Exception e) {
                // Rollback looks up both rule sets by application name.
                rollbackRuleSets(appName);
                throw new RuntimeException("Failed to apply " + mode + " " + appName 
                		+ " application store changes during StoreReady event", e);
            }
        }
        
        /**
    	 	* React to the updating of a store, i.e. content changed.
    	 	*/
        @Override
        public void storeUpdated(StoreEvent event) {
        	
        	// Update events always build content rules in authoring mode.
        	boolean authoringMode = true;// updates are always built as authoring
        	String appName = event.getAppName();
        	Store effectiveStore = event.getEffectiveStore();
        	Store deltaStore = event.getDeltaStore();

        	// A deleted application root drops both rule sets, so later evaluator requests throw
        	// IllegalStateException.
        	if (deltaStore.getRootAsset() != null && deltaStore.getRootAsset().isDeleted()) {
        		contentItemRuleSets.remove(appName);
        		redirectRuleSets.remove(appName);
        		return;
        	}

        	if (appName != null) {
                // Content item and redirect rule sets
        		ContentItemRuleBuilder contentRuleBuilder = new ContentItemRuleBuilder(deltaStore, effectiveStore, authoringMode);
                RedirectRuleBuilder redirectRuleBuilder = null;
                redirectRuleBuilder = new RedirectRuleBuilder(appName, deltaStore);
                
                try {
                    // Content items are updated before redirects, and both saves happen only after
                    // both updates succeed.
                    updateContentItemRuleSet(appName, contentRuleBuilder);
                    updateRedirectRuleSet(appName, redirectRuleBuilder);

                    contentItemRuleSets.get(appName).save();
                    redirectRuleSets.get(appName).save();
                } catch (Exception e) {
                    rollbackRuleSets(appName);
                    throw new RuntimeException("Failed to apply authoring " + appName 
                    		+ " application store changes during StoreUpdated event", e);
                }
            }
        }
    }
    
    /**
     * Comparator that compares Rules. <br>
     * This comparator will be used by the Rule Sets that we are building. To compare the
     * rules by their priority first, and break ties by the last path segment and then
     * by the full path.
     * 
     */
    private static class ContentItemRuleComparator implements Comparator<Rule<?>> {
        
        @Override
        public int compare(Rule<?> firstRule, Rule<?> secondRule) {
        	// first compare by priority
            int secondPriority = secondRule.getPriority();
            int firstPriority = firstRule.getPriority();
            // Rules are ordered by ascending priority value.
            int priorityDiff = firstPriority - secondPriority;
            if (priorityDiff != 0) {
                return priorityDiff;
            }

            // there is no difference between the scores, so we order by lexicographical ordering
            // of the paths.
            String secondPath = secondRule.getId();
            String firstPath = firstRule.getId();

            // if either path is null set it to ""
            secondPath = (null == secondPath ? "" : secondPath);
            // A null id sorts like an empty string.
            firstPath = (null == firstPath ? "" : firstPath);

            // The display name is the last path segment, so "/a/b" gives "b". Ties on it are
            // broken by the full id.
            String secondDisplayName = ((secondPath.contains("/") ? secondPath.substring(secondPath
                    .lastIndexOf("/") + 1) : secondPath));
            String firstDisplayName = ((firstPath.contains("/") ? firstPath.substring(firstPath
                    .lastIndexOf("/") + 1) : firstPath));

            int pathDiff = firstDisplayName.compareTo(secondDisplayName);
            if (pathDiff != 0) {
                return pathDiff;
            }
            pathDiff = firstPath.compareTo(secondPath);
            if (pathDiff != 0) {
                return pathDiff;
            }
            // In this case, the rule's id is identical for sure, we simply return as the 2
            // rules are identical.
            return 0;
        }
    }
    
    private static class RedirectComparator implements Comparator<Rule<?>> {
        
        @Override
        public int compare(Rule<?> left, Rule<?> right) {
        	String leftId = left.getId();
        	String rightId = right.getId();
            // Redirect rules are ordered only by id, which is the group path followed by the
            // search terms.
            return leftId.compareTo(rightId);
        }
    }

}
