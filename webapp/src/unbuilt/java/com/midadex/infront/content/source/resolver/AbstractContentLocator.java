/*
 * Stores an application name, site root path and content path fixed at construction, and builds
 * the content URI from the last two; subclasses supply how the content itself is fetched.
 */
package com.midadex.infront.content.source.resolver;

import com.midadex.infront.content.source.ContentLocator;

/**
 *
 * Base implementation of the ContentLocator interface.
 *
 */
public abstract class AbstractContentLocator implements ContentLocator {

  private final String applicationName;
  private final String sitePath;
  private final String contentPath;

  public AbstractContentLocator(String applicationName,
      String sitePath, String contentPath) {
    this.applicationName = applicationName;
    this.sitePath = sitePath;
    this.contentPath = contentPath;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public String getSiteRootPath() {
    return sitePath;
  }

  public String getContentPath() {
    return contentPath;
  }

  /**
   * Joins the two paths with no separator added, so "/site" and "/content/preload" give
   * "/site/content/preload"; if either part is null the result is null.
   */
  public String getContentUri() {
    if (sitePath != null && contentPath != null)
      return sitePath + contentPath;
    else
      return null;
  }
}
