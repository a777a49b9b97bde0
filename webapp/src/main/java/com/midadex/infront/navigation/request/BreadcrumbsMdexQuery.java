package com.midadex.infront.navigation.request;

/**
 * An extension of an {@link MdexQuery}. The BreadcrumbsMdexQuery defines the search and navigation options to be
 * used with a breadcrumbs query.
 */
public class BreadcrumbsMdexQuery implements MdexQuery {

}
