package com.midadex.infront.content.source.resolver;

import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.support.ContentSourceUtility;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;

import java.io.UnsupportedEncodingException;

/**
 * Abstract class handling basic content locator operations.
 */
public abstract class AbstractContentLocator
  implements ContentLocator {

  /**
   * Commons logging object, used to log the information.
   */
  protected Log logger = LogFactory.getLog(getClass());
  private final String applicationName;
  private final String sitePath;
  private final String contentPath;
  private final String contentUri;

  /**
   * Builds a new <code>AbstractContentLocator</code> instance.
   * 
   * @param appName the application name.
   * @param sitePath the site root path.
   * @param contentPath the content path.
   * @param contentUri the content uri.
   */
  public AbstractContentLocator(String appName, String sitePath, String contentPath, String contentUri) {
    applicationName = appName;
    // The content URI is kept exactly as given and is not encoded like the two paths.
    this.contentUri = contentUri;

    try {
      // Both paths are encoded once here, so the getters return the encoded form and callers must
      // not encode them again.
      this.sitePath = ContentSourceUtility.encodeURIPath(sitePath);
      this.contentPath = ContentSourceUtility.encodeURIPath(contentPath);
    } catch (UnsupportedEncodingException ueex) {
      // The checked encoding failure is rethrown unchecked, so the constructor declares no checked
      // exception.
      throw new IllegalArgumentException(ueex);
    }
  }

  /**
   * This method will always return the same application name.
   */
  public String getApplicationName() {
    return applicationName;
  }

  /**
   * This method will always return the same site root path.
   */
  public String getSiteRootPath() {
    return sitePath;
  }

  /**
   * This method will always return the same content path.
   */
  public String getContentPath() {
    return contentPath;
  }

  /**
   * This method will always return the same content uri.
   */
  public String getContentUri() {
    return contentUri;
  }
}
