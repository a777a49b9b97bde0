package com.midadex.infront.assembler.support;

import com.midadex.infront.assembler.ContentItem;

/**
 * ContentItemHolder serves as a simple impl of a class that has a ContentItem;
 * This class is meant to be subclassed, and allows pass-by reference semantics
 * where CartridgeHandlers replace ContentItems.
 */
class ContentItemHolder implements ContentItemReference {
    /**
     * Starts with the value given to the constructor and may later be set to null, which callers
     * treat as the item being removed.
     */
    private ContentItem contentItem;

    /**
     * Construct a holder, and assign an initial value to its ContentItem.
     *
     * @param contentItem initial content item
     */
    ContentItemHolder(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    /**
     * Return the ContentItem in the holder.
     *
     * @return content item
     */
    public ContentItem getContentItem() {
        return contentItem;
    }

    /**
     * Set the ContentItem in the holder.
     *
     * @param contentItem
     */
    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }
}
