package com.midadex.infront.content.source.resolver;

import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;

/**
 * <p>
 * AbstractContentResolver provides an abstract base class for implementations
 * of the ContentResolver interface.
 * </p>
 * 
 * 
 */
public abstract class AbstractContentResolver implements ContentResolver {

  /** {@inheritDoc} */
  public ContentLocator resolveContent(final String contentUri) {
    // contentUri must not be null; startsWith would throw.
    String uri = contentUri;
    
    // The leading slash guarantees lastIndexOf("/") is never -1 in the loop below, where
    // substring(0, -1) would throw.
    if (!uri.startsWith("/")) {
      uri = "/" + uri;      
    }

    // chomp removes one trailing "/" for the first lookup only. For "/a/b" the lookups are "/a/b",
    // "/a", then "", and the loop stops at length 0.
    ContentLocator ret = retrieveContent(StringUtils.chomp(uri, "/"));

    // walk up the path one segment at a time until content is found
    while ((ret == null) && (uri.length() > 0)) {
      uri = uri.substring(0, uri.lastIndexOf("/"));
      ret = retrieveContent(uri);
    }

    return ret;
  }

  /**
   * Returns the ContentLocator associated with the given content
   * path.
   * 
   * @param contentPath
   *          The site and content path of the content to be retrieved. The path
   *          string will be stripped of its trailing slash.
   * 
   * @return The ContentLocator associated with the given content path.
   * 
   */
  protected abstract ContentLocator retrieveContent(String contentPath);
}
