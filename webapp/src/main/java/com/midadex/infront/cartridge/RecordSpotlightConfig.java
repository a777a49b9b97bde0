package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;

/**
 * Config object for the {@link RecordSpotlightHandler} cartridge which can provide up to X number of records.
 */
public class RecordSpotlightConfig extends FieldNamesConfig {

  /**
   * The final String key for the maxNumRecords property.
   */
  private static final String MAX_NUM_RECORDS = "maxNumRecords";
  
  /**
   * The final String key for the recordSelection property.
   */
  private static final String RECORD_SELECTION = "recordSelection";
    
  /**
   * The final String key for the seeAllLinkText property.
   */
  private static final String SEE_ALL_LINK_TEXT = "seeAllLinkText";
 
  /**
   * The final String key for the showSeeAllLink property.
   */
  private static final String SHOW_SEE_ALL_LINK = "showSeeAllLink";

  /**
   * Default Constructor.
   */
  public RecordSpotlightConfig() {
    super();
  }

  /**
   * Construct the config object giving it a type name.
   * 
   * @param type
   *          The name to be given to the config object.
   */
  public RecordSpotlightConfig(String type) {
    super(type);
  }

  /**
   * Construct the config object giving it a content item.
   * 
   * @param pContentItem
   *          The ContentItem to be given to the config object.
   */
  public RecordSpotlightConfig(ContentItem pContentItem) {
    super(pContentItem);
  }

  /** Gets the value of the maxNumRecords property.
   * @return
   *     Returns the value of the 'maxNumRecords' property. <br>
   *     If a 'maxNumRecords' property doesn't exist, 10 is returned.
   */
  public int getMaxNumRecords() {
    // Defaults to 10 when not configured; the handler caps the selection's record limit at this
    // value.
    return getIntProperty(MAX_NUM_RECORDS, 10);
  }
  
  /** Sets the value of the maxNumRecords property.
   * @param maxNumRecords
   *     Specifies the value of the maxNumRecords property.
   */
  public void setMaxNumRecords(int maxNumRecords) {
    put(MAX_NUM_RECORDS, maxNumRecords);
  }
  /** Gets the value of the recordSelection property.
   * @return
   *     Returns the value of the 'recordSelection' property. <br>
   */
  public RecordSpotlightSelection getRecordSelection() {
    // Required; validate() rejects a config without it.
    return (RecordSpotlightSelection) getTypedProperty(RECORD_SELECTION);
  }
  
  /** Sets the value of the recordSelection property.
   * @param recordSelection
   *     Specifies the value of the recordSelection property.
   */
  public void setRecordSelection(RecordSpotlightSelection recordSelection) {
    put(RECORD_SELECTION, recordSelection);
  }

  /**
   * Returns the seeAllLinkText of this RecordSpotlight cartridge's model.
   * 
   * @return the seeAllLinkText of this RecordSpotlight cartridge's model. <code>null</code> is a valid value. <br>
   */
  public String getSeeAllLinkText() {
    // The handler shows no "See All" link when this is null or empty.
    return (String) getTypedProperty(SEE_ALL_LINK_TEXT);
  }
  /**
   * Sets the seeAllLinkText of this RecordSpotlight cartridge's model.
   * 
   * @param pLink
   *          the seeAllLinkText, may not be <code>null</code>.<br>
   */
  public void setSeeAllLinkText(String pLink) {
    put(SEE_ALL_LINK_TEXT, pLink);
  }
 
  /**
   * Boolean to indicate if the "See All" link should be created.
   * 
   * Default value is false.
   * 
   * @return true to generate the 'See All' link.
   */
  public boolean getShowSeeAllLink() {
    // Defaults to false, so the link must be turned on explicitly.
    return getBooleanProperty(SHOW_SEE_ALL_LINK, false);
  }
  
  /** 
   * Sets the value of the showSeeAllLink property.
   * @param showSeeAll
   */
  public void setShowSeeAllLink(boolean showSeeAll){
    put(SHOW_SEE_ALL_LINK, showSeeAll);
  }

  /**
   * Validates that the recordSelection property of this class is set.
   * 
   * @throws CartridgeHandlerException
   *           If the recordSelection is {@code null}
   */
  void validate() throws CartridgeHandlerException {

    // Checked in preprocess, before process reads the selection without a null check.
    if (getRecordSelection() == null) {
      throw new CartridgeHandlerException("property: " + RECORD_SELECTION + " should not be null.");
    }
  }
}
