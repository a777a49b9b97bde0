package com.midadex.content.core.entity.asset;

import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetConversionException;
import com.midadex.store.assets.AssetStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * "Application" (/) asset implementation.
 */
public class Application extends BasicAsset {

  /**
   * These roots are absolute store paths. Workspace appends them to its own path, so a workspace
   * at "/ws1" finds its content at "/ws1/content".
   */
  public static final String CONTENT_ROOT_PATH = "/content";
  public static final String PAGES_ROOT_PATH = "/pages";
  public static final String REDIRECTS_ROOT_PATH = "/redirects";
  public static final String WORKSPACE_ROOT_PATH = "/workspaces";

  /**
   * Constructor that takes data {@link Node} and converts it into Application asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Application.
   * @throws AssetConversionException if data given is not acceptable for instantiation of
   * Application asset.
   */
  private Application(String path, Node node) throws AssetConversionException {
    super(path, node);
  }

  /**
   * Looks up the store-wide content root, not a workspace copy. The cast requires the asset stored
   * at that path to be a ContentRoot.
   */
  public ContentRoot getContentRoot(AssetStore assetStore) {
    return (ContentRoot) assetStore.getAsset(CONTENT_ROOT_PATH);
  }

  public PageRoot getPageRoot(AssetStore assetStore) {
    return (PageRoot) assetStore.getAsset(PAGES_ROOT_PATH);
  }

  public RedirectsRoot getRedirectRoot(AssetStore assetStore) {
    return (RedirectsRoot) assetStore.getAsset(REDIRECTS_ROOT_PATH);
  }

  /**
   * Children of the workspaces root that are not Workspace instances are skipped, so the result
   * may be empty. A HashSet is used, so the order is not kept.
   */
  public Set<Workspace> getWorkspaces(AssetStore assetStore) {
    Set<Workspace> workspaceSet = new HashSet<Workspace>();

    Asset workspaceRootAsset = assetStore.getAsset(WORKSPACE_ROOT_PATH);
    Iterator<Asset> workspacesIterator = assetStore.getChildren(workspaceRootAsset);
    while (workspacesIterator.hasNext()) {
      Asset currentAsset = workspacesIterator.next();
      if (currentAsset instanceof Workspace) {
        workspaceSet.add((Workspace)currentAsset);
      }
    }

    return workspaceSet;
  }

  /**
   * The builder only holds the path and node. Conversion and any AssetConversionException happen
   * when getAsset is called.
   */
  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public Application getAsset() {
      return new Application(this.path, this.node);
    }
  }

}
