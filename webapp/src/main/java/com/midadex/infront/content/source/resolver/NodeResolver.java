package com.midadex.infront.content.source.resolver;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.UserState;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.support.XmlContentItem;
import com.midadex.store.Node;
import com.midadex.store.Store;
import com.midadex.store.assets.Asset;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the <code>ContentResolver</code> for storing files in nodes. This resolver will
 * be used when using the workbench as source.
 * 
 */
public class NodeResolver
  implements ContentResolver {

  private final String applicationName;

  /**
   * Creates a new instance with a given application name.
   * 
   * @param appName name of the application associated with this resolver.
   */
  public NodeResolver(String appName) {
    applicationName = appName;
  }

  /**
   * Builds and returns a <code>ContentLocator</code> object for the given content path and store.
   * Workspace assets will not be resolved.
   * <p>
   * This method actually calls <code>resolveContent(path, store, null)</code>.
   * </p>
   * 
   * @param path content path to be resolved.
   * @param store store from which content should be resolved.
   * @return the content locator instance.
   */
  public ContentLocator resolveContent(String path, Store store) {
    return resolveContent(path, store, null);
  }

  /**
   * Given the content path, store, and userstate, returns the content locator.
   * 
   * If the userState is null, the workspaceId will be set to "", and the getResolvedAsset method
   * will return the matched asset outside of any workspace.
   * 
   * <pre>
   * Example:
   *   path: "/test1/test2/test3"
   *   workspaceId: 1234
   * For each path element, "/workspaces/1234/..." is looked up first; if it does not exist
   * the path without the workspace prefix is looked up. The last asset found is the
   * matched asset.
   * 
   * If the matched asset is the root asset, has no "content.xml" node, or its path does
   * not contain a site root and a content path, null is returned.
   * </pre>
   * 
   * @param path the content path to be parsed.
   * @param store the store to be searched for the matched assets.
   * @param userState the userState includes the workspaceId.
   * @return ContentLocator which will be used for content assembly.
   */
  @Override
  public ContentLocator resolveContent(String path, Store store, UserState userState) {
    // Make sure the path starts with a slash.
    path =  path.startsWith("/") ? path : "/" + path;
    
    // If userState is null, the workspaceId is "", because the state is not related
    // to a workspace.
    String workspaceId = userState == null ? "" : userState.getWorkspaceId();
    Node contentNode = null;
    // An empty workspaceId makes the lookup ignore workspace assets and use only the plain store
    // paths.
    Asset resolvedAsset = getResolvedAsset(store, path, workspaceId);

    // The root asset has no "content.xml",
    // so check first whether the matched asset is the root asset.
    if (store.getRootAsset() != resolvedAsset) {
      try {
        contentNode = resolvedAsset.getDataNode().getNode("content.xml");
        // If the matched asset has no "content.xml", contentNode is kept as null.
      } catch (Exception e) {
        // Any failure reading the data node is treated as "no content here" rather than passed to
        // the caller.
        return null;
      }
    }
    // If contentNode is null, return null.
    if (null == contentNode) {
      return null;
    }

    byte[] data = getByteData(contentNode);
    String contentXML = null;
    try {
      // Can't use the default encoding as system's encoding could be different.
      contentXML = new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }

    // Make sure we're not being fooled by the workspace paths
    // When we actually want the path after the workspaceId
    // which is the path relative against project
    String contentUri = getRelativePath(resolvedAsset.getPath(),
        workspaceId);
    // Start from the root and set the siteRoot and relative path
    int idxSiteRoot = contentUri.indexOf("/", 1);
    // A URI with a single element, such as "/site1", has no site root plus path and yields no
    // locator.
    if (idxSiteRoot < 0) {
      // This is not an absolute path within a valid site.
      return null;
    }
    String siteRootPath = contentUri.substring(0, idxSiteRoot);
    
    // Given /site1/articles/a-title, siteRootPath is /site1
    // and sitePath is /articles/a-title
    String sitePath = contentUri.substring(idxSiteRoot);
    // For sitePath "/articles/a-title" this finds 9, so contentPath becomes "/a-title".
    int idxContentPath = sitePath.indexOf("/", 1);
    // A path that ends at the first element below the site root, such as "/site1/articles", gives
    // no locator.
    if (idxContentPath < 0){
      // No content path after the first element below the site root.
      return null;
    }
    String contentPath = sitePath.substring(idxContentPath);
    return new WorkbenchContentLocator(applicationName, siteRootPath,
        contentPath, contentXML,
        contentUri);
  }

  /**
   * A utility method that returns bytes array from the specified dataNode. The dataNode contains a
   * field called <i>ecr:data</i>, it sets the value for this field as a byte array.
   * 
   * @param contentNode the node passed into this method contains the byte array value.
   * @return <code>byte[]</code> byte array from the specified dataNode.
   */
  public static byte[] getByteData(Node contentNode) {
    Object data = contentNode.getTypedProperty("ecr:data");
    // The data may come back as a list of Long values instead of a byte array; each value keeps
    // only its low 8 bits.
    if (data instanceof ArrayList) {
      List dataList = (ArrayList) data;
      byte[] bytes = new byte[dataList.size()];
      for (int i = 0; i < dataList.size(); i++) {
        bytes[i] = ((Long) dataList.get(i)).byteValue();
      }
      return bytes;
    } else {
      // Any other type goes to a direct cast, which fails with ClassCastException if it is not a
      // byte array.
      return (byte[]) data;
    }
  }

  /**
   * A utility method that returns resolved asset for the specified workspaceId and store.
   * 
   * @param store the store passed into this method is used to retrieve the asset.
   * @param path the path to retrieve various assets.
   * @param workspaceId the workspaceId used to retrieve a specified workspace.
   * @return <code>Asset</code> the matched asset by the specified input.
   */
  private Asset getResolvedAsset(Store store, String path, String workspaceId) {
    Asset resolvedAsset = store.getRootAsset();

    String currentPath = "";
    String workspacePathPrefix = new StringBuffer().append("/").append("workspaces").append(
        "/").append(workspaceId).toString();
    boolean isWorkspaceAvailable = false;
    if (workspaceId != null && !"".equals(workspaceId)) {
      isWorkspaceAvailable = true;
    }
    // With a leading slash, element 0 is empty, so the first pass checks currentPath "" (the root)
    // before any real element.
    String[] pathElements = path.split("/");
    for (int pathIndex = 0; pathIndex < pathElements.length; pathIndex++) {
      if (pathIndex != 0) {
        currentPath = currentPath + "/" + pathElements[pathIndex];
      }
      // A workspace copy of a path wins over the plain path at the same level.
      if (isWorkspaceAvailable && store.hasAsset(workspacePathPrefix + currentPath)) {
        if (store.getAsset(workspacePathPrefix + currentPath).isMarkedForDeletion()) {
          // A workspace asset marked for deletion stops the walk and returns the deepest asset
          // matched before it.
          return resolvedAsset;
        }
        resolvedAsset = store.getAsset(workspacePathPrefix + currentPath);
        // A placeholder in the workspace falls back to the plain asset when one exists, but the
        // walk goes on with the workspace prefix.
        if (resolvedAsset.isPlaceholder() && store.hasAsset(currentPath)) {
          resolvedAsset = store.getAsset(currentPath);
        }
      } else if (store.hasAsset(currentPath)) {
        resolvedAsset = store.getAsset(currentPath);
      } else {
        // The walk stops at the first missing element, so the result is the deepest existing
        // ancestor, not necessarily the full path.
        break;
      }
    }
    return resolvedAsset;
  }

  /**
   * A utility method that makes the path relative against project.
   * 
   * @param path the path to retrieve various assets.
   * @param workspaceId the workspaceId used to retrieve a specified workspace.
   * @return the path relative to the project.
   */
  private String getRelativePath(String path, String workspaceId) {
    // Make sure we're not being fooled by the workspace paths
    // When we actually want the path after the workspaceId
    // which is the path relative against project
    String relativePath = path;

    if (path.startsWith("/workspaces/") && workspaceId != null && !"".equals(workspaceId)) {
      // calculate the end position of the workspaceId info.
      // e.g. from /workspaces/{workspaceId}/ to project
      // the length of "/" + "workspaces" + "/" is 12
      int idxWorkspaceInfoEnd = "workspaces".length() + workspaceId.length() + 2;
      // This does not check that the id in the path matches workspaceId, only that the path starts
      // with "/workspaces/".
      relativePath = path.substring(idxWorkspaceInfoEnd);
    }
    return relativePath;
  }

  /**
   * <p>
   * A utility class for handling content. It implements <code>getContent</code> method which
   * returns a <code>XmlContentItem</code>.
   * </p>
   */
  class WorkbenchContentLocator extends AbstractContentLocator {

    private final String content;

    /**
     * Builds and returns a <code>WorkbenchContentLocator</code> instance with given application
     * name, site path, content path, content and content uri.
     * 
     * @param appName the name of the application which the content locator is associated with.
     * @param sitePath the site root path.
     * @param contentPath the content path.
     * @param content the xml format content.
     * @param contentUri the content uri.
     */
    public WorkbenchContentLocator(String appName, String sitePath, String contentPath, String content, String contentUri) {
      super(appName, sitePath, contentPath, contentUri);
      this.content = content;
    }

    /**
     * Builds and returns a <code>XmlContentItem</code> instance with the content and content uri.
     */
    public ContentItem getContent() throws ContentException {
      // The XML is parsed on every call; only the text is kept.
      return XmlContentItem.parseContentText(content, getContentUri());
    }

  }
}
