package com.midadex.infront.content.source;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.UserState;
import com.midadex.infront.site.model.SiteState;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Resolves content paths to locators and loads content items. The shorter resolveContent overloads
 * default the missing site or user state.
 */
public interface ContentSource {

	/**
	 * Resolve hierarchical path of content item for given site and user.
	 * @param contentPath hierachical path except the application script path
	 * @param siteState current site state
	 * @param userState current user state
	 * @return content locator
	 * @exception ContentException if an error occurs during resolution
	 */
	public abstract ContentLocator resolveContent(String contentPath, SiteState siteState, UserState userState)
			throws ContentException;

	/**
	 * Same as the three-argument form, with no user state.
	 */
	public abstract ContentLocator resolveContent(String contentPath, SiteState siteState) throws ContentException;

	/**
	 * Resolves the path without caller-supplied site or user state.
	 */
	public abstract ContentLocator resolveContent(String contentPath) throws ContentException;

	/**
	 * Resolve hierarchical path of content item based on HTTP request.
	 * It allows content source to access necessary information, such as parameters and cookies.
	 * @param request The current HTTP request
	 * @return content locator
	 * @exception ContentException if an error occurs during resolution
	 */
	public abstract ContentLocator resolveContent(HttpServletRequest request) throws ContentException;

	/**
	 * Get the content tree.
	 * @param childContents child content paths
	 * @return the content items found for the given paths
	 * @throws ContentException if the content cannot be read
	 */
	public List<ContentItem> getContent(List<String> childContents) throws ContentException;
	
	/**
	 * Releases resources held by the source. The base implementation does nothing.
	 */
	public void destroy();

}
