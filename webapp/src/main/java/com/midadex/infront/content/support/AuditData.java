package com.midadex.infront.content.support;

import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.util.MultiMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the audit information added to the audit node.
 */
public class AuditData {
    private MultiMap<String,Rule.Value> assertedFacts = new MultiMap<String, Rule.Value>();
    private List<RuleAuditData> ruleAuditDataList = new ArrayList<RuleAuditData>();

    /**
     * Adds the given asserted facts to the asserted facts map.
     * @param assertedFacts the asserted facts map.
     */
    public void setAssertedFacts(MultiMap<String, Rule.Value> assertedFacts) {
        // Merges into the existing map instead of replacing it, so repeated calls accumulate
        // facts.
        this.assertedFacts.putAll(assertedFacts);
    }

    /**
     * Add's rule audit data to the audit data.
     * @param ruleAuditData the rule audit data to add.
     */
    public void addRuleAuditData(RuleAuditData ruleAuditData) {
        this.ruleAuditDataList.add(ruleAuditData);
    }

    /**
     * Returns the asserted facts map.
     * @return the asserted facts map.
     */
    public MultiMap<String, Rule.Value> getAssertedFacts() {
        // Returns the live map; changes by callers alter this audit data.
        return assertedFacts;
    }

    /**
     * Returns the rule audit data list.
     * @return the rule audit data list.
     */
    public List<RuleAuditData> getRuleAuditDataList() {
        // Returns the live list, in the order the entries were added.
        return ruleAuditDataList;
    }
}
