/*
 * Defines the "configuration-tools" entity, whose children may only be preview,
 * "configuration-xmgr", report settings or deployment settings entities, with no default child
 * type. Its validator only delegates to the base root-node checks.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;

public class ConfigurationToolsDefinition extends BasicContentEntityDefinition {
    public static final String ENTITY_TYPE = "configuration-tools";
    
    public ConfigurationToolsDefinition() {
        // Three child types are taken from the other definitions' ENTITY_TYPE constants, so
        // renaming one of those also changes what is accepted here.
        super(ENTITY_TYPE, new String[] { ConfigurationPreviewDefinition.ENTITY_TYPE, "configuration-xmgr"
                , ConfigurationReportSettingDefinition.ENTITY_TYPE, ConfigurationDeploymentSettingDefinition.ENTITY_TYPE });
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new ConfigurationToolsValidator(path, content, failures, reader);
    }

    public class ConfigurationToolsValidator extends BasicContentEntityDefinition.BasicValidator {
        public ConfigurationToolsValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
             return super.beginValidation();
        }
    }
}
