/*
 * Defines the "deployment-settings" entity, built with no listed child types, so the base rules
 * accept any child type and count every node as part of the entity. Its validator adds one
 * requirement to the base root checks: authoringApplicationExportDirectory must exist and be a
 * string.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;

public class ConfigurationDeploymentSettingDefinition extends BasicContentEntityDefinition {
    public static final String ENTITY_TYPE = "deployment-settings";
    
    public static final String AUTHORING_APPLICATION_EXPORT_DIRECTORY = "authoringApplicationExportDirectory";
    
    public ConfigurationDeploymentSettingDefinition() {
        super(ENTITY_TYPE);
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new ConfigurationdeploymentSettingsValidator(path, content, failures, reader);
    }

    public class ConfigurationdeploymentSettingsValidator extends BasicContentEntityDefinition.BasicValidator {
        public ConfigurationdeploymentSettingsValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
             // The base checks run first and unconditionally, so a missing export directory is
             // reported alongside any base failures instead of hiding them.
             boolean isValid = super.beginValidation();
             if(!validateString(content, AUTHORING_APPLICATION_EXPORT_DIRECTORY)) { 
                 isValid = false;        	 
             }
             return isValid;
        }
    }
}
