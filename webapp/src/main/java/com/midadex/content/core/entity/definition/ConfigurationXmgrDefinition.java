/*
 * Describes the configuration-xmgr entity. It accepts no child types and supplies a validator that
 * checks its properties and nodes. getValidator builds a ConfigurationXmgrValidator over the given
 * path, content, failure list and reader. Its beginValidation starts from the base check and then
 * folds in three more rules, so any single failing rule makes the result false while the later
 * checks still run.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;

public class ConfigurationXmgrDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "configuration-xmgr";

    public static final String EDITORS_XML = "editors.xml";

    public static final String PROFILE_GROUPS_CONNECTION_URL = "profileGroupsConnectionUrl";

    public static final String SERVICES = "services";

    public static final String NAME = "name";

    public ConfigurationXmgrDefinition() {
        super(ENTITY_TYPE);
    }

    /**
     * Always false, so no entity type is accepted beneath this one.
     */
    @Override
    public boolean isChildEntityTypeValid(String childEntityType) {
        // doesn't support a model with children.
        return false;
    }

    @Override
    public Validator getValidator(String path, InternalNode content,
            FailureList failures, DocumentReader reader) {
        return new ConfigurationXmgrValidator(path, content, failures, reader);
    }

    public class ConfigurationXmgrValidator extends BasicValidator {

        public ConfigurationXmgrValidator(String path, InternalNode content,
                FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
            // Starting from the base result means a base failure stays false even when every rule
            // below passes.
            boolean isValid = super.beginValidation();

            // verify the profile groups connection url property meets format
            // rules.
            if (!validateString(content, PROFILE_GROUPS_CONNECTION_URL)) {
                isValid = false;
            }

            // verify that the file named EDITORS_XML is present.
            if (!content.hasNode(EDITORS_XML)) {
                String msg = "ECR entities of type " + ENTITY_TYPE + " must have"
                        + " corresponding '%s' file.";
                this.failures.add(this.path, msg, EDITORS_XML);
                isValid = false;
            }

            // verify the 'services' element if it is present
            if (content.hasNode(SERVICES)) {
                // A missing services node is allowed. When it is present, each child must carry a
                // name property that validateString accepts, and a services node with no children
                // passes.
                InternalNode servicesNode = content.getNode(SERVICES);
                if (servicesNode.hasNodes()) {
                    for (String serviceNodeName: servicesNode.getNodes()
                            .keySet()) {
                        InternalNode serviceNode = servicesNode
                                .getNode(serviceNodeName);
                        if (!validateString(serviceNode, NAME)) {
                            isValid = false;
                        }
                    }
                }
            }

            return isValid;
        }
    }
}
