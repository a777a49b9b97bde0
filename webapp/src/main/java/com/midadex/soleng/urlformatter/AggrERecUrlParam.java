package com.midadex.soleng.urlformatter;

import com.midadex.navigation.AggrERec;

/**
 * A URL parameter that holds an aggregated record; its value is the aggregated record's spec.
 */
public interface AggrERecUrlParam extends UrlParam {

    /**
     * @return the aggregated record held by this parameter
     */
    public AggrERec getAggrERec();
}
