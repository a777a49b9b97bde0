/*
 * Handles the stats page content item by recording a zero-length timing event and, unless a reset
 * is asked for, having the serializer add stats to the same item, which is then returned.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.AbstractCartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.assembler.perf.serializers.StatsPageTimeEventSerializer;

/**
 * Cartridge handler for the Stats Page content item type.
 *
 */
public class StatsPageCartridgeHandler extends AbstractCartridgeHandler {
  
  /**
   * Stays null until the setter runs, and while null, process returns the item untouched.
   */
  private StatsPageTimeEventSerializer serializer = null;

  public void setStatsPageSerializer(final StatsPageTimeEventSerializer serializer) {
    this.serializer = serializer;
  }
  
  @Override
  public ContentItem process(ContentItem pContentItem) throws CartridgeHandlerException {
    if(serializer != null) {
      Object resetVal = pContentItem.get("reset");
      
      // The value is compared through toString, so a Boolean true or the string "TRUE" both count
      // as a reset.
      if(resetVal != null && "true".equalsIgnoreCase(resetVal.toString())) {
        //don't ignore this 
        AssemblerPerfUtils.startEvent("__StatsPageTimeEventSerializer__ResetEvent");
        AssemblerPerfUtils.stopEvent("__StatsPageTimeEventSerializer__ResetEvent");
      }

      else {
        //Ignore this time as this isn't a "real" page request
        AssemblerPerfUtils.startEvent("__StatsPageTimeEventSerializer__IgnoreEvent");
        AssemblerPerfUtils.stopEvent("__StatsPageTimeEventSerializer__IgnoreEvent");
        // Stats are added only on this non-reset path, so a reset request gets back the item
        // without them.
        this.serializer.putStatsIntoContentItem(pContentItem);        
      }
    }
    return pContentItem;
  }
}
