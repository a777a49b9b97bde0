package com.midadex.infront.assembler.perf.support;

import com.midadex.infront.assembler.BasicContentItem;

/**
 * Wrapper class for use by a stats page serializer to indicate as a root item that the reset has been
 * called with a true/false value.
 * 
 * @deprecated
 */
@Deprecated
public class StatsPageContentItem extends BasicContentItem {

  /**
   * <p>
   * Initializes with the reset status.
   * </p>
   * 
   * @param reset True for reset, otherwise false.
   * @deprecated
   */
  @Deprecated
  public StatsPageContentItem(boolean reset) {
    super("StatsPage");
    // Stored as the string "true" or "false", not as a Boolean.
    put("reset", Boolean.toString(reset));
  }
}
