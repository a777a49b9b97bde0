package com.midadex.content.core.entity.asset;

import com.midadex.content.core.entity.definition.WorkspaceDefinition;
import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetStore;

/**
 * "Workspace" (/workspaces/workspace) asset implementation.
 */
public class Workspace extends BasicAsset {

  /**
   * Constructor that takes data {@link Node} and converts it into Workspace asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Workspace.
   */
  private Workspace(String path, Node node) {
    super(path, node);
  }

  /**
   * Status is read from the data node on each call. A missing status, or one matching neither
   * value, makes both isDraft and isPublished false.
   */
  public boolean isDraft() {
    return WorkspaceDefinition.Status.DRAFT.isStatus(
        (String) getDataNode().getTypedProperty("status"));
  }

  public boolean isPublished() {
    return WorkspaceDefinition.Status.PUBLISHED.isStatus(
        (String) getDataNode().getTypedProperty("status"));
  }

  /**
   * Helper method to get {@link Asset} reference to the Content in specific workspace.
   *
   * @param assetStore Asset store used to retrieve assets from the repository.
   * @return instance of {@link Asset} that represents Content in this workspace.
   */
  public Asset getContentRootAsAsset(AssetStore assetStore) {
    // The path is this workspace's path plus the absolute root path, for example "/workspaces/w1"
    // plus "/content". The result is returned as a plain Asset, with no cast to ContentRoot.
    return assetStore.getAsset(this.getPath() + Application.CONTENT_ROOT_PATH);
  }

  /**
   * Helper method to get {@link Asset} reference to the Pages in specific workspace.
   *
   * @param assetStore Asset store used to retrieve assets from the repository.
   * @return instance of {@link Asset} that represents Pages in this workspace.
   */
  public Asset getPageRootAsAsset(AssetStore assetStore) {
    return assetStore.getAsset(this.getPath() + Application.PAGES_ROOT_PATH);
  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public Workspace getAsset() {
      return new Workspace(this.path, this.node);
    }
  }

}
