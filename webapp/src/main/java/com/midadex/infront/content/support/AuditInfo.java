package com.midadex.infront.content.support;

import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.util.MultiMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the content node that includes AuditInfo type data.  This also includes information about the content.
 */
public class AuditInfo extends LinkedHashMap<String, Object> {
    
    /**
     * Key under which a content item stores its AuditInfo map.
     */
    public static final String MIDADEX_AUDIT_INFO_KEY = "midadex:auditInfo";

    private static final String MIDADEX_RESOURCE_PATH_KEY = "ecr:resourcePath";
    private static final String MIDADEX_WORKSPACE_ID_KEY = "ecr:workspaceId";
    private static final String MIDADEX_INNER_PATH_KEY = "ecr:innerPath";
    private static final String MIDADEX_RULE_AUDIT_DATA_KEY = "ecr:ruleFireData";
    private static final String MIDADEX_AUDIT_ASSERTED_FACTS_KEY = "ecr:assertedFacts";
    private static final String MIDADEX_CONTENT_PATHS_KEY = "ecr:contentPaths";
    private static final String MIDADEX_TEMPLATE_TYPES_KEY = "ecr:templateTypes";
    private static final String MIDADEX_TEMPLATE_IDS_KEY = "ecr:templateIds";
    private static final String MIDADEX_NAME_KEY = "ecr:name";

    /**
     * Sets the resource path
     * @param resourcePath the repository path
     */
    public void setResourcePath(String resourcePath) {
        put(MIDADEX_RESOURCE_PATH_KEY, resourcePath);
    }

    /**
     * Returns the resource path.
     * @return the resource path value.
     */
    public String getResourcePath() {
        return getTyped(MIDADEX_RESOURCE_PATH_KEY);
    }

    /**
     * Sets the workspace id
     * @param workspaceId the associated workspace ID
     */
    public void setWorkspaceId(String workspaceId) {
        put(MIDADEX_WORKSPACE_ID_KEY, workspaceId);
    }

    /**
     * Returns the workspace id for this content item.
     * @return the workspaceId value.
     */
    public String getWorkspaceId() {
        // Returns null when no workspace id was set; for the other getters a missing key also
        // yields null because get returns null.
        return containsKey(MIDADEX_WORKSPACE_ID_KEY) ? getTyped(MIDADEX_WORKSPACE_ID_KEY) : null;
    }

    /**
     * Sets the path to the content item.
     * @param innerPath the path to the content item.
     */
    public void setInnerPath(String innerPath) {
        put(MIDADEX_INNER_PATH_KEY, innerPath);
    }

    /**
     * Returns the path to the content item.
     * @return the inner path value.
     */
    public String getInnerPath() {
        return getTyped(MIDADEX_INNER_PATH_KEY);
    }

    /**
     * Sets the contents path key. This is a list of paths that represent the path to the content item.
     * @param contentsPath the list of paths to the content item
     */
    public void setContentsPath(List<String> contentsPath) {
        put(MIDADEX_CONTENT_PATHS_KEY, contentsPath);
    }

    /**
     * Returns the name of the content item.
     * @return the content item name value.
     */
    public String getName() {
        // A non-String value under the key throws ClassCastException.
        return getTyped(MIDADEX_NAME_KEY);
    }

    /**
     * Sets the name of this content item
     * @param name the name to set
     */
    public void setName(String name) {
        put(MIDADEX_NAME_KEY, name);
    }

    /**
     * Returns the list that is the path to the content item.
     * @return the contents path key.
     */
    public List<String> getContentsPath() {
        return getTyped(MIDADEX_CONTENT_PATHS_KEY);
    }

    /**
     * Sets the template types key. This is the list of named templates that were fired to create this content item.
     * @param templateTypes the template types
     */
    public void setTemplateTypes(List<String> templateTypes) {
        put(MIDADEX_TEMPLATE_TYPES_KEY, templateTypes);
    }

    /**
     * Returns the list of the named templates that were fired to create this content item.
     * @return the template list.
     */
    public List<String> getTemplateTypes() {
        return getTyped(MIDADEX_TEMPLATE_TYPES_KEY);
    }

    /**
     * Sets the template ids key. This is the list of template ids that were fired to create this content item.
     * @param templateIds the template ids
     */
    public void setTemplateIds(List<String> templateIds) {
        put(MIDADEX_TEMPLATE_IDS_KEY, templateIds);
    }

    /**
     * Returns the list of template ids that were fired to create this content item.
     * @return the template id list.
     */
    public List<String> getTemplateIds() {
        return getTyped(MIDADEX_TEMPLATE_IDS_KEY);
    }

    /**
     * Sets the rules audit data for this content item.
     * @param rules the rules audit data.
     */
    public void setRulesAuditData(List<RuleAuditData> rules) {
        put(MIDADEX_RULE_AUDIT_DATA_KEY, rules);
    }

    /**
     * Sets the asserted facts key.
     * @param assertedFacts the Midadex RuleEngine asserted facts.
     */
    public void setAssertedFacts(MultiMap<String, Rule.Value> assertedFacts) {
        // Built before the null check; when facts are null nothing is stored and any earlier value
        // stays.
        Map<String, List<String>> assertedFactMap = new LinkedHashMap<String, List<String>>();

        if(assertedFacts == null) {
            return;
        }

        for(String keyName : assertedFacts.keySet()) {
            List<String> values = new ArrayList<String>();
            for(Rule.Value value : assertedFacts.get(keyName)) {
                // Values are flattened to their toString() form, so the stored map holds only
                // strings in key order.
                values.add(value.toString());
            }
            assertedFactMap.put(keyName, values);
        }
        
        put(MIDADEX_AUDIT_ASSERTED_FACTS_KEY, assertedFactMap);
    }

    public List<RuleAuditData> getRulesAuditData() {
        return getTyped(MIDADEX_RULE_AUDIT_DATA_KEY);
    }

    /**
     * Returns the value of the specified key.
     * @param key the key to look up the value.
     * @param <V> the expected type of the object being returned.
     * @return the value of the key.
     */
    private <V> V getTyped(String key){
        // Unchecked cast: a wrong expected type fails at the caller's use site, not here.
        return (V)get(key);
    }
}
