/*
 * Defines the content-root entity type, which supports permissions and converts its node to a
 * ContentRoot asset through ContentRoot.Builder.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.entity.asset.ContentRoot;
import com.midadex.store.Node;

public class ContentRootDefinition extends BasicContentEntityDefinition {

    public final static String ENTITY_TYPE = "content-root";

    public final static String CONTENT_NODE = "content";

    public ContentRootDefinition() {
        // content-collection-folder is given both as the only entry of the child type array and as
        // the last argument.
        super(ENTITY_TYPE, new String[] { "content-collection-folder" },
                "content-collection-folder");
    }

    @Override
    public boolean supportsPermissions() {
        return true;
    }

    @Override
    public ContentRoot convertToAsset(String path, Node contentRootNode) {
        ContentRoot.Builder builder = new ContentRoot.Builder(path,
                contentRootNode);
        return builder.getAsset();
    }
}
