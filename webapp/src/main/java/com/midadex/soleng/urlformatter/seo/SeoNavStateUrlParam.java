package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.MutableDimLocationList;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.support.NavStateUrlParamImpl;

/**
 * A 'navigation state' parameter for use with the SEO friendly UrlFormatter.   This is 
 * essentially an extension of NavStateUrlParamImpl that adds the path param flag and
 * the parameter encoder used by the SEO friendly UrlFormatter.  
 * 
 */
class SeoNavStateUrlParam extends NavStateUrlParamImpl implements SeoUrlParam {

    public SeoNavStateUrlParam(UrlState pUrlState, String pKey) {
        super(pUrlState, pKey);
    }

    @Override
    public Object clone() {
        // Builds a new param from the same UrlState and key, so the clone shares the UrlState with
        // the source param.
        SeoNavStateUrlParam clone = new SeoNavStateUrlParam(getUrlState(), getKey());
        // Copies the location list into a new MutableDimLocationList so that changes to the
        // clone's nav state do not alter the source list.
        clone.setDimLocationList(new MutableDimLocationList(getDimLocationList()));
        clone.mIsPathParam = mIsPathParam;
        // The encoder is shared by reference and not copied; both params then encode through the
        // same object.
        clone.mUrlParamEncoder = mUrlParamEncoder;
        return clone;
    }


    //---------------------------------------------------------------------------
    // Implementation of UrlParam interface
    // 

    public String getEncodedValue() throws UrlFormatException {
        // Encoding is delegated to the configured encoder, which is never null because the setter
        // rejects null and the field has a default.
        return mUrlParamEncoder.encodeValue(getUrlState(), this);
    }


    //---------------------------------------------------------------------------
    // Implementation of SeoUrlParam interface
    // 

    public boolean getIsPathParam() {
        return mIsPathParam;
    }

    public void setIsPathParam(boolean pIsPathParam) {
        mIsPathParam = pIsPathParam;
    }

    private boolean mIsPathParam;


    //---------------------------------------------------------------------------
    // Methods for accessing UrlParamEncoder
    // 

    public UrlParamEncoder getUrlParamEncoder() {
        return mUrlParamEncoder;
    }

    public void setUrlParamEncoder(UrlParamEncoder pUrlParamEncoder) {
        // Rejecting null here keeps getEncodedValue free of a null check.
        if (null == pUrlParamEncoder) throw new IllegalArgumentException("pUrlParamEncoder cannot be null");
        mUrlParamEncoder = pUrlParamEncoder;
    }

    private UrlParamEncoder mUrlParamEncoder = new UrlParamEncoder();

}
