package com.midadex.infront.navigation.request;

/**
 * A factory that produces {@link MdexQueryInfo} objects
 */
public class MdexQueryInfoFactory {
    /**
     * Each thread has its own slot. get returns null on a thread that never called
     * initMdexQueryInfo, and the value stays until that thread calls init again.
     */
    private static ThreadLocal<MdexQueryInfo> mdexQueryInfoWrapper = new ThreadLocal<MdexQueryInfo>();

    /**
     * Initializes a new {@link MdexQueryInfo} object.
     */
    public static void initMdexQueryInfo() {
        // Replaces any earlier object on this thread, discarding the values it held.
        mdexQueryInfoWrapper.set(new MdexQueryInfo());
    }

    /**
     * Gets the {@link MdexQueryInfo} object associated with the current thread.
     *
     * @return the {@link MdexQueryInfo} object.
     */
    public static MdexQueryInfo getMdexQueryInfo() {
        return mdexQueryInfoWrapper.get();
    }
}
