package com.midadex.infront.assembler.event.request.support;

import com.midadex.infront.assembler.event.request.RequestIdProvider;

/**
 * An extension to {@link RequestIdProvider} that allows request ids to be reset.
 */
public interface ResettableRequestIdProvider extends RequestIdProvider {

    /**
     * Reset the request id.
     */
    void resetRequestId();
}
