/*
 * Defines the "configuration" entity, which only accepts "configuration-tools" children and has no
 * default child type. Its validator adds no checks of its own.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;

public class ConfigurationDefinition extends BasicContentEntityDefinition {
    public static final String ENTITY_TYPE = "configuration";
    
    public ConfigurationDefinition() {
        super(ENTITY_TYPE, new String[] { ConfigurationToolsDefinition.ENTITY_TYPE });
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new ConfigurationValidator(path, content, failures, reader);
    }

    public class ConfigurationValidator extends BasicContentEntityDefinition.BasicValidator {
        public ConfigurationValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        /**
         * Only delegates, so the root node is checked solely for lastModifiedBy, lastModified,
         * branchPoint and a valid operation code.
         */
        @Override
        public boolean beginValidation() {
             return super.beginValidation();
        }
    }
}
