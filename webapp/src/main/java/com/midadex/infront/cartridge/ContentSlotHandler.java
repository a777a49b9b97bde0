/*
 * Fills a cartridge's contents during preprocess with content items that the content broker picks
 * and the content source loads. Preprocess reads the slot config from the item and uses its list
 * of content paths. When that list is absent, it falls back to the single legacy collection. The
 * broker is then asked for the eligible paths within the rule limit. When auditing is on, the
 * broker returns audit data instead: its facts and rule records are copied into the item's audit
 * info, and only the payloads of fired rules are loaded. Process returns the item unchanged, and
 * both setters must be called before preprocess.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.AbstractCartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentBroker;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.content.support.AuditData;
import com.midadex.infront.content.support.AuditInfo;
import com.midadex.infront.content.support.RuleAuditData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code ContentSlotHandler} provides access to content items using
 * {@code ContentBroker}. The {@code ContentBroker} retrieves a list of content
 * item paths for eligible content items according to the specified rule limit.
 */
public class ContentSlotHandler extends AbstractCartridgeHandler {

    /**
     * Key under which preprocess stores the loaded content list on the cartridge item.
     */
    public static final String CONTENTS = "contents";
    public static final String CONTENT_SOURCE_CONFIGURATION_ERROR = "Missing Content Source. Please configure Content Source for this cartridge.";
    public static final String AUDIT_CONTENTS = "auditContents";

    /**
     * Loads content items for a list of paths; preprocess checks it before doing anything else.
     */
    protected ContentSource contentSource;
    /**
     * Chooses eligible content paths; preprocess calls it unconditionally, so it must be set
     * first.
     */
    protected ContentBroker contentBroker;

    public void setContentSource(ContentSource pContentSource) {
        contentSource = pContentSource;
    }

    public void setContentBroker(ContentBroker pContentBroker) {
        contentBroker = pContentBroker;
    }

    @Override
    public void preprocess(ContentItem pContentItem)
            throws CartridgeHandlerException {
        // Fails with a configuration message before any broker call is made.
        if (contentSource == null) {
            throw new CartridgeHandlerException(
                    CONTENT_SOURCE_CONFIGURATION_ERROR);
        }
        try {
            ContentSlotConfig config = new ContentSlotConfig(pContentItem);
            List<ContentItem> contents;
            // Null when the item has no contentPaths entry, which selects the legacy
            // single-collection branches below.
            List<String> contentPaths = config.getContentPaths();

            // In audit mode the broker returns rule audit records rather than plain paths, and the
            // paths are derived from those records.
            if (contentBroker.isAuditEnabled()) {
                AuditData auditData;
                if (contentPaths != null) {
                    auditData = contentBroker.getAuditContents(contentPaths,
                            config.getTemplateTypes(), config.getTemplateIds(),
                            config.getRuleLimit());
                } else {
                    // legacy configuration with a single content collection
                    auditData = contentBroker.getAuditContents(Arrays
                            .asList(config.getContentCollection()), null, null,
                            config.getRuleLimit());
                }
                // The audit info is expected to be placed in the item under this key by other
                // code; if it is absent, the audit results are not recorded but content still
                // loads.
                AuditInfo auditInfo = (AuditInfo) pContentItem
                        .get("midadex:auditInfo");
                if (auditInfo != null && auditData != null) {
                    auditInfo.setAssertedFacts(auditData.getAssertedFacts());
                    auditInfo.setRulesAuditData(auditData.getRuleAuditDataList());
                }
                // Only the payloads of rules recorded as fired are loaded, in the order the broker
                // listed them.
                List<String> firedPaths = getFiredPaths(auditData.getRuleAuditDataList());
                contents = contentSource.getContent(firedPaths);
            } else {
                if (contentPaths != null) {
                    contents = getContent(contentPaths, config);
                } else {
                    // legacy configuration with a single content collection
                    contents = getContent(config.getContentCollection(),
                            config.getRuleLimit());
                }
            }

            // Stored as given by the content source, so the rendered cartridge sees exactly the
            // broker's selection.
            pContentItem.put(CONTENTS, contents);
        } catch (ContentException e) {
            // Wraps content failures so callers only deal with CartridgeHandlerException.
            throw new CartridgeHandlerException(e);
        }
    }

    /**
     * Compares each record's state string with the name of the FIRED state; for example, records
     * in states FIRED, not fired and FIRED yield the first and third payloads.
     */
    private List<String> getFiredPaths(List<RuleAuditData> ruleAuditDataList) {
        List<String> firedPaths = new ArrayList<String>();
        for (RuleAuditData ruleAuditData : ruleAuditDataList) {
            if (RuleAuditData.State.FIRED.toString().equals(
                    ruleAuditData.getRuleState())) {
                firedPaths.add(ruleAuditData.getRulePayload());
            }
        }
        return firedPaths;
    }

    /*
     * Resolves the content for a legacy single content collection.
     */
    private List<ContentItem> getContent(String pContentCollection,
            int pRuleLimit) throws ContentException {
        // Wraps the single collection in a one-element list and passes null for template types and
        // ids.
        List<String> contentPaths = contentBroker.getContentPaths(
                Arrays.asList(pContentCollection), null, null, pRuleLimit);
        return contentSource.getContent(contentPaths);
    }

    private List<ContentItem> getContent(List<String> pContentPaths,
            ContentSlotConfig pConfig) throws ContentException {
        // Passes the configured template filters and rule limit, which defaults to 1 when the
        // config has no ruleLimit.
        List<String> contentPaths = contentBroker.getContentPaths(
                pContentPaths, pConfig.getTemplateTypes(),
                pConfig.getTemplateIds(), pConfig.getRuleLimit());
        return contentSource.getContent(contentPaths);
    }

    @Override
    public ContentItem process(ContentItem pContentItem)
            throws CartridgeHandlerException {
        // All lookup happens in preprocess, so the item already carries its contents here.
        return pContentItem;
    }
}
