/*
 * Holds the switches for a search adjustments cartridge as properties of a content item, each read
 * back as a boolean with its own default when unset: phrase suggestions default on, spelling
 * suggestions and word interpretations default off.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

/**
 * A configuration for a {@link SearchAdjustmentsHandler}
 */
public class SearchAdjustmentsConfig extends BasicContentItem {

  /**
   * Package-visible so the request marshaller can write these same property keys.
   */
  static final String PHRASE_SUGGESTION_ENABLED = "phraseSuggestionEnabled";
  static final String SPELL_SUGGESTION_ENABLED = "spellSuggestionEnabled";
  static final String SHOW_WORD_INTERP = "showWordInterp";
  
  public SearchAdjustmentsConfig() {
    super();
  }

  public SearchAdjustmentsConfig(String pType) {
    super(pType);
  }

  public SearchAdjustmentsConfig(ContentItem pContentItem) {
    super(pContentItem);
  }

  public boolean isPhraseSuggestionEnabled() {
    // Defaults to true, so phrase suggestions stay on unless the property is set to false.
    return getBooleanProperty(PHRASE_SUGGESTION_ENABLED, true);
  }

  public void setPhraseSuggestionEnabled(boolean phraseSuggestionEnabled) {
    put(PHRASE_SUGGESTION_ENABLED, phraseSuggestionEnabled);
  }

  public boolean isSpellSuggestionEnabled() {
    return getBooleanProperty(SPELL_SUGGESTION_ENABLED, false);
  }

  public void setSpellSuggestionEnabled(boolean spellSuggestionEnabled) {
    put(SPELL_SUGGESTION_ENABLED, spellSuggestionEnabled);
  }
  
  public boolean isShowWordInterp() {
    return getBooleanProperty(SHOW_WORD_INTERP, false);
  }

  public void setShowWordInterp(boolean showWordInterp) {
    put(SHOW_WORD_INTERP, showWordInterp);
  }

}
