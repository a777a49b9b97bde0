package com.midadex.infront.assembler.support;

import com.midadex.infront.assembler.ContentItem;

/**
 * Content item holder interface implementation which holds an instance of the {@link ContentItem}.
 */
class ContentItemHolder implements ContentItemReference {

    /**
     * Create new instance of ContentItemHolder.
     * @param contentItem ContentItem object to hold
     */
    ContentItemHolder(final ContentItem contentItem) {
        // The processor's own root reference is one such holder, so a handler may replace even the
        // root item.
        this.contentItem = contentItem;
    }

    /**
     * Get reference to the ContentItem object.
     * @return ContentItem object.
     */
    public ContentItem getContentItem() {
        return contentItem;
    }

    /**
     * Set ContentItem object instance.
     * @param contentItem ContentItem object
     */
    public void setContentItem(final ContentItem contentItem) {
        // Pass visitors call this when a handler returns a different item, so the new item takes
        // the old one's place in the tree.
        this.contentItem = contentItem;
    }
    private ContentItem contentItem;

}
