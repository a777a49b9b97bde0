/*
 * Defines the "user-segments" entity type, which accepts no child entity types, and a validator
 * for the segments it lists. After the base checks, beginValidation requires a "segments" node
 * whenever the content has child nodes. It checks each segment under it for a required "name"
 * string and an optional "description" string. Failures from all segments are collected, because
 * each check only clears the shared isValid flag.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.PathNotFoundException;

public class UserSegmentsDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "user-segments";

    public static final String NAME = "name";
    public static final String SEGMENTS = "segments";
    public static final String DESCRIPTION = "description";

    public UserSegmentsDefinition() {
        super(ENTITY_TYPE);
    }

    @Override
    public boolean isChildEntityTypeValid(String childEntityType) {
        return false;
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new UserSegmentsValidator(path, content, failures, reader);
    }

    public class UserSegmentsValidator extends BasicValidator {

        public UserSegmentsValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
            boolean isValid = super.beginValidation();

            try {
                // Content with no child nodes skips the segment checks and keeps the base result.
                if (content.hasNodes()) {
                    if (content.hasNode(SEGMENTS)) {
                        InternalNode segmentsNode = content.getNode(SEGMENTS);

                        // A segments node with no children yields an empty loop, so an empty
                        // segment list passes.
                        for (String segmentNodeName : segmentsNode.getNodes().keySet()) {
                            InternalNode segmentNode = segmentsNode.getNode(segmentNodeName);

                            // Both checks run for every segment, so one segment can add a failure
                            // for name and another for description.
                            if (!validateString(segmentNode, NAME)) {
                                isValid = false;
                            }
                            if (!validateOptionalString(segmentNode, DESCRIPTION)) {
                                isValid = false;
                            }
                        }
                    } else {
                        failures.add(path, "%s must be specified.", SEGMENTS);
                        isValid = false;
                    }
                }
            } catch (PathNotFoundException e) {
                // The first missing path ends the loop and is recorded with the exception's
                // message, so later segments go unchecked.
                failures.add(path, e.getMessage());
                isValid = false;
            }

            return isValid;
        }
    }
}
