package com.midadex.soleng.urlformatter;

import com.midadex.navigation.ERec;

/**
 * A URL parameter that holds a record; its value is the record's spec.
 */
public interface ERecUrlParam extends UrlParam {

    /**
     * @return the record held by this parameter
     */
    public ERec getERec();
}
