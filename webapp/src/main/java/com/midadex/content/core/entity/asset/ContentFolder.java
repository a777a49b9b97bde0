package com.midadex.content.core.entity.asset;

import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * "Content folder" (/content/content-folder) asset implementation.
 */
public class ContentFolder extends BasicAsset {

  /**
   * Constructor that takes data {@link Node} and converts it into Content folder asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Content folder.
   */
  private ContentFolder(String path, Node node) {
    super(path, node);
  }

  /**
   * Children are chosen by ECR type string, not by Java class. The cast assumes every
   * "content-collection-folder" child was built as a ContentFolder. Returns an empty set when
   * there are no matches.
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

  /**
   * Only direct "content-item" children are returned; nested folders are not walked. The cast
   * assumes children of that type were built as ContentItem.
   */
  public Set<ContentItem> getContentItems(AssetStore assetStore) {
    Set<ContentItem> contentItemSet = new HashSet<ContentItem>();

    Iterator<Asset> assetIterator = assetStore.getChildren(this);

    while (assetIterator.hasNext()) {
      Asset childAsset = assetIterator.next();
      if ("content-item".equals(childAsset.getECRType())) {
        contentItemSet.add((ContentItem)childAsset);
      }
    }

    return contentItemSet;
  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public ContentFolder getAsset() {
      return new ContentFolder(this.path, this.node);
    }
  }

}
