package com.midadex.infront.navigation;

/**
 * Builds {@link NavigationState}s and {@link RecordState}s from an HTTP request.
 */
public interface NavigationStateBuilder {

	/**
	 * Parse a {@link NavigationState} from an HTTP request.
	 *
	 * @param queryString the query string of the request URL, as returned by
	 *        HttpServletRequest.getQueryString()
	 * @param pathInfo the path info of the request URL, as returned by
	 *        HttpServletRequest.getPathInfo()
	 * @param encoding our best guess at the proper character encoding, or null
	 *
	 * @return the constructed {@link NavigationState} object
	 * @throws NavigationException if the {@link NavigationState} cannot be parsed
	 */
	NavigationState parseNavigationState(String queryString, String pathInfo, String encoding)
	throws NavigationException;


	/**
	 * Parse a {@link RecordState} from an HTTP request.
	 *
	 * @param queryString the query string of the request URL, as returned by
	 *        HttpServletRequest.getQueryString()
	 * @param pathInfo the path info of the request URL, as returned by
	 *        HttpServletRequest.getPathInfo()
	 * @param encoding our best guess at the proper character encoding, or null
	 *
	 * @return the constructed {@link RecordState} object
	 * @throws NavigationException if the {@link RecordState} cannot be parsed
	 */
	RecordState parseRecordState(String queryString, String pathInfo, String encoding)
			throws NavigationException;

}
