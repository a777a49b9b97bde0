package com.midadex.infront.navigation;

/**
 * Object containing the state of the HTTP request.
 *
 */
interface RequestState {
	/**
	 * Gets a request parameter based on its key.
	 *
	 * @param key the name of the parameter
	 * @return the parameter value specified by the key.
	 */
	public String getParameter(String key);

	/**
	 * Gets the character encoding identified when this request was parsed.
	 *
	 * <p>The character used to decode this state may be a default character set,
	 * or from the character set information in the original request.
	 *
	 * @return the character encoding
	 */
	public String getEncoding();
}
