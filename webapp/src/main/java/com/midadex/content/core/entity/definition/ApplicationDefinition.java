package com.midadex.content.core.entity.definition;

import com.midadex.content.core.entity.asset.Application;
import com.midadex.store.Node;
import com.midadex.store.assets.AssetConversionException;

/**
 * Definition of an "application" (also known as a "site").
 * <p/>
 * There is no special logic needed for this entity, so
 * we're using the {@link BasicContentEntityDefinition} class
 * to provide this entity.
 */
public class ApplicationDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "site";

    /**
     * Without a default child type, children of a site must be typed explicitly as one of these
     * entity types.
     */
    private static final String[] VALID_CHILD_ENTITIES = {"content-root",
       "phrases-root", "page-root", "user-segments", "templates-root", 
       "redirects", "thesaurus", "configuration", "workspace-root" };
    
    public ApplicationDefinition() {
        super(ENTITY_TYPE, VALID_CHILD_ENTITIES);
    }
    
    @Override
    public Application convertToAsset(String path, Node node) throws AssetConversionException {
        // The builder reads the node at construction time; a conversion failure surfaces as
        // AssetConversionException.
        Application.Builder builder = new Application.Builder(path, node);
        return builder.getAsset();
    }
}
