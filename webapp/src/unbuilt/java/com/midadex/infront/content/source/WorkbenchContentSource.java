package com.midadex.infront.content.source;

import com.midadex.infront.content.ContentException;

import javax.servlet.http.HttpServletRequest;

/**
 * A ContentSource that delegates resolving and retrieving content locators to either
 * the authoring server or the publishing server, depending on application mode.
 */
public class WorkbenchContentSource implements ContentSource {

  /**
   * Underlying content source.
   */
  private final ContentSource contentSource;

  /**
   * Constructor.
   *
   * @param isAuthoring if true, deploys in authoring mode
   * @param appName the authoring application name
   * @param defaultSiteRootPath the site root path
   * @param host the Workbench host name or IP address
   * @param workbenchPort the Workbench authoring port number
   * @param user the user name for authenticating with the authoring server
   * @param password the password for authenticating with the authoring server
   * @param useSSL if true, uses SSL to connect to the authoring server
   * @param publishingPort the Workbench publishing port number
   * @param clientPort the client port number for the live content client
   * @param contextPath the context path of the host application
   * @param realPath the base file path for the context containing the host application
   */
  public WorkbenchContentSource(
      boolean isAuthoring, String appName, String defaultSiteRootPath, String host, 
      int workbenchPort, String user, String password, boolean useSSL, int publishingPort, 
      int clientPort, String contextPath, String realPath) {
    // The mode is fixed when the object is built. Authoring mode uses the Workbench port and
    // credentials; live mode uses the publishing port, client port and context details, and
    // ignores user, password and useSSL.
    if (!isAuthoring) {
      contentSource = new LiveContentSource(appName, defaultSiteRootPath, host, publishingPort, 
          clientPort, contextPath, realPath);
    }
    else {
      contentSource = new AuthoringContentSource(
          appName, defaultSiteRootPath, host, workbenchPort, user, password, useSSL);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ContentLocator resolveContent(String pContentUri) throws ContentException {
    // Every call is passed unchanged to the source chosen in the constructor.
    return contentSource.resolveContent(pContentUri);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ContentLocator resolveContent(HttpServletRequest pRequest) throws ContentException {
    return contentSource.resolveContent(pRequest);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() {
    // Only the live source releases anything on destroy; for the authoring source this call does
    // nothing.
    contentSource.destroy();
  }
}
