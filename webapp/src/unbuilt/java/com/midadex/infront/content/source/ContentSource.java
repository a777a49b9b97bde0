package com.midadex.infront.content.source;

import com.midadex.infront.content.ContentException;

import javax.servlet.http.HttpServletRequest;

/**
 * A delegate for resolving and retrieving specified Content Items.
 */
public interface ContentSource {

  /**
   * Returns a ContentLocator encapsulating access to a Content Item.
   *
   * @param pContentUri the URI of the content
   *
   * @return the locator for the content
   * @throws ContentException if resolving fails
   */
  public ContentLocator resolveContent(String pContentUri)
    throws ContentException;

  /**
   * @param pRequest The current HTTP request.
   *
   * @return the locator for the content of the current page request
   * @throws ContentException if resolving fails
   */
  public ContentLocator resolveContent(HttpServletRequest pRequest)
    throws ContentException;

  /**
   * Call when the resolver needs to free up any resources associated with this resolver.
   */
  public void destroy();

}
