package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.util.express.PropertyMapView;

/**
 * AbstractCartridgeModel is abstract cartridge model class that all the other cartridge model classes should extend.
 * Its only function at this point is to add all the custom properties to the new cartridge model object.
 *
 */
abstract class AbstractCartridgeModel extends BasicContentItem {

    /**
     * Constructs basic content item with the specified type and takes all extra properties from the passed content
     * item.
     *
     * @param pType name of the registered content item class to which this content item will be bound
     * @param pContentItem content item to take all the extra properties from
     */
    protected AbstractCartridgeModel(String pType, ContentItem pContentItem) {
        // The type is set first, and then the extra properties are copied in through putAll. As a
        // result, a same-named extra property is overwritten by a later setter call on the model,
        // but not the other way round.
        super(pType);
        // copy in all the custom properties
        putAll(PropertyMapView.extractExtraProperties(pContentItem));
    }
}
