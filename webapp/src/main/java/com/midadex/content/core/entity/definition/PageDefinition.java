/*
 * Defines the page entity, which supports permissions and audit data and turns its node into a
 * Page through Page.Builder; pages nest, since page is also the one type in its child list.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.entity.asset.Page;
import com.midadex.store.Node;

public class PageDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "page";

    private final static String[] VALID_CHILD_ENTITIES = { ENTITY_TYPE };
    
    public PageDefinition() {
        super(ENTITY_TYPE, VALID_CHILD_ENTITIES, ENTITY_TYPE);
    }

    @Override
    public boolean supportsPermissions() {
        return true;
    }

    @Override
    public boolean supportsAudit() {
        return true;
    }

    @Override
    public Page convertToAsset(String path, Node pageNode) {
        Page.Builder builder = new Page.Builder(path, pageNode);
        return builder.getAsset();
    }
}
