/*
 * Defines the "app-root" entity, whose only valid child type is "site", also used as the default
 * type for un-typed children.
 */
package com.midadex.content.core.entity.definition;

public class ApplicationRootDefinition extends BasicContentEntityDefinition {
    
    private static final String ENTITY_TYPE = "app-root";
    
    private static final String[] VALID_CHILD_ENTITIES = { ApplicationDefinition.ENTITY_TYPE };
    
    public ApplicationRootDefinition() {
        super(ENTITY_TYPE, VALID_CHILD_ENTITIES, ApplicationDefinition.ENTITY_TYPE);
    }
    
    
}
