/*
 * Keeps two read-only lookup tables built once when the class loads: resource type to content
 * definition, and the reverse mapping from each definition's ecr type to its resource type.
 * Lookups by ecr type chain through both tables, and any unregistered type yields null rather than
 * an error. AssetStoreWriter relies on that null to tell unknown content from a recognized
 * definition. Several resource-type constants exist outside the tables and resolve to no
 * definition.
 */
package com.midadex.content.core.entity;

import com.midadex.content.core.entity.definition.ApplicationDefinition;
import com.midadex.content.core.entity.definition.ApplicationRootDefinition;
import com.midadex.content.core.entity.definition.CollectionFolderDefinition;
import com.midadex.content.core.entity.definition.ConfigurationDefinition;
import com.midadex.content.core.entity.definition.ConfigurationDeploymentSettingDefinition;
import com.midadex.content.core.entity.definition.ConfigurationPreviewDefinition;
import com.midadex.content.core.entity.definition.ConfigurationReportSettingDefinition;
import com.midadex.content.core.entity.definition.ConfigurationToolsDefinition;
import com.midadex.content.core.entity.definition.ConfigurationXmgrDefinition;
import com.midadex.content.core.entity.definition.ContentEntityDefinition;
import com.midadex.content.core.entity.definition.ContentItemDefinition;
import com.midadex.content.core.entity.definition.ContentRootDefinition;
import com.midadex.content.core.entity.definition.PageDefinition;
import com.midadex.content.core.entity.definition.PageRootDefinition;
import com.midadex.content.core.entity.definition.PhraseDefinition;
import com.midadex.content.core.entity.definition.PhrasesRootDefinition;
import com.midadex.content.core.entity.definition.RedirectGroupDefinition;
import com.midadex.content.core.entity.definition.RedirectsDefinition;
import com.midadex.content.core.entity.definition.SiteHomeDefinition;
import com.midadex.content.core.entity.definition.TemplateDefinition;
import com.midadex.content.core.entity.definition.TemplatesRootDefinition;
import com.midadex.content.core.entity.definition.ThesaurusDefinition;
import com.midadex.content.core.entity.definition.UserSegmentsDefinition;
import com.midadex.content.core.entity.definition.WorkspaceDefinition;
import com.midadex.content.core.entity.definition.WorkspaceRootDefinition;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Definitions {

    /**
     * Holds the same string as ContentConstants.ECR_TYPE.
     */
    public static final String ECR_TYPE_PROPERTY = "ecr:type";

    // Resource types
    public static final String RESOURCE_TYPE_APPLICATION_ROOT = "midadex/sites";
    public static final String RESOURCE_TYPE_APPLICATION = "midadex/site";
    public static final String RESOURCE_TYPE_PAGE_ROOT = "midadex/pages";
    public static final String RESOURCE_TYPE_SITE_HOME = "midadex/siteHome";
    public static final String RESOURCE_TYPE_PAGE = "midadex/page";
    public static final String RESOURCE_TYPE_CONTENT_ROOT = "midadex/content";
    public static final String RESOURCE_TYPE_CONTENT_FOLDER = "midadex/orgFolder";
    public static final String RESOURCE_TYPE_CONTENT_ITEM = "midadex/content-item";
    public static final String RESOURCE_TYPE_TRIGGER = "midadex/trigger"; // Cannot be used to retrieve definition
    public static final String RESOURCE_TYPE_PHRASES_ROOT = "midadex/phrases";
    public static final String RESOURCE_TYPE_PHRASE = "midadex/phrase";
    public static final String RESOURCE_TYPE_REDIRECT = "midadex/redirect"; // Cannot be used to retrieve definition
    public static final String RESOURCE_TYPE_REDIRECTS = "midadex/redirects";
    public static final String RESOURCE_TYPE_REDIRECT_GROUP = "midadex/redirect-group";
    public static final String RESOURCE_TYPE_TEMPLATES_ROOT = "midadex/templates";
    public static final String RESOURCE_TYPE_TEMPLATE = "midadex/template";
    public static final String RESOURCE_TYPE_THESAURUS = "midadex/thesaurus-root";
    public static final String RESOURCE_TYPE_THESAURUS_ENTRY = "midadex/thesaurus"; // Cannot be used to retrieve definition
    public static final String RESOURCE_TYPE_USER_SEGMENT = "midadex/userSegment"; // Cannot be used to retrieve definition
    public static final String RESOURCE_TYPE_USER_SEGMENTS = "midadex/userSegments";

    public static final String RESOURCE_TYPE_CONFIGURATION = "midadex/configuration";
    public static final String RESOURCE_TYPE_CONFIGURATION_TOOLS = "midadex/configuration/tools";
    public static final String RESOURCE_TYPE_PREVIEW = "midadex/preview";
    /**
     * Like the next three constants and RESOURCE_TYPE_USER_PREFERENCE, this type has no entry in
     * the static table, so getDefinitionByResourceType returns null for it.
     */
    public static final String RESOURCE_TYPE_PREVIEW_DEVICES = "midadex/preview/devices";
    public static final String RESOURCE_TYPE_DEVICE = "midadex/device";
    public static final String RESOURCE_TYPE_PREVIEW_SKINS = "midadex/preview/skins";
    public static final String RESOURCE_TYPE_SKIN = "midadex/skin";
    public static final String RESOURCE_TYPE_TOOLS_XMGR = "midadex/configuration/tools/xmgr";
    public static final String RESOURCE_TYPE_DEPLOYMENT_SETTINGS = "midadex/deployment-settings";
    public static final String RESOURCE_TYPE_REPORT_SETTINGS = "midadex/report-settings";


    /**
     * Both workspace types are registered below; AssetStoreWriter checks for the
     * WorkspaceDefinition registered here to turn published workspaces into deletions.
     */
    public static final String RESOURCE_TYPE_WORKSPACE_ROOT = "midadex/workspaces";
    public static final String RESOURCE_TYPE_WORKSPACE = "midadex/workspace";

    public static final String RESOURCE_TYPE_USER_PREFERENCE = "midadex/userPreference";

    // Map ecr:type to resourceType property
    private static final Map<String, String> ECR_TYPES_TO_RESOURCE_TYPES;

    // Maps resourceType property to definitions
    private static final Map<String, ContentEntityDefinition> RESOURCE_TYPES_TO_DEFINITIONS;

    static {
        // Populate dictionary of content entity definitions
        Map<String, ContentEntityDefinition> resourceTypeMap = new HashMap<String, ContentEntityDefinition>();
        // Each registered resource type gets one definition instance, created at class load and
        // shared by every caller. A second put with the same key would replace the first without
        // any error.
        resourceTypeMap.put(RESOURCE_TYPE_APPLICATION_ROOT, new ApplicationRootDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_APPLICATION, new ApplicationDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_PAGE_ROOT, new PageRootDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_SITE_HOME, new SiteHomeDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_PAGE, new PageDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_CONTENT_ROOT, new ContentRootDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_CONTENT_FOLDER, new CollectionFolderDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_CONTENT_ITEM, new ContentItemDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_PHRASES_ROOT, new PhrasesRootDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_PHRASE, new PhraseDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_REDIRECTS, new RedirectsDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_REDIRECT_GROUP, new RedirectGroupDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_THESAURUS, new ThesaurusDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_TEMPLATES_ROOT, new TemplatesRootDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_TEMPLATE, new TemplateDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_USER_SEGMENTS, new UserSegmentsDefinition());

        resourceTypeMap.put(RESOURCE_TYPE_CONFIGURATION, new ConfigurationDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_CONFIGURATION_TOOLS, new ConfigurationToolsDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_PREVIEW, new ConfigurationPreviewDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_TOOLS_XMGR, new ConfigurationXmgrDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_DEPLOYMENT_SETTINGS, new ConfigurationDeploymentSettingDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_REPORT_SETTINGS, new ConfigurationReportSettingDefinition());

        resourceTypeMap.put(RESOURCE_TYPE_WORKSPACE_ROOT, new WorkspaceRootDefinition());
        resourceTypeMap.put(RESOURCE_TYPE_WORKSPACE, new WorkspaceDefinition());

        // The unmodifiable view wraps the local map, which nothing changes afterward, so the table
        // stays fixed for the life of the class.
        RESOURCE_TYPES_TO_DEFINITIONS = Collections.unmodifiableMap(resourceTypeMap);

        // Populate dictionary of ecr types
        Map<String, String> ecrTypeMap = new HashMap<String, String>();
        // Inverts the table by asking each definition for its getEntityType() value. If
        // WorkspaceDefinition returns some type T, then T maps to "midadex/workspace". HashMap
        // iteration order is unspecified, so if two definitions report the same entity type, the
        // order of the puts above does not decide which resource type wins. A null entity type
        // would become a null key.
        for (Map.Entry<String, ContentEntityDefinition> resourceTypeMapEntry : resourceTypeMap.entrySet()) {
            ecrTypeMap.put(resourceTypeMapEntry.getValue().getEntityType(), resourceTypeMapEntry.getKey());
        }
        ECR_TYPES_TO_RESOURCE_TYPES = Collections.unmodifiableMap(ecrTypeMap);
    }

    /**
     * Returns null for any key not put above, including null and the constants that have no table
     * entry.
     */
    public static ContentEntityDefinition getDefinitionByResourceType(String resourceType) {
        return RESOURCE_TYPES_TO_DEFINITIONS.get(resourceType);
    }

    /**
     * Chains the two tables, so an ecr type first becomes a resource type and then a definition.
     * An unknown ecr type gives a null resource type, and because every key in the definition
     * table is a non-null constant, the second lookup also returns null instead of throwing.
     */
    public static ContentEntityDefinition getDefinitionByEcrType(String ecrType) {
        return getDefinitionByResourceType(getResourceTypeByEcrType(ecrType));
    }

    /**
     * Reads the definition's own entity type instead of the reverse table. It therefore returns a
     * value for every registered resource type, even where a shared entity type means
     * getResourceTypeByEcrType would not lead back to this one.
     */
    public static String getEcrTypeByResourceType(String resourceType) {
        ContentEntityDefinition definition = RESOURCE_TYPES_TO_DEFINITIONS.get(resourceType);
        return definition == null ? null : definition.getEntityType();
    }

    /**
     * Returns null for ecr types that no registered definition reports.
     */
    public static String getResourceTypeByEcrType(String ecrType) {
        return ECR_TYPES_TO_RESOURCE_TYPES.get(ecrType);
    }

}
