/*
 * Holds the string keys and values shared by content processing: property names in the ecr: and
 * jcr: namespaces, content-type and template-type names, and node type values. Callers such as
 * AssetStoreWriter read node properties by these keys.
 */
package com.midadex.content.core;

/**
 * This class contains the constants used when processing content.
 */
public class ContentConstants {

    public static final String CONTENT_TYPE = "contentType";

    public static final String CONTENT_TYPE_MAIN_CONTENT = "MainContent";

    public static final String CONTENT_TYPE_PAGE = "Page";

    /**
     * Same string as Definitions.ECR_TYPE_PROPERTY; AssetStoreWriter treats a node holding this
     * property as not deleted.
     */
    public static final String ECR_TYPE = "ecr:type";

    public static final String ECR_LAST_MODIFIED = "ecr:lastModified";

    public static final String ECR_LAST_MODIFIED_BY = "ecr:lastModifiedBy";

    public static final String ECR_ITEMS = "ecr:items";

    /**
     * Differs from JCR_DATA only in its namespace prefix, so the two are distinct keys.
     */
    public static final String ECR_DATA = "ecr:data";

    public static final String ECR_CREATE_DATE = "ecr:createDate";

    /**
     * jcr:primaryType value for unstructured midadex JCR nodes.
     */
    public static final String PRIMARY_TYPE_MIDADEX_UNSTRUCTURED = "midadex:unstructured";

    /**
     * jcr:primaryType value for midadex content-item nodes
     */
    public static final String PRIMARY_TYPE_MIDADEX_CONTENT_ITEM = "midadex:contentItem";

    /**
     * sling:resourceType value for midadex content-item nodes
     */
    public static final String SLING_RESOURCE_MIDADEX_CONTENT_ITEM = "midadex/content-item";

    /**
     * Its value is compared against Operation codes ignoring case, and "delete-or-ignore" marks a
     * node for deletion in AssetStoreWriter.
     */
    public static final String ECR_OPERATION = "ecr:operation";

    public static final String ECR_BRANCHED_PATH = "ecr:branchedPath";

    public static final String ECR_BRANCHPOINT = "ecr:branchPoint";

    public static final String ECR_MOVETARGET = "ecr:moveTarget";

    public static final String ECR_MOVESOURCE = "ecr:moveSource";

    public static final String ECR_MOVESOURCE_DISPLAY_PATH = "ecr:moveSourceDisplayPath";

    public static final String ECR_MOVECHILD = "ecr:moveChild";

    public static final String ECR_MOVEDTOLOCATION = "ecr:movedToLocation";

    public static final String CONTENT_XML = "content.xml";

    public static final String JCR_CONTENT = "jcr:content";

    public static final String JCR_MIME_TYPE = "jcr:mimeType";

    public static final String JCR_DATA = "jcr:data";

    public static final String JCR_LAST_MODIFIED_BY = "jcr:lastModifiedBy";

    /**
     * Prefix used with site group name when storing a site group.
     */
    public static final String SITE_GROUP_PREFIX = "midadex:siteGroup:";

    public static final String TEMPLATE_TYPE="templateType";
    public static final String TEMPLATE_TYPE_UNSET="_unknown_";

}
