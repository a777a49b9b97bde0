/*
 * Defines the "templates-root" entity type, which holds "template" child entities and treats none
 * of its descendants as part of its own entity.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.store.configuration.InternalNode;

public class TemplatesRootDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "templates-root";

    public TemplatesRootDefinition() {
        super(ENTITY_TYPE, new String[] { "template" }, "template");
    }

    @Override
    public boolean isPartOfEntity (InternalNode descendant) {
        // Returning false for every descendant keeps the templates below this root from being
        // counted as part of the root entity.
        return false;
    }
}
