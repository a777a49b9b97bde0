package com.midadex.content.core.entity.asset;

import com.midadex.content.core.entity.TokenNormalizer;
import com.midadex.content.core.entity.definition.ContentItemDefinition;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.store.Node;
import com.midadex.store.assets.AssetConversionException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * "Content Items" (/content/content-folder/content-item) asset implementation.
 */
public class ContentItem extends BasicAsset {
  /**
   * Triggers, template fields and content XML are computed once at construction. Scheduling and
   * segment values are read from the node on every call.
   */
  private final List<Trigger> triggers;

  private final String templateType;
  private final String templateId;
  private final String contentXml;

  /**
   * Constructor that takes data {@link Node} and converts it into Content Item asset.
   * <p/>
   * This is a private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Content item.
   */
  private ContentItem(String path, Node node) {
    super(path, node);

    // Extract the triggers and content XML from the node.
    triggers = ContentItemDefinition.getTriggers(node);
    contentXml = ContentItemDefinition.getContentXmlAsString(node);

    // Make sure a content.xml blob is present and if so, extract and
    // assign the template id and type from the blob.
    if (StringUtils.isNotEmpty(contentXml)) {
      Map<String, String> templateInfoMap =
          ContentItemDefinition.getTemplateTypeAndId(contentXml, node.getPath());

      if (!templateInfoMap.containsKey("type")) {
        throw new AssetConversionException("The template type" +
            " is required attribute in the " + node.getPath() + " content.xml file");
      } else {
        this.templateType = templateInfoMap.get("type");
      }

      if (!templateInfoMap.containsKey("TemplateId")) {
        throw new AssetConversionException("The template id is" +
            " required element in the " + node.getPath() + " content.xml file.");
      } else {
        this.templateId = templateInfoMap.get("TemplateId");
      }
    } else {
      this.templateType = null;
      this.templateId = null;
    }
  }

  /**
   * Read from the data node on each call rather than cached, unlike the template fields.
   */
  public int getPriority() {
    return ContentItemDefinition.getPriority(getDataNode());
  }

  public Date getStartTime() {
    return ContentItemDefinition.getStartTime(getDataNode());
  }

  public Date getEndTime() {
    return ContentItemDefinition.getEndTime(getDataNode());
  }

  public boolean isActive() {
    return ContentItemDefinition.isActive(getDataNode());
  }

  public List<String> getUserSegments() {
    return ContentItemDefinition.getUserSegments(getDataNode());
  }

  public String getTemplateType() {
    return templateType;
  }

  public String getTemplateId() {
    return templateId;
  }

  public String getContentXml() {
    return contentXml;
  }

  public List<Trigger> getTriggers() {
    return triggers;
  }

  public static class Trigger {
    private List<String> dimVals;
    private String searchTerms;
    private String matchMode;
    private Boolean exactLocation;
    private List<TokenNormalizer.SearchTermExpansion> searchTermExpansions;

    /**
     * A null node leaves every field null, including the dimension values and the search term
     * expansions.
     */
    public Trigger(Node triggerNode) {
      if (triggerNode != null) {
        this.searchTerms = (String) triggerNode.getTypedProperty("searchTerms");
        this.matchMode = (String) triggerNode.getTypedProperty("matchmode");
        // The casts assume the stored property types. exactLocation is a Boolean object and is
        // null when the property is absent.
        this.exactLocation = (Boolean) triggerNode.getTypedProperty("exactLocation");

        searchTermExpansions = TokenNormalizer.extractSearchTermExpansions(triggerNode);

        extractDimVals(triggerNode);
      }
    }

    public List<TokenNormalizer.SearchTermExpansion> getSearchTermExpansions() {
      return searchTermExpansions;
    }

    /**
     * @return a List of strings containing the ids of dimensions values (dvals)
     *         for the trigger or {@code null} if no dvals exist for the trigger.
     */
    public List<String> getDimVals() {
      return dimVals;
    }

    public String getSearchTerms() {
      return searchTerms;
    }

    /**
     * A missing or unrecognised match mode string gives null rather than a default mode.
     */
    public MatchMode getMatchMode() {
      return MatchMode.get(matchMode);
    }

    public Boolean getExactLocation() {
      return exactLocation;
    }

    /**
     * Inspect the given trigger {@link Node} and extract the array of dvals
     * and store them as a list of strings. If not dvals exist for the trigger
     * set the field to {@code null}.
     *
     * @param triggerNode {@link Node} which will be inspected for existence of dvals.
     */
    private void extractDimVals(Node triggerNode) {
      // A trigger without dvalIDs gets null, not an empty list. A present but empty array gives an
      // empty list.
      if (triggerNode.hasProperty("dvalIDs")) {
        this.dimVals = new ArrayList<String>();
        for (Object dvalId : (Object[]) triggerNode.getTypedProperty("dvalIDs")) {
          this.dimVals.add((String) dvalId);
        }
      } else {
        this.dimVals = null;
      }
    }
  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public ContentItem getAsset() {
      return new ContentItem(this.path, this.node);
    }
  }

}
