package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.PriorityComparator;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleEvaluator;
import com.midadex.ruleengine.RuleSet;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A HashRuleSet is a collection of rules aggregated for searching.
 */
public class HashRuleSet<T> implements RuleSet<T>{

    /**
     * The Index used for searching rules and returning results.
     */
    private Index index;

    /**
     * A real copy of all the saved rules.
     */
    private Set<Rule<T>> addedRules;

    /**
     * A copy transaction index to help with processing save.
     */
    private Index unsavedIndex;

    /**
     * A real copy of all the rules that will become the saved rules when save is called.
     */
    private Set<Rule<T>> unsavedRules;

    /**
     * An indicator that something has changed in the HashRuleSet since the last time save was
     * called or since construction if save has not yet been called.
     */
    private boolean unsavedChanges = false;

    /**
     * An indicator that the most recent save completed successfully.
     */
    private boolean isAvailable = false;

    /**
     * Constructs a HashRuleSet from a Set of rules and indexes them.
     * Default Comparator used for sorting the rules inside the index is ascending ordering of rules' priorities.
     * @param rules rules that need to be indexed.
     */
    public HashRuleSet(final Set<Rule<T>> rules) {

        // The raw cast lets the untyped PriorityComparator fit the index constructor.
        unsavedIndex = new Index<T>((Comparator) new PriorityComparator());
        unsavedRules = new HashSet<Rule<T>>();
        // Copying decouples the rule set from later changes to the caller's set.
        unsavedRules.addAll(rules);
        unsavedIndex.addRules(unsavedRules);
        // Nothing is searchable until save is called, because isAvailable stays false.
        unsavedChanges = true;
    }

    /**
     * Constructs a HashRuleSet from a Set of rules and indexes them.
     * Rules are sorted inside the index based on provided Comparator.

     * @param rules The set of rules to be indexed.
     * @param priorityComparator The sorting comparator for comparing the rules.
     */
    public HashRuleSet(final Set<Rule<T>> rules, final Comparator<Rule> priorityComparator) {
        
        unsavedIndex = new Index<T>(priorityComparator);
        unsavedRules = new HashSet<Rule<T>>();
        unsavedRules.addAll(rules);
        unsavedIndex.addRules(unsavedRules);
        unsavedChanges = true;
    }

    /**
     * Returns a RuleEvaluator that can be used to evaluate rules.
     *
     * @return the HashRuleEvaluator for this rule set
     */
    @Override
    public RuleEvaluator<T> getRuleEvaluator() {
        // Before the first save there is no saved index to evaluate against.
        if (!isAvailable) {
            throw new IllegalStateException("HashRuleSet is still indexing the rules, please try again later");
        }
        return new HashRuleEvaluator<T>(index);
    }

    /**
     * Updates rules for deleted and added workspaces. Not supported; this method does nothing.

     * @param rulesToAdd Map of workspace id's to added rules in the workspace
     * @param idsToDelete Map of workspace id's to rule id's from the workspace to be deleted.
     * @param workspacesToDelete Set of workspace id's to be deleted.
     */
	@Override
	public void update(Map<String,Set<Rule<T>>> rulesToAdd,
			Map<String,Set<String>> idsToDelete,
			Set<String> workspacesToDelete) {
	}

	/**
	 * Updates rules to be added and deleted.
	 * @param rulesToAdd Set of rules to be added.
	 * @param idsToDelete Set of rules to be deleted.
	 */
	@Override
	public void update(final Set<Rule<T>> rulesToAdd, final Set<String> idsToDelete) {
		// set up a copy of the Index and rules in an unsaved state, keeping pending changes
        if (!unsavedChanges && index != null) {
            unsavedIndex = new Index<T>(index);
            unsavedRules.addAll(addedRules);
        }

        // perform deletion of the rules from the unsaved rule set
        boolean rebuildIndex = false;
        if (idsToDelete != null && !idsToDelete.isEmpty()) {
            rebuildIndex = true;
            for (String idToDelete: idsToDelete) {
            	// a rule carrying only the id is enough to match the stored rule
            	Rule<T> ruleToDelete = new Rule<T>(idToDelete, null, 0, null);
                // Removal relies on Rule equality using the id alone.
                unsavedRules.remove(ruleToDelete);
            }
        }
        // after deletions the index is rebuilt from the remaining rules
        if (rebuildIndex) {
            // Deleting rebuilds the whole index from the remaining rules, since the index is not
            // updated one rule at a time.
            unsavedIndex.clear();
            unsavedIndex.addRules(unsavedRules);
        }
        
        if (null != rulesToAdd) {
	        unsavedRules.addAll(rulesToAdd);
	        // Additions after the rebuild are indexed on top; a rule already in the set is indexed
	        // again.
	        unsavedIndex.addRules(rulesToAdd);
	       
        }
        
        // Changes stay invisible to evaluators until save.
        unsavedChanges = true;
	}

	/**
	 * Makes the pending changes (adding new rules, deleting deleted rules) the saved state. Cannot be
     * used to change existing rules.
	 */
	@Override
	public void save() {
		// check to make sure we've actually got changes to do anything with
        if (unsavedChanges) {
            // Evaluators cannot be requested while the saved rules and index are replaced.
            isAvailable = false;

            // move the rules from unsaved to real
            if (null == addedRules) {
                addedRules = new HashSet<Rule<T>>();
            }
            addedRules.clear();
            // The saved set is refilled in place, not replaced by a new set.
            addedRules.addAll(unsavedRules);

            // replace the saved index
        	index = new Index<T>(unsavedIndex);

            // The copy built from unsavedIndex lets rollback clear the working index without
            // touching the saved one.
            unsavedChanges = false;
            isAvailable = true;

            // clean up the unsaved index and rules
            rollback();
        }
		
	}

	/**
	 * Unsaved changes are forgotten.
	 */
	@Override
	public void rollback() {
		// clean up the unsaved index and rules
        unsavedIndex.clear();
        // Clearing after save keeps the next update from starting with stale rules; update reloads
        // them from the saved set.
        unsavedRules.clear();
        unsavedChanges = false;
	}
}
