package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Record;

import java.util.List;

/**
 * Model object for the {@link RecordSpotlightHandler} cartridge. Record Spotlight can provide up to X number of
 * records.
 */
public class RecordSpotlight extends AbstractCartridgeModel {
  
  /**
   * The final String key for the records property.
   */
  private static final String RECORDS = "records";
  
  /**
   * The final String key for the seeAllLink property.
   */
  private static final String SEE_ALL_LINK = "seeAllLink";

  /**
   * Constructs the model object and associates it with the config object type.
   * 
   * @param pConfig
   *          the config object associated with this object.
   */
  public RecordSpotlight(RecordSpotlightConfig pConfig) {
    // The model takes its type from the config.
    super(pConfig.getType(), pConfig);  
  }

  /**
   * Returns the records of this RecordSpotlight cartridge's model. <code>null</code> is a valid value. <br>
   * 
   * @return the records of this RecordSpotlight cartridge's model.
   */
  public List<Record> getRecords() {
    // Unchecked cast of whatever was stored under "records".
    return (List<Record>)getTypedProperty(RECORDS);
  }
  /**
   * Sets the records of this RecordSpotlight cartridge's model.
   * 
   * @param records
   *          the records, may not be <code>null</code>.<br>
   */
  public void setRecords(List<Record> records) {
    put(RECORDS, records);
  }

  /** Gets the value of the seeAllLink property.
   * @return
   *     Returns the value of the 'seeAllLink' property. <br>
   */
  public NavigationAction getSeeAllLink() {
    // Set only when a "See All" link is to be shown.
    return (NavigationAction)getTypedProperty(SEE_ALL_LINK);
  }

  /** Sets the value of the seeAllLink property.
   * @param seeAllLink
   *     Specifies the value of the seeAllLink property.
   */
  public void setSeeAllLink(NavigationAction seeAllLink) {
    put(SEE_ALL_LINK, seeAllLink);
  }
}
