package com.midadex.infront.publish;

import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.ContentLocator;

/**
 * <code>ContentClient</code> defines a simple contract for starting and stopping the client, and for retrieving content
 * through the use of a URI.
 */
public interface ContentClient {

	/**
	 * Start the client
	 */
	public void start();

	/**
	 * Stop the client
	 */
	public void stop();
	
	/**
	 * Returns the locator for the content corresponding to the given URI.
	 * 
	 * @param uri - the resource path associated with the node in question
	 * @return the base for creating the content
	 * @throws ContentException - if there is an error obtaining the content
	 */
	public ContentLocator getContent(String uri) throws ContentException;
}
