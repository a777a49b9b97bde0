package com.midadex.infront.assembler.event.request;

/**
 * An interface that must be implemented as a simple getter for the Session ID.
 */
public interface SessionIdProvider {

    /**
     * Getter for the Session ID.
     * @return String Session ID
     */
    public String getSessionId();
}
