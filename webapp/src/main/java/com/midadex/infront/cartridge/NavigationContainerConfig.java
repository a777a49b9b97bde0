package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.RefinementMenuConfig.RefinementsShown;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class is a {@link ContentItem} holding configuration information needed by the
 * {@link NavigationContainerHandler}.
 */
public class NavigationContainerConfig extends BasicContentItem {

  /**
   * Identify the refinement dimension IDs for which more refinements are shown in a
   * {@link RefinementMenu}.
   *
   * @see         #getShowMoreIds()
   */
  static final String SHOW_MORE = "showMoreIds";
  /**
   * Identify if the WHY precedence rule has been selected.
   */
  static final String WHY_PRECEDENCE_RULE_FIRED = "whyPrecedenceRuleFired";
  /**
   * Identify the link text to be used for more refinement expansion within a
   * {@link RefinementMenu}.
   *
   * @see         #getMoreLinkText()
   */
  static final String MORE_LINK_TEXT = "moreLinkText";
  /**
   * Identify the link text to be used for less refinement expansion within a {@link RefinementMenu}.
   *
   * @see         #getLessLinkText()
   */
  static final String LESS_LINK_TEXT = "lessLinkText";

  /**
   * Identify the mode that the refinements should be shown
   */
  static final String REFINEMENTS_SHOWN_BY_DEFAULT = "refinementsShownByDefault";

  /**
   * Identify whether to add the showMoreIds parameter.
   */
  static final String USE_SHOW_MORE_IDS_PARAM = "useShowMoreIdsParam";

  /**
   * The number of refinements of refinement dimension to return. All, some or none
   */
  static final String REFINEMENTS_SHOWN = "refinementsShown";

  public NavigationContainerConfig(){
    super();
  }

  public NavigationContainerConfig(String pType) {
    super(pType);
  }

  NavigationContainerConfig(final ContentItem pContentItem) {
    super(pContentItem);
  }

  /**
   * Retrieves the list of refinement dimension IDs for which more refinements are to be shown.
   * <p>
   * <em>Deprecated: Use {@link #getRefinementsShown()} instead.</em>
   * </p>
   * @return List of refinement dimension IDs for which more refinements are to be shown.
   */
  @Deprecated
  public List<String> getShowMoreIds() {
    // The value may be stored either as a list or as a '|'-delimited string, depending on how the
    // item was populated.
    Object showMore = getTypedProperty(SHOW_MORE);
    return getParameterValueAsList(showMore);
  }

  /**
   * Sets the list of refinement dimension IDs for which more refinements are to be shown.
   * <p>
   * <em>Deprecated: Use {@link #setRefinementsShown(Map)} instead.</em>
   * </p>
   * @param showMore List of refinement dimension IDs for which more refinements are to be shown.
   */
  @Deprecated
  public void setShowMoreIds(final List<String> showMore) {
    put(SHOW_MORE, showMore);
  }

  /**
   * Whether the WHY_PRECEDENCE_RULE_FIRED rule was selected. Defaults to false
   *
   * @return true if the precedence rule was just triggered/selected.
   */
  public boolean isWhyPrecedenceRuleFired() {
    // An absent property is treated as false, so the rule is only honored when explicitly set.
    return getBooleanProperty(WHY_PRECEDENCE_RULE_FIRED, false);
  }

  /**
   * Sets whether the WHY precedence rule has just fired.
   *
   * @param whyPrecedenceRuleFired the on/off setting, true for rule fired, false, otherwise.
   */
  public void setWhyPrecedenceRuleFired(boolean whyPrecedenceRuleFired) {
    put(WHY_PRECEDENCE_RULE_FIRED, whyPrecedenceRuleFired);
  }

  /**
   * Retrieves the link text for more refinement expansion or null if the default setting is to be
   * used.
   *
   * @return The link text for more refinement expansion.
   */
  public String getMoreLinkText() {
    return (String) getTypedProperty(MORE_LINK_TEXT);
  }

  /**
   * Sets the link text for more refinement expansion.
   *
   * @param moreLinkText The link text for more refinement expansion.
   */
  public void setMoreLinkText(final String moreLinkText) {
    put(MORE_LINK_TEXT, moreLinkText);
  }

  /**
   * Retrieves the link text for less refinement expansion or null if the default setting is to be
   * used.
   *
   * @return The link text for less refinement expansion.
   */
  public String getLessLinkText() {
    return (String) getTypedProperty(LESS_LINK_TEXT);
  }

  /**
   * Sets the link text for less refinement expansion.
   *
   * @param lessLinkText The link text for less refinement expansion.
   */
  public void setLessLinkText(final String lessLinkText) {
    put(LESS_LINK_TEXT, lessLinkText);
  }

  /**
   * Retrieves the flag indicating whether the showMoreIds parameter is used.
   * <p>
   * <em>Deprecated: Use {@link #getRefinementsShown()} instead.</em>
   * </p>
   * @return true if showMoreIds is added to the url, and false otherwise.  Default is true.
   */
  @Deprecated
  public boolean getUseShowMoreIdsParam() {
    // Defaults to true, so refinements are expanded unless the property is explicitly set to
    // false.
    return getBooleanProperty(USE_SHOW_MORE_IDS_PARAM, true);
  }

  /**
   * Sets the flag indicating whether the showMoreIds parameter is used.
   * <p>
   * <em>Deprecated: Use {@link #setRefinementsShown(Map)} instead.</em>
   * </p>
   * @param value boolean flag to indicate whether to include showMoreIds or not
   */
  @Deprecated
  public void setUseShowMoreIdsParam(final boolean value) {
    put(USE_SHOW_MORE_IDS_PARAM, value);
  }

  /**
   * Retrieves the flag refinementsShownByDefault indicating if all, some, or none refinements are
   * to be shown by default.  Without a configured value, "some" is returned.
   *
   * @return string "all", "some", or "none"
   */
  public String getRefinementsShownByDefault() {
    String mode = (String) getTypedProperty(REFINEMENTS_SHOWN_BY_DEFAULT);
    if (mode == null) {
      // An unset mode falls back to SOME, so validate() and the query setup always see a non-null
      // value.
      return RefinementsShown.SOME.toString();
    }
    return mode;
  }

  /**
   * Sets the flag indicating if we should display all, some, or none refinements.
   *
   * @param value string option "all", "some", or "none"
   */
  public void setRefinementsShownByDefault(final String value) {
    put(REFINEMENTS_SHOWN_BY_DEFAULT, value);
  }

  /**
   * Retrieves a map of refinement dimension IDs to the refinements shown setting for each
   * refinement menu, or null if none is configured.
   *
   * @return Map of refinement dimension IDs to the refinements shown setting.
   */
  public Map<String, String> getRefinementsShown() {
    Object refinementsShown = getTypedProperty(REFINEMENTS_SHOWN);
    // Any stored value that is not a Map, including a string, is reported as unset by returning
    // null.
    if (refinementsShown instanceof Map) {
      return (Map<String, String>) refinementsShown;
    }
    else return null;
  }

  /**
   * Sets the Map of refinement dimension IDs for which more/less refinements are shown.
   *
   * @param refinementsShown the Map of refinement dimension IDs for which more/less refinements are shown.
   */
  public void setRefinementsShown(final Map<String, String> refinementsShown) {
    put(REFINEMENTS_SHOWN, refinementsShown);
  }

  /**
   * Called at the start of preprocess so that an invalid default mode stops the handler before any
   * MDEX request is created.
   */
  void validate() throws CartridgeHandlerException {
    String errorMsg = (""
                       + "\"some\", and \"none\" are the only "
                       + "valid values for the property: "
                       + REFINEMENTS_SHOWN_BY_DEFAULT)
        ;
    try {
      final RefinementsShown r = RefinementsShown.getValue(getRefinementsShownByDefault());
      // ALL parses as a valid mode but is rejected as a container-wide default; it is only
      // accepted per dimension via refinementsShown.
      if (RefinementsShown.ALL == r) {
        throw new CartridgeHandlerException(errorMsg);
      }
    }
    catch (IllegalArgumentException e) {
      // Unparseable values are reported with the same message as ALL, so both cases look identical
      // to the caller.
      throw new CartridgeHandlerException(errorMsg);
    }
  }


  private List<String> getParameterValueAsList(Object value) {

    List<String> list = null;
    // A missing value yields null rather than an empty list; callers null-check before iterating.
    if (value == null) {
      return list;
    }
    else if (value instanceof List) {
      return (List<String>) value;
    }
    else {

      // Splits the string into a list of strings using '|' as the delimiter.
      list = Arrays.asList(((String) value).split("\\|"));
    }

    return list;
  }

}
