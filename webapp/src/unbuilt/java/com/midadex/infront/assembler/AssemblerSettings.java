package com.midadex.infront.assembler;

import com.midadex.infront.assembler.support.AssemblerResponseDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * Object containing configuration settings for Assembler.
 */
public class AssemblerSettings {

    /**
     * Name of the previewModuleUrl property.
     */
    public static final String PREVIEW_MODULE_URL = "previewModuleUrl";

    /**
     * Defaults to false, so getPreviewModuleUrl throws until setPreviewEnabled(true) is called.
     */
    private boolean mPreviewEnabled;
    /**
     * Stays null until setPreviewModuleUrl is called; nothing here checks that it was ever set.
     */
    private String mPreviewUrl;

    /**
     * Instantiates a new instance of assembler settings with default values.
     */
    public AssemblerSettings() {
        // default preview to false.
        mPreviewEnabled = false;
    }

    /**
     * Check if preview is enabled or disabled.
     * 
     * @return true if preview is enabled, false otherwise.
     */
    public boolean isPreviewEnabled() {
        return mPreviewEnabled;
    }

    /**
     * Set if preview is enabled or disabled.
     * 
     * @param pPreviewEnabled true to enable preview, false otherwise.
     */
    public void setPreviewEnabled(final boolean pPreviewEnabled) {
        mPreviewEnabled = pPreviewEnabled;
    }

    /**
     * Get the preview module URL.
     * 
     * @return the preview module url as a string.
     * @throws IllegalStateException if this method is invoked and isPreviewEnabled
     * returns false.
     */
    public String getPreviewModuleUrl() {
        // The URL is only readable with preview on; a URL set while preview is off stays hidden,
        // not cleared.
        if (!isPreviewEnabled()) {
            throw new IllegalStateException("This method should not be called if "
                    + "isPreviewEnabled returns false.");
        }

        // May still be null when preview is enabled but no URL was set.
        return mPreviewUrl;
    }

    /**
     * Set the preview module URL.
     * 
     * @param pPreviewUrl the preview module url.
     */
    public void setPreviewModuleUrl(final String pPreviewUrl) {
        mPreviewUrl = pPreviewUrl;
    }

    /**
     * Determines if audit is enabled or disabled. This functionality is tied to whether or
     * not preview is enabled.
     * 
     * @return true if audit is enabled, false otherwise.
     */
    public boolean isAuditEnabled() {
        // audit is tied to preview.
        return isPreviewEnabled();
    }

    /**
     * Get a list of assembler response decorators.
     * 
     * @return a list of assembler response decorators.
     */
    public List<AssemblerResponseDecorator> getAssemblerResponseDecorators() {
        // A fresh list on each call, so callers may change it without affecting later calls; it is
        // empty when preview is off.
        List<AssemblerResponseDecorator> result = new ArrayList<AssemblerResponseDecorator>();

        if (isPreviewEnabled()) {
            // The inner class reads the live settings, so it sees later changes to the enabled
            // flag or the URL.
            result.add(new PreviewDecorator());
        }

        return result;
    }

    /**
     * Decorate a response object from the assembler with the previewModuleUrl property.
     */
    private class PreviewDecorator implements AssemblerResponseDecorator {
        /**
         * {@inheritDoc}
         */
        @Override
        public void decorate(ContentItem assembleResults) {
            // Checked again at decorate time because preview may have been turned off after the
            // decorator was handed out; without it getPreviewModuleUrl would throw.
            if (isPreviewEnabled()) {
                // Overwrites any existing previewModuleUrl entry, and may store null.
                assembleResults.put(PREVIEW_MODULE_URL, getPreviewModuleUrl());
            }
        }
    }
}
