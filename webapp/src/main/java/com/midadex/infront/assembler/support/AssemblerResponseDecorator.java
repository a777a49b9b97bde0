package com.midadex.infront.assembler.support;

import com.midadex.infront.assembler.ContentItem;

/**
 * Assembler response decorator interface. If a class implements this
 * interface, it can decorate the content tree before assembler sends
 * back response.
 */
public interface AssemblerResponseDecorator {
    /**
     * Decorates a content tree.
     *
     * @param pContentItem content item representing the root of a content tree.
     */
    void decorate(ContentItem pContentItem);
}
