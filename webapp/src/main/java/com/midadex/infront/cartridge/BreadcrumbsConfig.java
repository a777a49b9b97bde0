/*
 * Configuration content item for the breadcrumbs handler; it adds no properties and its three
 * constructors only pass through to BasicContentItem.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

/**
 * The configuration for {@link BreadcrumbsHandler}.
 *
 */
public class BreadcrumbsConfig extends BasicContentItem {

    public BreadcrumbsConfig() {
    }

    public BreadcrumbsConfig(String pType) {
        super(pType);
    }

    /**
     * BreadcrumbsHandler.wrapConfig uses this to wrap the incoming content item.
     */
    public BreadcrumbsConfig(final ContentItem pContentItem) {
        super(pContentItem);
    }
}
