package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.Record;

/**
 * Model object for the {@link RecordDetails} cartridge. Record Details can
 * provide the details of a record.
 */
public class RecordDetails extends AbstractCartridgeModel {

/**
   * The final String key for the record property.
   */
  private static final String RECORD = "record";

  /**
   * Constructs the model object and associates it with the config object type.
   * 
   * @param pConfig
   *          the config object associated with this object.
   */
  public RecordDetails(RecordDetailsConfig pConfig) {
    // The model takes its type from the config.
    super(pConfig.getType(), pConfig);  
  }

  /**
   * Returns the recordDetail of this RecordDetails cartridge's model. May contain {@code null}. <br>
   * 
   * @return the recordDetail of this RecordDetails cartridge's model.
   */
  public Record getRecord() {
    // Null until setRecord is called, which happens only when a record was found.
    return (Record)getTypedProperty(RECORD);
  }
  /**
   * Sets the recordDetail of this RecordDetails cartridge's model.
   * 
   * @param record
   *          the record, may not be {@code null}.<br>
   */
  public void setRecord(Record record) {
    // Stored in the model's property map under "record".
    put(RECORD, record);
  }

}
