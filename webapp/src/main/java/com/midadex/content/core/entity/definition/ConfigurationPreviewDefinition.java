/*
 * Defines the "configuration-preview" entity, a leaf with no valid child types, and validates its
 * settings. The validator requires string linkServiceUrl and previewUrl properties and a "devices"
 * child node, then treats every node under devices as one device: string name and userAgent,
 * positive integer height and width, and an optional positive integer zoom. Each check runs
 * regardless of earlier failures, so all problems are recorded in one pass.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;

import java.util.Set;

public class ConfigurationPreviewDefinition extends BasicContentEntityDefinition {
    public static final String ENTITY_TYPE = "configuration-preview";

    public static final String DEVICES = "devices";

    public static final String LINK_SERVICE_PROPERTY = "linkServiceUrl";
    public static final String PREVIEW_URL_PROPERTY = "previewUrl";

    public static final String NAME = "name";
    public static final String AGENT_PROPERTY = "userAgent";
    public static final String HEIGHT_PROPERTY = "height";
    public static final String WIDTH_PROPERTY = "width";
    public static final String ZOOM_PROPERTY = "zoom";
    
    public ConfigurationPreviewDefinition() {
        super(ENTITY_TYPE);
    }

    /**
     * Overriding this makes the base validateChild report "Invalid location" for every child,
     * whereas the inherited rule would accept any type because the list of child types is empty.
     */
    @Override
    public boolean isChildEntityTypeValid(String childEntityType) {
        // The preview node is a leaf node, and therefore does not have any valid child entities.
        return false;
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new ConfigurationPreviewValidator(path, content, failures, reader);
    }

    public class ConfigurationPreviewValidator extends BasicContentEntityDefinition.BasicValidator {
        public ConfigurationPreviewValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
            boolean isValid = super.beginValidation();
            if (!validateString(content, LINK_SERVICE_PROPERTY)) {
                isValid = false;
            }
            if (!validateString(content, PREVIEW_URL_PROPERTY)) {
                isValid = false;
            }
            // A devices node with no children passes; only its absence is an error, recorded
            // against the entity path.
            if (content.hasNode(DEVICES)) {
                InternalNode devicesNode = content.getNode(DEVICES);
                if (devicesNode.hasNodes()) {
                    Set<String> deviceNodeNames = devicesNode.getNodes().keySet();
                    for (String deviceName : deviceNodeNames) {
                        InternalNode deviceNode = devicesNode.getNode(deviceName);
                        if (!validateString(deviceNode, NAME)) {
                            isValid = false;
                        }
                        if (!validateString(deviceNode, AGENT_PROPERTY)) {
                            isValid = false;
                        }
                        // validatePositiveInteger reads the raw property and requires an Integer
                        // above zero, so a height of 0, a negative value or a string such as "600"
                        // all fail.
                        if (!validatePositiveInteger(deviceNode, HEIGHT_PROPERTY)) {
                            isValid = false;
                        }
                        if (!validatePositiveInteger(deviceNode, WIDTH_PROPERTY)) {
                            isValid = false;
                        }
                        // The hasProperty guard makes zoom optional; without it,
                        // validatePositiveInteger would record a "does not exist" failure for
                        // every device lacking zoom.
                        if (deviceNode.hasProperty(ZOOM_PROPERTY) && !validatePositiveInteger(deviceNode, ZOOM_PROPERTY)) {
                            isValid = false;
                        }
                    }
                }
            }
            else {
                failures.add(path, "The '%s' child node must exist.", DEVICES);
                isValid = false;
            }
            return isValid;
        }
    }
}
