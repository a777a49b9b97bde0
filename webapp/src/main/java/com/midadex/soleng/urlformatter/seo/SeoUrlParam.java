package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlParam;

/**
 * A URL parameter of the {@link SeoUrlFormatter}: written in the URL path or in the query string,
 * its value encoded by a {@link UrlParamEncoder}.
 */
public interface SeoUrlParam extends UrlParam {

    /**
     * True when the value is written in the URL path, false when it goes in the query string.
     */
    public boolean getIsPathParam();

    public void setIsPathParam(boolean pIsPathParam);

    public UrlParamEncoder getUrlParamEncoder();

    public void setUrlParamEncoder(UrlParamEncoder pUrlParamEncoder);
}
