package com.midadex.infront.content.manager.support;

import com.midadex.content.core.entity.TokenNormalizer.SearchTermExpansion;
import com.midadex.content.core.entity.asset.RedirectGroup;
import com.midadex.content.core.entity.asset.RedirectGroup.Redirect;
import com.midadex.infront.event.Event;
import com.midadex.infront.perf.PerfUtil;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.Rule.Operation;
import com.midadex.ruleengine.RuleBuilder;
import com.midadex.ruleengine.RuleBuilder.TriggerBuilder;
import com.midadex.ruleengine.util.MultiMap;
import com.midadex.ruleengine.util.SearchTermTriggersProvider;
import com.midadex.store.Store;
import com.midadex.store.assets.Asset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Rule builder class for all redirect pointers elements in the content store under the
 * /redirects folder. This is a delta rule builder, in other words, it only
 * adds and deletes rules contained in the delta content store. It maintains a
 * map of redirect pointer paths and the ids of the rules that that pointer
 * depends on.
 */
public class RedirectRuleBuilder {
	
	/** Logger. */
    private static final Logger log = Logger.getLogger(RedirectRuleBuilder.class.getName());

    /** The redirect rules priority. */
    private static final int PRIORITY = 10;

    /**
     * Shared by every builder instance and keyed by application name, so a later build can find
     * the rule ids registered by an earlier one. Each inner map links a redirect group path and
     * each of its ancestor paths to the ids of the rules created under it.
     */
    private static final Map<String, MultiMap<String, String>> globalAncestorPathToRuleIdMap = new HashMap<String, MultiMap<String, String>>();

    private final Set<Rule<String>> newRules;
    private final Set<String> deletedRules;

    /**
     * get added rules
     * @return set of new rules
     */
    public Set<Rule<String>> getNewRules() {
        return newRules;
    }

    /**
     * Get delete rules.
     * @return set of delete rule ids
     */
    public Set<String> getDeletedRules() {
        return deletedRules;
    }

    /**
        * Creates an instance of the redirect rule builder from the given pointer
        * store. It populates the rules map from the pointer store.
        * 
        * @param appName
        *           the application name
        * @param store
        *           the pointer source Store
        */
    @SuppressWarnings("unchecked")
    public RedirectRuleBuilder(String appName, Store store) {
        // The finally block marks the event failed if the constructor throws before succeed() is
        // reached.
        Event evt = PerfUtil.start(getClass(), "Init");
        try {
            // Create the collections of rules that will be necessary to build
            this.newRules = new HashSet<Rule<String>>();
            this.deletedRules = new HashSet<String>();

            String redirectFolderPath = "/redirects";
            // Without a /redirects folder, both the new and the deleted sets stay empty.
            if (store.hasAsset(redirectFolderPath)) {
            	Asset rootRedirectPointerFolder = store.getAsset(redirectFolderPath);
            	
            	// build rules in destination store
            	Iterator<Asset> allChildPointers = store.getChildren(rootRedirectPointerFolder);
                while (allChildPointers.hasNext()) {
                    Asset asset = allChildPointers.next();
                    if (asset instanceof RedirectGroup) {
                        RedirectGroup redirectGroup = (RedirectGroup) asset;
                        // Old rules for the group are queued for deletion before the new ones are
                        // built. Redirects removed from the group are then reported as deleted,
                        // and the ones kept come back under the same ids.
                        deleteRules(appName, redirectGroup.getPath());
                        // Recreate the rules for this redirect group
                        createRules(appName, redirectGroup);
                    } else if (asset.isDeleted()) {
                    	deleteRules(appName, asset.getPath());
                    }
                }
            }
            evt.succeed();
        } finally {
            evt.failIfNotCompleted();
        }
    }

    private void deleteRules(String appName, String pointerPath) {

        // The ids are copied before the path entry is removed, because they are still needed for
        // the ancestor clean-up below.
        Set<String> ruleIds = new HashSet<String>();
        MultiMap<String, String> ancestorPathToRuleIdMap = globalAncestorPathToRuleIdMap.get(appName);
        if (ancestorPathToRuleIdMap == null) {
            ancestorPathToRuleIdMap = new MultiMap<String, String>();
            globalAncestorPathToRuleIdMap.put(appName, ancestorPathToRuleIdMap);
        }
        ruleIds.addAll(ancestorPathToRuleIdMap.get(pointerPath));
        this.deletedRules.addAll(ruleIds);
        ancestorPathToRuleIdMap.remove(pointerPath);

        // Remove the deleted rule ids from every ancestor path
        for (int i = pointerPath.lastIndexOf("/"); i > 0; i = pointerPath.lastIndexOf("/")) {
            pointerPath = pointerPath.substring(0, i);
            for (String ruleId : ruleIds) {
                ancestorPathToRuleIdMap.remove(pointerPath, ruleId);
            }
        }
    }

    
    /**
     * Create or recreate rules for a given pointer element
     * 
     * @param appName
                the application name
     * @param redirectGroup
     *            the pointer element
     */
    private void createRules(String appName, RedirectGroup redirectGroup) {

        MultiMap<String, String> ancestorPathToRuleIdMap = globalAncestorPathToRuleIdMap.get(appName);
        if (ancestorPathToRuleIdMap == null) {
            ancestorPathToRuleIdMap = new MultiMap<String, String>();
            globalAncestorPathToRuleIdMap.put(appName, ancestorPathToRuleIdMap);
        }

        final String pointerPath = redirectGroup.getPath();

        // Stemming is on unless the group sets enableStemming explicitly.
        boolean enableStemming = true;
        if (redirectGroup.hasProperty("enableStemming")) {
            enableStemming = (boolean) redirectGroup.getProperty("enableStemming");
        }

        for (Redirect redirect : redirectGroup.getRedirects()) {
            List<List<String>> tokens = getSearchTokens(enableStemming, redirect.getSearchTermExpansions());
            // Null means the redirect has no search term expansions, so no rule is built for it.
            if (tokens == null) {
                log.info(new StringBuilder().append("No search term expansions found, skipped creating redirect on search term '")
                        .append(redirect.getSearchTerms()).append("' at : ").append(pointerPath).toString());
                continue;
            }
            Rule<String> rule = createRule(pointerPath, enableStemming, redirect, tokens);
            this.newRules.add(rule);

            // Register the rule id under the group path and each of its ancestors
            String path;
            // The group path itself is registered first, then each ancestor. For "/redirects/g"
            // (length 12) the entries are "/redirects/g" and then "/redirects", and the walk stops
            // at index 0.
            for (int i = pointerPath.length(); i > 0; i = path.lastIndexOf("/")) {
                path = pointerPath.substring(0, i);
                ancestorPathToRuleIdMap.put(path, rule.getId());
            }
        }
    }

    private Rule<String> createRule(String pointerPath, boolean enableStemming, Redirect redirect, List<List<String>> tokens) {
        // Create rule for the new pointer
        RuleBuilder<String> ruleBuilder = new RuleBuilder<String>(createRuleId(pointerPath, redirect), PRIORITY, redirect.getUrl());
        TriggerBuilder trigger = new TriggerBuilder();
        // Every trigger is tied to its group path, so a rule only fires for the redirect group it
        // came from.
        trigger.addClause("redirects", Operation.EQUALS, new String[]{pointerPath});
        
        switch (redirect.getMatchMode()) {
        case MATCHPHRASE:
            // This adds the phrase triggers; the empty case below also adds the exact-match
            // trigger to the same rule.
            ruleBuilder.addAll(SearchTermTriggersProvider.createTriggersForMatchPhrase(trigger, tokens, enableStemming));
            // fallthrough
        case MATCHEXACT:
            SearchTermTriggersProvider.addClausesForMatchExact(trigger, tokens, enableStemming);
        	ruleBuilder.add(trigger);
            break;
        case MATCHALL:
            SearchTermTriggersProvider.addClauseForMatchAll(trigger, tokens, enableStemming);
            ruleBuilder.add(trigger);
            break;
        // Any other match mode builds a rule with no trigger.
        default:
            break;
        }
        return ruleBuilder.build();
    }

    private List<List<String>> getSearchTokens(boolean enableStemming, List<SearchTermExpansion> searchTermExpansions) {
        List<List<String>> tokens = new ArrayList<List<String>>();
        // An empty expansion list gives null rather than an empty list, and the caller relies on
        // that to skip the redirect.
        if (!searchTermExpansions.isEmpty()) {
            for (SearchTermExpansion exp: searchTermExpansions) {
                // The set drops a normalized term equal to the token. Each expansion becomes one
                // token group, and order inside a group is not kept.
                Set<String> tokenGroup = new HashSet<String>();
                tokenGroup.add(exp.getToken());
                if (enableStemming) {
                    tokenGroup.addAll(exp.getNormalizedTerms());
                }
                tokens.add(new ArrayList<String>(tokenGroup));
            }
        } else {
            return null;
        }
        return tokens;
    }

    /**
     * Creates the rule id from the pointer element path and the search term.
     * 
     * @param pointerPath the pointer element path
     * @param redirect the redirect providing the search term
     * @return the rule id
     */
    private String createRuleId(String pointerPath, Redirect redirect) {
        // The id is the path, "|", then the lower-cased search terms, so "/redirects/g" with
        // "Shoes" gives "/redirects/g|shoes". Terms that differ only in case share one id.
        return new StringBuilder().append(pointerPath).append("|")
                .append(redirect.getSearchTerms().toLowerCase()).toString();
    }

}
