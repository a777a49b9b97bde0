package com.midadex.content.core.entity.asset;

import com.midadex.content.core.entity.definition.PageDefinition;
import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetConversionException;
import com.midadex.store.assets.AssetStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * "Page" (/pages/page) asset implementation.
 */
public class Page extends BasicAsset {

  private final String contentXml;

  /**
   * Constructor that takes data {@link Node} and converts it into Page asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Page.
   * @throws AssetConversionException if data given is not acceptable for instantiation of Page
   * asset.
   */
  private Page(String path, Node node) throws AssetConversionException {
    super(path, node);

    // Read once at construction. Later edits to the node are not reflected in getContentXml.
    this.contentXml = PageDefinition.getContentXmlAsString(node);
  }

  /**
   * Only direct children of type "page" are returned, so nested pages need one call per level. The
   * cast assumes such children were built as Page.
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

  public String getContentXml() {
    return this.contentXml;
  }

  /**
   * Redirect groups hang directly under a page and are selected by ECR type "redirect-group". The
   * set is empty when none exist.
   */
  public Set<RedirectGroup> getRedirects(AssetStore assetStore) {
    Set<RedirectGroup> redirectAssets = new HashSet<RedirectGroup>();
    Iterator<Asset> assetIterator = assetStore.getChildren(this);
    while (assetIterator.hasNext()) {
      Asset childAsset = assetIterator.next();
      if ("redirect-group".equals(childAsset.getECRType())) {
        redirectAssets.add((RedirectGroup)childAsset);
      }
    }

    return redirectAssets;
  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public Page getAsset() {
      return new Page(this.path, this.node);
    }
  }
}
