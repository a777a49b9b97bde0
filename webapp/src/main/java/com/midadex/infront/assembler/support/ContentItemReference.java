package com.midadex.infront.assembler.support;

import com.midadex.infront.assembler.ContentItem;

/**
 * A changeable reference to a ContentItem, used to replace items while a tree
 * of content items is traversed.
 */
interface ContentItemReference {
    /**
     * Return the ContentItem in the holder.
     *
     * @return content item
     */
    public ContentItem getContentItem();

    /**
     * Set the ContentItem in the holder.
     *
     * @param contentItem
     */
    public void setContentItem(ContentItem contentItem);
}
