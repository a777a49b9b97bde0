package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

/**
 * The configuration content item pertaining to a content slot.
 *
 */
public class ContentSlotConfig extends BasicContentItem
{
    /**
     * Property keys for the backing item; getters read these same names.
     */
    private static final String CONTENT_COLLECTION = "contentCollection";
    private static final String RULE_LIMIT = "ruleLimit";

    /**
     * Default item type used by the constructors that take no explicit type.
     */
    private static final String CONTENT_SLOT_TYPE = "ContentSlot";

    /**
     * Constructs a new content slot configuration of the specified rule limit
     * under the specified content slot id.
     *
     * @param pContentCollection the content slot id (referenced in the rule server for
     * serving content)
     * @param pRuleLimit the <code>ContentSlot</code>'s rule limit
     */
    public ContentSlotConfig(String pContentCollection, int pRuleLimit)
    {
        // Delegates with the default "ContentSlot" type, so only the three-argument form allows
        // another type.
        this(CONTENT_SLOT_TYPE, pContentCollection, pRuleLimit);
    }

    /**
     * Constructs a new content slot configuration of the specified type.
     *
     * @param pType the content item type
     * @param pContentCollection the content slot id
     * @param pRuleLimit the <code>ContentSlot</code>'s rule limit
     */
    public ContentSlotConfig(String pType, String pContentCollection, int pRuleLimit)
    {
        super(pType);
        setContentCollection(pContentCollection);
        setRuleLimit(pRuleLimit);
    }

    /**
     * This constructor is to be used when instantiating this config object
     * using a {@link ContentItem} that has been initialized and thus
     * will have the required type and ruleLimit properties.
     *
     * @param pContentItem the content item that should back this config.
     */
    public ContentSlotConfig(ContentItem pContentItem)
    {
        // No rule limit is written here; if absent, getRuleLimit falls back to 1.
        super(pContentItem);
    }

    /**
     * Constructs a content slot configuration with no content collection
     * or rule limit set.
     */
    public ContentSlotConfig()
    {
        // Leaves collection and rule limit unset; the getters then give null and 1.
        super(CONTENT_SLOT_TYPE);
    }

    /**
     * Returns the Content Slot Id associated with this Content Slot
     *
     * @return the content slot id (referenced in the rule server for serving
     * content)
     */
    public String getContentCollection()
    {
        return (String)getTypedProperty(CONTENT_COLLECTION);
    }

    /**
     * Associates a Content Slot Id with this Content Slot
     * @param contentCollection the content slot id (referenced in the rule server for
     * serving content) 
     */
    public void setContentCollection(String contentCollection)
    {
        put(CONTENT_COLLECTION, contentCollection);
    }

    /**
     * Returns the rule limit of this <code>ContentSlot</code>.
     *
     * @return the <code>ContentSlot</code>'s rule limit, which defaults to a
     * value of <code>1</code>.
     */
    public int getRuleLimit()
    {
        // A missing ruleLimit reads as 1, so an unset slot asks for a single rule.
        return getIntProperty(RULE_LIMIT, 1);
    }

    /**
     * Sets the rule limit of this <code>ContentSlot</code>.
     *
     * @param ruleLimit the <code>ContentSlot</code>'s rule limit
     */
    public void setRuleLimit(int ruleLimit)
    {
        // Stored as an int and read back through the int property accessor.
        put(RULE_LIMIT, ruleLimit);
    }    
}
