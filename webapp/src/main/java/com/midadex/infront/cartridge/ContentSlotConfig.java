package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

import java.util.List;

/**
 * Cartridge configuration for accessing a set of content items via the ContentBroker.
 *
 */
public class ContentSlotConfig extends BasicContentItem {

    /**
     * use CONTENT_PATHS instead
     */
    @Deprecated
    private static final String CONTENT_COLLECTION = "contentCollection";
    /**
     * Current multi-path key; when it is absent the handler falls back to the deprecated single
     * content collection.
     */
    private static final String CONTENT_PATHS = "contentPaths";
    private static final String TEMPLATE_TYPES = "templateTypes";
    private static final String TEMPLATE_IDS = "templateIds";
    private static final String RULE_LIMIT = "ruleLimit";

    private static final String CONTENT_SLOT_TYPE = "ContentSlot";

    /**
     * Constructs a content slot config
     * 
     * @param pContentCollection
     *            a content collection path
     * @param pRuleLimit
     *            the rule limit
     */
    @Deprecated
    public ContentSlotConfig(String pContentCollection, int pRuleLimit) {
        // Delegates with the default ContentSlot type.
        this(CONTENT_SLOT_TYPE, pContentCollection, pRuleLimit);
    }

    /**
     * Constructs a content slot config
     * 
     * @param pType
     *            the cartridge type
     * @param pContentCollection
     *            a content collection path
     * @param pRuleLimit
     *            the rule limit
     */
    @Deprecated
    public ContentSlotConfig(String pType, String pContentCollection,
            int pRuleLimit) {
        // Sets the legacy collection only; content paths stay unset, so the handler takes the
        // legacy branch.
        super(pType);
        setContentCollection(pContentCollection);
        setRuleLimit(pRuleLimit);
    }

    /**
     * Constructs a content slot config
     * 
     * @param pContentItem
     *            the content item for this content slot config
     */
    public ContentSlotConfig(ContentItem pContentItem) {
        // Wraps an existing item so its stored properties are read through the typed getters.
        super(pContentItem);
    }

    /**
     * Constructs a content slot config
     */
    public ContentSlotConfig() {
        super(CONTENT_SLOT_TYPE);
    }

    /**
     * Constructs a content slot config
     * 
     * @param pType
     *            the cartridge type
     */
    public ContentSlotConfig(String pType) {
        super(pType);
    }

    /**
     * Gets the content collection path; use {@link #getContentPaths()} instead.
     * 
     * @return the content collection
     */
    @Deprecated
    public String getContentCollection() {
        return (String) getTypedProperty(CONTENT_COLLECTION);
    }

    /**
     * Sets the content collection path
     * 
     * @param pContentCollection
     *            the content collection path
     */
    @Deprecated
    public void setContentCollection(String pContentCollection) {
        put(CONTENT_COLLECTION, pContentCollection);
    }

    /**
     * Gets the content paths
     * 
     * @return the content paths
     */
    public List<String> getContentPaths() {
        // Unchecked cast: a stored value that is not a list of strings fails only when its
        // elements are used.
        return (List<String>) getTypedProperty(CONTENT_PATHS);
    }

    /**
     * Sets the content paths
     * 
     * @param pContentPaths
     *            the content paths
     */
    public void setContentPaths(List<String> pContentPaths) {
        put(CONTENT_PATHS, pContentPaths);
    }

    /**
     * Gets the template types
     * 
     * @return the template types
     */
    public List<String> getTemplateTypes() {
        return (List<String>) getTypedProperty(TEMPLATE_TYPES);
    }

    /**
     * Sets the template types
     * 
     * @param pTemplateTypes
     *            the template types
     */
    public void setTemplateTypes(List<String> pTemplateTypes) {
        put(TEMPLATE_TYPES, pTemplateTypes);
    }

    /**
     * Gets the template Ids
     * 
     * @return the template Ids
     */
    public List<String> getTemplateIds() {
        return (List<String>) getTypedProperty(TEMPLATE_IDS);
    }

    /**
     * Sets the template ids
     * 
     * @param pTemplateIds
     *            the template ids
     */
    public void setTemplateIds(List<String> pTemplateIds) {
        put(TEMPLATE_IDS, pTemplateIds);
    }

    /**
     * Gets the rule limit
     * 
     * @return the rule limit
     */
    public int getRuleLimit() {
        // Defaults to 1 when no rule limit is stored, so at most one rule's content is returned
        // unless configured.
        return getIntProperty(RULE_LIMIT, 1);
    }

    /**
     * Sets the rule limit
     * 
     * @param pRuleLimit
     *            the rule limit
     */
    public void setRuleLimit(int pRuleLimit) {
        put(RULE_LIMIT, pRuleLimit);
    }
}
