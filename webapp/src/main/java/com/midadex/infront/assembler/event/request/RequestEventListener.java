package com.midadex.infront.assembler.event.request;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.AssemblerEvent;
import com.midadex.infront.assembler.event.AssemblerEventAdapter;

/**
 * Abstract event listener that listens for assembly completion
 * and provides the completed request event to child listeners.
 * 
 */
public abstract class RequestEventListener extends AssemblerEventAdapter
{

    /**
     * Held only for the accessors below; assemblyComplete does not use it.
     */
    private SessionIdProvider sessionIdProvider;

    public RequestEventListener()
    {
    }

    @Deprecated
    public RequestEventListener(final SessionIdProvider sessionIdProvider)
    {
        this.sessionIdProvider = sessionIdProvider;
    }

    public void setSessionIdProvider(SessionIdProvider sessionIdProvider)
    {
        this.sessionIdProvider = sessionIdProvider;
    }
    
    public SessionIdProvider getSessisonIdProvider()
    {
        return sessionIdProvider;
    }
    
    /**
     * Handles the details of a completed request event.
     * @param event the completed RequestEvent
     * @param rootContentItem the assembled root content item
     */
    public abstract void handleAssemblerRequestEvent(RequestEvent event, ContentItem rootContentItem);
    
    @Override
    public void assemblyComplete(final AssemblerEvent pEvent) {
        // Reads the current event from RequestEventFactory, so this must run before
        // RequestEventInitializer resets it on completion; listener order matters.
        this.handleAssemblerRequestEvent(RequestEventFactory.getEvent(), pEvent.getContentItem());
    }
}
