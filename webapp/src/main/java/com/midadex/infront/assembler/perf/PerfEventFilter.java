package com.midadex.infront.assembler.perf;

import com.midadex.infront.perf.PerfUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Measures each whole request and starts the deprecated per-thread timing when no outer caller has
 * started it.
 */
public class PerfEventFilter implements Filter {

    /**
     * Topic for request events. This event tracks the whole request/response cycle.
     */
    public static final String TOPIC_REQUEST = "ServletRequest";


    /** {@inheritDoc} */
    @Override
    public void destroy() {
    }

    /** {@inheritDoc} */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {

        // The cast assumes an HTTP container; any other request type throws ClassCastException
        // here.
        final HttpServletRequest req = (HttpServletRequest) request;

        String requestString = req.getRequestURI();
        String queryString = req.getQueryString();
        if (queryString != null) {
            requestString += '?' + queryString;
        }

        // Records whether this filter owns the deprecated timing, so nested or forwarded passes do
        // not stop a measurement started further out.
        boolean needsStop = false; // for old deprecated perf api. See below.
        /*
         * Start the old (i.e. deprecated) AssemblerPerfUtils timing if it is not already active, and stop it
         * again once the request has been handled.
         */
        if (!AssemblerPerfUtils.isTimingPerformance()) {
            needsStop = true;
            AssemblerPerfUtils.startPerformanceTiming(req);
        }

        // Metrics for full request/response cycle
        com.midadex.infront.event.Event event = PerfUtil.start(TOPIC_REQUEST, requestString);
        // succeed() runs only if the chain returns normally; the finally block then marks the
        // event failed on an exception and still releases the timing.
        try {
            chain.doFilter(request, response);
            event.succeed();
        } finally {
            // Marks the event as failed if the chain did not complete successfully.
            event.failIfNotCompleted();
            if (needsStop) {
                AssemblerPerfUtils.stopPerformanceTiming();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }
}
