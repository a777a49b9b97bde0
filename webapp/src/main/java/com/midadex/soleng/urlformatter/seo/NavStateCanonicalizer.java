package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.NavStateUrlParam;

/**
 * Puts a navigation state into one canonical form, so that one state is written as one URL.
 */
public interface NavStateCanonicalizer {

    /**
     * Works in place on the given param, and formatUrl writes whatever state it leaves.
     */
    public void canonicalize(NavStateUrlParam pNavState);
}
