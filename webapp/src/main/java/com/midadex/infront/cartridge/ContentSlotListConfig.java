package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

import java.util.List;

/**
 * The Content SlotList configuration item pertaining to ContentSlotListCartridge.
 *
 */
public class ContentSlotListConfig extends BasicContentItem{


    /**
     * The key used to record content slot list bean in the config.
     */
    public static final String CONTENT_SLOT_LIST = "contentSlotList";

    /**
     * Item type used by the constructors that take no explicit type.
     */
    private static final String CONTENT_SLOT_LIST_TYPE = "ContentSlotList";

    /**
     * Constructs a bean of the specified config list.
     *
     * @param pConfigList The config list.
     */
    public ContentSlotListConfig(List<ContentItem> pConfigList) {
        // Uses the default "ContentSlotList" type.
        this(CONTENT_SLOT_LIST_TYPE, pConfigList);
    }

    /**
     * Constructs a bean of the specified type and config list.
     *
     * @param pType The bean type.
     * @param pConfigList The config list.
     */
    public ContentSlotListConfig(String pType, List<ContentItem> pConfigList) {
        super(pType);
        setContentSlotList(pConfigList);
    }

    /**
     * This constructor is to be used when instantiating this config object using
     * a {@link com.midadex.infront.assembler.ContentItem} that has been initialized and thus
     * will have the required content slot list property.
     *
     * @param pContentItem the content item that should back this config.
     */
    public ContentSlotListConfig(ContentItem pContentItem)
    {
        // Wraps an existing item; the slot list is taken from it as stored.
        super(pContentItem);
    }

    /**
     * Constructs a new config bean.
     */
    public ContentSlotListConfig()
    {
        // The slot list stays unset, so getContentSlotList returns null until it is set.
        super(CONTENT_SLOT_LIST_TYPE);
    }

    /**
     * Returns the content slot list.
     *
     * @return the list of content items of the slot.
     */
    @SuppressWarnings("unchecked")
    public List<ContentItem> getContentSlotList() {
        // Unchecked cast; a value of another type under this key fails only when the list is used.
        return (List<ContentItem>)getTypedProperty(CONTENT_SLOT_LIST);
    }

    /**
     * Set the content slot list.
     *
     * @param configList list of config items
     */
    public void setContentSlotList(List<ContentItem> configList) {
        // Stores the given list reference under CONTENT_SLOT_LIST.
        put(CONTENT_SLOT_LIST, configList);
    }

}
