package com.midadex.infront.navigation;

/**
 * Builds {@link NavigationState}s and {@link RecordState}s from an HTTP request.
 */
public interface NavigationStateBuilder {

	/**
	 * Parse a {@link NavigationState} from an HTTP request.
	 *
	 * @param requestUri the Request URI from the HTTP request
	 * @param query the query parameters in the URL
	 * @param encoding our best guess at the proper character encoding, or null
	 *
	 * @return the constructed {@link NavigationState} object
	 * @throws NavigationException if the {@link NavigationState} cannot be parsed
	 */
	NavigationState parseNavigationState(String requestUri, String query, String encoding)
	throws NavigationException;


	/**
	 * Parse a {@link RecordState} from an HTTP request.
	 *
	 * @param requestUri the Request URI from the HTTP request
	 * @param query the query parameters in the URL
	 * @param encoding our best guess at the proper character encoding, or null
	 *
	 * @return the constructed {@link RecordState} object
	 * @throws NavigationException if the {@link RecordState} cannot be parsed
	 */
	RecordState parseRecordState(String requestUri, String query, String encoding)
			throws NavigationException;

}
