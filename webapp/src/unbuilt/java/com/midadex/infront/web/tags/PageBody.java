/*
 * Takes the root content item and instruments the page body as a slot.
 */
package com.midadex.infront.web.tags;

import com.midadex.infront.assembler.ContentItem;

public class PageBody extends ContentItemTag {
    public void setRootContentItem(ContentItem contentItem) {
        setContentItem(contentItem);
    }
}
