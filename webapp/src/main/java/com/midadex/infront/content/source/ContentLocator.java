package com.midadex.infront.content.source;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentException;

/**
 * Encapsulates access to a specified Content Item.
 */
public interface ContentLocator {
  /**
   * Returns the application name.
   * @return application name
   */
  public String getApplicationName();

  /**
   * Returns the site root path.
   * @return site root path
   */
  public String getSiteRootPath();

  /**
   * Returns the path of the content.
   *
   * A path is defined as the portion of the URI following the site root path.
   *  For example, for the "http://mydomain:8006/myAppName/assemblerContent/content/preload"
   *  URI:
   *  <ul>
   *    <li>The site root path would be /myAppName/assemblerContent.</li>
   *    <li>The content path would be /content/preload.</li>
   *  </ul>
   *
   *  @return content path
   */
  public String getContentPath();

  /**
   * Returns the URI of the content.
   *
   * The URI is composed of the site root path concatenated together with the content path.
   *
   * Considering the previous example again, the URI would be
   * "/myAppName/assemblerContent/content/preload".
   *
   * @return document URI
   */
  public String getContentUri();

  /**
   * @return resolved content item content
   * @throws ContentException if an error occurred
   */
  public ContentItem getContent() throws ContentException;
}
