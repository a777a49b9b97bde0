package com.midadex.infront.content.source;

import com.midadex.infront.content.ContentException;

import javax.servlet.http.HttpServletRequest;

/**
 * Base implementation of the ContentSource interface.
 * Implements default method logic for the resolveContent() method with HttpServletRequest
 * parameter.
 */
public abstract class AbstractContentSource implements ContentSource {
  protected String defaultSiteRootPath;

  public AbstractContentSource(String defaultSiteRootPath) {
    this.defaultSiteRootPath = defaultSiteRootPath;
  }

  /**
   * {@inheritDoc}
   */
  public ContentLocator resolveContent(HttpServletRequest request)
      throws ContentException {
    // A null request, or one with no path info, yields no locator instead of an exception.
    if (request == null)
      return null;

    String pathInfo = request.getPathInfo();
    if (pathInfo == null)
      return null;

    ContentLocator locator = resolveContent(pathInfo);
    if (locator != null)
      return locator;

    // A path that does not resolve as given is retried under the default site root, so "/home"
    // becomes defaultSiteRootPath + "/home"; a null from that retry is returned as is.
    return resolveContent(defaultSiteRootPath + pathInfo);
  }

  /**
   * {@inheritDoc}
   */
  public void destroy() {
  }
}
