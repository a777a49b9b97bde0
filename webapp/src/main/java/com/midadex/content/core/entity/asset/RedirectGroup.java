package com.midadex.content.core.entity.asset;

import com.midadex.content.core.entity.TokenNormalizer;
import com.midadex.content.core.entity.definition.RedirectGroupDefinition;
import com.midadex.store.Node;
import com.midadex.store.assets.AssetConversionException;

import java.util.List;

/**
 * Redirect Group (/pages/page/redirect-group) asset implementation.
 */
public class RedirectGroup extends BasicAsset {

  List<Redirect> redirects;

  /**
   * Constructor that takes data {@link Node} and converts it into RedirectGroup asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given RedirectGroup.
   * @throws AssetConversionException if data given is not acceptable for instantiation of
   * RedirectGroup asset.
   */
  private RedirectGroup(String path, Node node) throws AssetConversionException {
    super(path, node);

    // The redirect list is built once from the node at construction. getRedirects returns this
    // same list, not a copy.
    this.redirects = RedirectGroupDefinition.getRedirects(node);
  }

  public List<Redirect> getRedirects() {
    return this.redirects;
  }

  public static class Redirect {
    private String matchMode;
    private String url;
    private String searchTerms;
    private List<TokenNormalizer.SearchTermExpansion> searchTermExpansions;

    /**
     * A null node leaves every field null. Property casts assume string values.
     */
    public Redirect(Node redirectNode) {
      if (redirectNode != null) {
        this.matchMode = (String) redirectNode.getTypedProperty("matchmode");
        this.url = (String) redirectNode.getTypedProperty("url");
        this.searchTerms = (String) redirectNode.getTypedProperty("searchTerms");

        searchTermExpansions = TokenNormalizer.extractSearchTermExpansions(redirectNode);
      }
    }

    /**
     * An unknown or missing match mode yields null.
     */
    public MatchMode getMatchMode() {
      return MatchMode.get(matchMode);
    }

    public String getUrl() {
      return url;
    }

    public String getSearchTerms() {
      return searchTerms;
    }

    public List<TokenNormalizer.SearchTermExpansion> getSearchTermExpansions() {
      return searchTermExpansions;
    }

  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public RedirectGroup getAsset() {
      return new RedirectGroup(this.path, this.node);
    }
  }

}
