/*
 * Defines the redirects root entity, which lists redirect-group as its only child type and as the
 * last constructor argument, and converts its node into a RedirectsRoot through
 * RedirectsRoot.Builder.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.entity.asset.RedirectsRoot;
import com.midadex.store.Node;

public class RedirectsDefinition extends BasicContentEntityDefinition {
    
    public static final String ENTITY_TYPE = "redirects";

    public RedirectsDefinition() {
        super(ENTITY_TYPE, new String[] { RedirectGroupDefinition.ENTITY_TYPE },
            RedirectGroupDefinition.ENTITY_TYPE);
    }

    @Override
    public RedirectsRoot convertToAsset(String path, Node redirectsNode) {
        RedirectsRoot.Builder builder = new RedirectsRoot.Builder(path, redirectsNode);
        return builder.getAsset();
    }
}
