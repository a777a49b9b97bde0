/*
 * Describes the content collection folder entity: it accepts nested folders and content items as
 * children, treats un-typed children as folders, is permission-protected and audited, and converts
 * its node into a ContentFolder asset. Its validator checks the optional contentType property
 * before the base root-node checks.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.entity.asset.ContentFolder;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;

/**
 * Definition of a "content collection folder"
 */
public class CollectionFolderDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "content-collection-folder";
    
    public static final String CONTENT_TYPE = "contentType";
    
    /**
     * Passing its own type as the default child type means a child node with no determined type is
     * treated as another folder.
     */
    public CollectionFolderDefinition() {
        // Folders may contain nested folders as well as content items.
        super(ENTITY_TYPE, new String[] {ENTITY_TYPE, "content-item"}, ENTITY_TYPE);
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
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new CollectionFolderValidator(path, content, failures, reader);
    }
    
    /**
     * Traversal for the folder.
     */
    public class CollectionFolderValidator extends BasicContentEntityDefinition.BasicValidator { 
        
        public CollectionFolderValidator(String path, InternalNode content, 
                                         FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }
        
        @Override
        public boolean beginValidation() {
            // The && short-circuits: when contentType is present but not a string, the base checks
            // are skipped, so only that one failure is recorded.
            return validateOptionalString(content, CONTENT_TYPE) && super.beginValidation();
        }
    }
    
    @Override
    public ContentFolder convertToAsset(String path, Node node) {
        ContentFolder.Builder  builder = new ContentFolder.Builder(path, node);
        return builder.getAsset();
    }
}
