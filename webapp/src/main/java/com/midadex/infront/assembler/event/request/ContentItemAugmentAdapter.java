package com.midadex.infront.assembler.event.request;

import com.midadex.infront.assembler.ContentItem;

/**
 * Adapter to add the assembled request event to the result content item 
 * using the "midadex:assemblerRequestInformation" property.
 * 
 */

public class ContentItemAugmentAdapter
    extends RequestEventListener
{
    /**
     * Key under which the request event is placed on the root content item.
     */
    private static final String ASSEMBLER_REQUEST_EVENT = "midadex:assemblerRequestInformation";

    public ContentItemAugmentAdapter() {
        super();
    }

    @Deprecated
    public ContentItemAugmentAdapter(final SessionIdProvider sessionIdProvider) {
        super(sessionIdProvider);
    }

    @Override
    public void handleAssemblerRequestEvent(final RequestEvent event, final ContentItem rootContentItem) {
        // Stores the event object itself, so later changes to the event show through the content
        // item.
        rootContentItem.put(ASSEMBLER_REQUEST_EVENT, event);
    }

}
