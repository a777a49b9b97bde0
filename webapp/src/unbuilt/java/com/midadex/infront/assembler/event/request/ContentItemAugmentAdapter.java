package com.midadex.infront.assembler.event.request;

import com.midadex.infront.assembler.ContentItem;

/**
 * Adapter that puts the Assembler Request event into the root content item.
 */
public class ContentItemAugmentAdapter extends RequestEventListener {

    private static final String ASSEMBLER_REQUEST_EVENT = "midadex:assemblerRequestInformation";

    /**
     * Constructor that takes a SessionIdProvider
     * @param sessionIdProvider
     */
    public ContentItemAugmentAdapter(SessionIdProvider sessionIdProvider) {
        super(sessionIdProvider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleAssemblerRequestEvent(RequestEvent event, ContentItem rootContentItem) {
        // Stores the thread's live RequestEvent object, not a copy, so later changes on this
        // thread show up in the root item.
        rootContentItem.put(ASSEMBLER_REQUEST_EVENT, event);
    }
}
