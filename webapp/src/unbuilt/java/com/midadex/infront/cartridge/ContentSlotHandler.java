package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.AbstractCartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.MdexContentRequestBroker;
import com.midadex.infront.content.support.AuditContentItem;
import com.midadex.infront.serialization.JsonSerializer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

/**
 * The handler used to render the contents returned from the content broker for
 * a given {@link ContentSlotConfig}
 * <br></br>
 * This handler merely packs the returned content into a
 * ContentItem and passes this along to JSPs/templates for rendering.
 * 
 */
public class ContentSlotHandler extends AbstractCartridgeHandler
{
    /**
     * Key name for the list of content items of the content slot.
     */
    public static final String CONTENTS = "contents";

    /**
     * Key name for audit information.
     */
    public static final String AUDIT_CONTENTS = "auditContents";

    /**
     * The content broker that is to be used to trigger the rule evaluating at
     * the time of making the request of the MDEX engine.
     */
    protected MdexContentRequestBroker contentBroker;

    /**
     * Setter for the content broker that is to be used to trigger the rule
     * evaluating at the time of making the request of the MDEX engine.
     * @param pContentBroker a <code>MdexContentRequestBroker</code> instance.
     */
    public void setContentBroker(MdexContentRequestBroker pContentBroker)
    {
        // Must be set before preprocess, which calls the broker directly.
        contentBroker = pContentBroker;
    }

    /**
     * Use the content broker to get the content items list for the config.
     *
     * @param pContentItem the cartridge configuration content item
     */
    @Override
    public void preprocess(ContentItem pContentItem)
            throws CartridgeHandlerException
    {
        try {
            // create a ContentSlotConfig object from the raw ContentItem
            ContentSlotConfig config = new ContentSlotConfig(pContentItem);
            // retrieve the List of ContentItems using the MdexContentRequestBroker
            List<ContentItem> contents = contentBroker.getContents(config.getContentCollection(),
        			                 config.getRuleLimit());
            // store the List in the ContentItem using the field name CONTENTS
            pContentItem.put(CONTENTS, contents);

            // if audit is enabled, store the audit contents as JSON in the content item
            if ( contentBroker.isAuditEnabled( ) ) {
                // Audit data is fetched by collection only; the rule limit does not apply here.
                List<AuditContentItem> auditContentItems = contentBroker.getAuditContents(config.getContentCollection());
                try
                {
                    // The audit list is stored as a JSON string, not as objects.
                    StringWriter w = new StringWriter();
                    new JsonSerializer(w).write(auditContentItems);
                    pContentItem.put(AUDIT_CONTENTS, w.toString());

                }
                catch (IOException ex)
                {
                    // Serialization failure aborts the whole cartridge, although the contents list
                    // is already stored on the item.
                    throw new CartridgeHandlerException(ex);
                }
            }
        } catch (ContentException e)
        {
            // Broker failures surface as handler failures.
            throw new CartridgeHandlerException(e);
        }
    }

    /**
     * This logic is executed after the <code>preprocess</code> is performed by
     * all cartridges in the tree. It returns the content item, which already
     * holds the contents stored during preprocessing.
     *
     * @param pContentItem the cartridge configuration content item
     * @return the <code>ContentItem</code>
     */
    @Override
    public ContentItem process(ContentItem pContentItem)
            throws CartridgeHandlerException
    {
        // Contents were already put on the item in preprocess, so the item itself is the model.
        return pContentItem;
    }
}
