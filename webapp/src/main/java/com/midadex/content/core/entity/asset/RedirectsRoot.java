package com.midadex.content.core.entity.asset;

import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * "Redirects" (/redirects) asset implementation.
 */
public class RedirectsRoot extends BasicAsset {


  /**
   * Constructor that takes data {@link Node} and converts it into Redirects asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Redirects.
   */
  private RedirectsRoot(String path, Node node) {
    super(path, node);
  }

  /**
   * Returns the direct "redirect-group" children cast to RedirectGroup. The set is empty when
   * there are none and has no order.
   */
  public Set<RedirectGroup> getRedirectGroups(AssetStore assetStore) {
    Set<RedirectGroup> redirectGroupSet = new HashSet<RedirectGroup>();

    Iterator<Asset> assetIterator = assetStore.getChildren(this);

    while (assetIterator.hasNext()) {
      Asset childAsset = assetIterator.next();
      if ("redirect-group".equals(childAsset.getECRType())) {
        redirectGroupSet.add((RedirectGroup)childAsset);
      }
    }

    return redirectGroupSet;
  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public RedirectsRoot getAsset() {
      return new RedirectsRoot(this.path, this.node);
    }
  }

}
