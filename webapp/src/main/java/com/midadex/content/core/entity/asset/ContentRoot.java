package com.midadex.content.core.entity.asset;

import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetConversionException;
import com.midadex.store.assets.AssetStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * "Content" (/content) asset implementation.
 */
public class ContentRoot extends BasicAsset {

  /**
   * Constructor that takes data {@link Node} and converts it into Content asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Content root.
   * @throws AssetConversionException if data given is not acceptable for instantiation of Content
   * asset.
   */
  private ContentRoot(String path, Node node) throws AssetConversionException {
    super(path, node);
  }

  /**
   * Only direct "content-collection-folder" children are returned, each cast to ContentFolder. The
   * set is empty when there are none and has no order.
   */
  public Set<ContentFolder> getContentFolders(AssetStore assetStore) {
    Set<ContentFolder> contentFolderSet = new HashSet<ContentFolder>();

    Iterator<Asset> assetIterator = assetStore.getChildren(this);

    while (assetIterator.hasNext()) {
      Asset childAsset = assetIterator.next();
      if ("content-collection-folder".equals(childAsset.getECRType())) {
        contentFolderSet.add((ContentFolder)childAsset);
      }
    }

    return contentFolderSet;
  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public ContentRoot getAsset() {
      return new ContentRoot(this.path, this.node);
    }
  }

}
