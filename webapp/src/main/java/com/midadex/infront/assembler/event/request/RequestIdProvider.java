package com.midadex.infront.assembler.event.request;

/**
 * An object used to retrieve a request i.d.
 * 
 */

public interface RequestIdProvider {
    /**
     * Called once per assembly from RequestEventInitializer.assemblyStarting.
     */
    public String getRequestId();
}
