package com.midadex.content.core.entity.asset;

import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetConversionException;
import com.midadex.store.assets.AssetStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * "Pages" (/pages) asset implementation.
 */
public class PageRoot extends BasicAsset {


  /**
   * Constructor that takes data {@link Node} and converts it into Pages asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Pages.
   * @throws AssetConversionException if data given is not acceptable for instantiation of Pages
   * asset.
   */
  private PageRoot(String path, Node node) throws AssetConversionException {
    super(path, node);
  }

  /**
   * Returns only the top-level pages under this root, filtered by ECR type "page". Deeper pages
   * are reached through Page.getPages.
   */
  public Set<Page> getPages(AssetStore assetStore) {
    Set<Page> pageSet = new HashSet<Page>();

    Iterator<Asset> assetIterator = assetStore.getChildren(this);

    while (assetIterator.hasNext()) {
      Asset childAsset = assetIterator.next();
      if ("page".equals(childAsset.getECRType())) {
        pageSet.add((Page)childAsset);
      }
    }

    return pageSet;
  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public PageRoot getAsset() {
      return new PageRoot(this.path, this.node);
    }
  }

}
