package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;

/**
 * Config object for the {@link RecordDetails} cartridge which can provide the details of a record.
 */
public class RecordDetailsConfig extends FieldNamesConfig {

  /**
   * Default Constructor.
   */
  public RecordDetailsConfig() {
    // Field names come from FieldNamesConfig; this type adds nothing beyond it.
    super();
  }

  /**
   * Construct the config object giving it a type name.
   * 
   * @param pType
   *          The name to be given to the config object.
   */
  public RecordDetailsConfig(String pType) {
    super(pType);
  }

  /**
   * Construct the config object giving it a content item.
   * 
   * @param pContentItem
   *          The ContentItem to be given to the config object.
   */
  public RecordDetailsConfig(ContentItem pContentItem) {
    super(pContentItem);
  }
}
