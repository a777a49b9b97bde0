/*
 * Content item of type StatsPage carrying the reset flag as the string "true" or "false".
 */
package com.midadex.infront.assembler.perf.support;

import com.midadex.infront.assembler.BasicContentItem;

public class StatsPageContentItem extends BasicContentItem {
    public StatsPageContentItem( boolean reset ) {
        super( "StatsPage" );
        put( "reset", Boolean.toString(reset) );
    }


}
