package com.midadex.infront.navigation.request;

/**
 * MdexQuery defines the MDEX Engine-related options to be used with requests.
 */
public interface MdexQuery {
}
