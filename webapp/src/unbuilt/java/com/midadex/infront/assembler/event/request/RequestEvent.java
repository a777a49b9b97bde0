package com.midadex.infront.assembler.event.request;

import com.midadex.infront.assembler.BasicContentItem;

/**
 * This class is essentially a Wrapper for a set of values that can be considered the runtime data for a single request being processed by the Assembler.
 */
public class RequestEvent extends BasicContentItem {

    /**
     * Not final, so these keys could be reassigned at runtime; every accessor reads them on each
     * call.
     */
    private static String SESSION_ID_PROPERTY_NAME = "midadex:sessionId";

    private static String ASSEMBLY_START_PROPERTY_NAME = "midadex:assemblyStartTimestamp";

    private static String ASSEMBLY_FINISH_PROPERTY_NAME = "midadex:assemblyFinishTimestamp";

    /**
     * Constructor- will setup the TYPE of this object
     */
    public RequestEvent() {
        // Fixes the type to "AssemblerRequestEvent"; setType is protected, so outside callers
        // cannot change it.
        super("AssemblerRequestEvent");
    }

    /**
     * Getter for type-casted Session ID.
     * @return sessionId String
     */
    public String getSessionId() {
        return (String)this.getTypedProperty(SESSION_ID_PROPERTY_NAME);
    }

    /**
     * Set the Session ID.
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.put(SESSION_ID_PROPERTY_NAME, sessionId);
    }

    /**
     * Getter for the AssemblyStartTime.
     * @return AssemblyStartTime as long.
     */
    public long getAssemblyStartTime() {
        // Returns 0 when no start time was recorded, so 0 means unset rather than the epoch.
        return getLongProperty(ASSEMBLY_START_PROPERTY_NAME, 0);
    }

    /**
     * Set the AssemblyStartTime.
     * @param assemblyStartTime
     */
    public void setAssemblyStartTime(Long assemblyStartTime) {
        // Null is accepted and stored; the getter then returns the default 0.
        this.put(ASSEMBLY_START_PROPERTY_NAME, assemblyStartTime);
    }

    /**
     * Getter for the AssemblyFinishTime
     * @return AssemblyFinishTime as long.
     */
    public long getAssemblyFinishTime() {
        // A duration is finish minus start, for example 1500 - 1200 = 300 ms; it is only
        // meaningful when both are nonzero.
        return getLongProperty(ASSEMBLY_FINISH_PROPERTY_NAME, 0);
    }

    /**
     * Set the AssemblyFinishTime
     * @param assemblyFinishTime
     */
    public void setAssemblyFinishTime(Long assemblyFinishTime) {
        this.put(ASSEMBLY_FINISH_PROPERTY_NAME, assemblyFinishTime);
    }
}
