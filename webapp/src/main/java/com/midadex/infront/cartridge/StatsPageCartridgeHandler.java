/*
 * When a stats serializer has been set, copies the collected request stats into the given content
 * item unless its "reset" property reads true, recording a timed event for whichever branch runs;
 * with no serializer the item is returned untouched.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.AbstractCartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.assembler.perf.serializers.StatsPageTimeEventSerializer;

/**
 * Puts the stats collected for the current request into the ContentItem,
 * unless a reset is requested.
 *
 * @deprecated
 */
@Deprecated
public class StatsPageCartridgeHandler extends AbstractCartridgeHandler {

  private StatsPageTimeEventSerializer serializer = null;

  @Deprecated
  public void setStatsPageSerializer(final StatsPageTimeEventSerializer serializer) {
    this.serializer = serializer;
  }

  @Deprecated
  public ContentItem process(final ContentItem pContentItem) throws CartridgeHandlerException {
    if(this.serializer != null) {
      Object reset = pContentItem.get("reset");
      // Any object whose string form is "true" in any letter case counts as a reset, for example
      // Boolean.TRUE or "TRUE".
      if(reset != null && "true".equalsIgnoreCase(reset.toString())) {
        AssemblerPerfUtils.startEvent("__StatsPageTimeEventSerializer__ResetEvent");

        AssemblerPerfUtils.stopEvent("__StatsPageTimeEventSerializer__ResetEvent");
      } else {
        AssemblerPerfUtils.startEvent("__StatsPageTimeEventSerializer__IgnoreEvent");
        AssemblerPerfUtils.stopEvent("__StatsPageTimeEventSerializer__IgnoreEvent");
        // The content item passed in is the one filled and returned.
        this.serializer.putStatsIntoContentItem(pContentItem);
      }
    }
    return pContentItem;
  }
}
