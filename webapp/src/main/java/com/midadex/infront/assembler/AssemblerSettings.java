package com.midadex.infront.assembler;

import com.midadex.infront.assembler.support.AssemblerResponseDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * A central point for Assembler configuration parameters to be configured. Assembler components should be directly wired to these settings
 * so that they can make decisions about how their behavior is to be modified in certain scenarios.
 * 
 *
 */
public class AssemblerSettings
{
    public static final String PREVIEW_MODULE_URL = "previewModuleUrl";
    
    private boolean mPreviewEnabled = false;
    private String mPreviewUrl;

    /**
     * Gets whether the Assembler should be put into preview mode or not. Note that this also enables auditing mode.
     * @return preview mode state
     */
    public boolean isPreviewEnabled()
    {
        return mPreviewEnabled;
    }
    
    /**
     * Sets the preview mode state of the Assembler. Note that enabling preview mode also enables auditing mode.
     * @param enabled preview mode state
     */
    public void setPreviewEnabled(final boolean enabled)
    {
        this.mPreviewEnabled = enabled;
    }
    
    /**
     * Gets the url for the module that should be used for previewing. Only works when preview mode is enabled.
     * 
     * @return url for the module that the previews are to happen on
     */
    public String getPreviewModuleUrl()
    {
        // The URL is reachable only in preview mode; calling this with preview off throws instead
        // of returning null.
        if (!isPreviewEnabled())
        {
            throw new IllegalStateException("This method should not be called if isPreviewEnabled returns false.");
        }
        return mPreviewUrl;
    }
    
    /**
     * Sets the preview module URL.
     * @param previewModuleUrl the url of the preview module
     */
    public void setPreviewModuleUrl(final String previewModuleUrl)
    {
        mPreviewUrl = previewModuleUrl;
    }
    
    /**
     * Gets whether the Assembler should be put into auditing mode or not
     * @return auditing mode state
     */
    public boolean isAuditEnabled()
    {
        //currently this is tied to preview mode
        return isPreviewEnabled();
    }
    
    /**
     * Gets a list of AssemblerResponseDecorators that affects the output of the Assembler in a consistent way.
     * @return the list of Assembler response decorators.
     */
    public List<AssemblerResponseDecorator> getAssemblerResponseDecorators()
    {
        // A fresh list is built on every call, so callers may change it without affecting later
        // results.
        List<AssemblerResponseDecorator> responseDecorators = new ArrayList<AssemblerResponseDecorator>();
        if (isPreviewEnabled())
        {
            // The decorator rereads the settings at decorate time, so turning preview off
            // afterwards makes it a no-op instead of having getPreviewModuleUrl throw.
            responseDecorators.add(new PreviewDecorator());
        }
        return responseDecorators;
    }
    
    private class PreviewDecorator implements AssemblerResponseDecorator 
    {
        @Override
        public void decorate(final ContentItem assembleResults) {
            if (isPreviewEnabled())
            {
                // The value may be null if no URL was set; it is stored as is.
                assembleResults.put(AssemblerSettings.PREVIEW_MODULE_URL, getPreviewModuleUrl());
            }
        }
    }
}
