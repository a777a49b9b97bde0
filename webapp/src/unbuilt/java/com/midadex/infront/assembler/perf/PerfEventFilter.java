package com.midadex.infront.assembler.perf;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * This filter provides the start and end timing points for the
 * performance information to be recorded, so it should be the outermost
 * filter for the webapp. Note also that when we
 * enter the filter we check to see if there is already an EventContainer on the
 * thread local. So there's an nesting of servlet filters (which can happen
 * in the presence of request dispatchers), we only have one EventContainer.
 *
 */
public class PerfEventFilter implements Filter
{

	public void init(FilterConfig filterConfig) throws ServletException {}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException 
	{
		// Only the filter call that actually started timing may stop it, so a nested call through
		// a request dispatcher does not end the outer request's timing early.
		boolean needsStop = false; // only the outermost filter stops the timing
		try
		{
			if(!AssemblerPerfUtils.isTimingPerformance())
			{
				needsStop = true;
				// The cast means this filter assumes HTTP requests.
				AssemblerPerfUtils.startPerformanceTiming((HttpServletRequest) request);
			}
				
		 	// Invoke the next entity in the chain.
		 	chain.doFilter(request, response );
		}
		finally
		{
			// Stopping runs in finally so the thread local is cleared even when the chain throws.
			if(needsStop)
				AssemblerPerfUtils.stopPerformanceTiming();
		}
	}

	public void destroy() {}

}
