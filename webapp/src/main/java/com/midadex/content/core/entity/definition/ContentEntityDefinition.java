package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.configuration.InternalNode;

/**
 * <p>
 * Interface for the binding between content model representation in the Midadex
 * configuration repository and the Java domain model exposed by the
 * {@link Asset} class hierarchy.
 * </p>
 * 
 */
public interface ContentEntityDefinition {

    /**
     * Names of the reserved properties and files on a repository node that every entity definition
     * reads.
     */
    public static final String ECR_DATA = "ecr:data";

    public static final String ECR_TYPE = "ecr:type";

    public static final String ECR_OPERATION = "ecr:operation";

    public static final String ECR_PERMISSIONS = "ecr:permissions";

    public static final String CONTENT_XML = "content.xml";

    /**
     * Indicates whether or not this content entity type supports a set of
     * permissions properties.
     */
    boolean supportsPermissions();

    /**
     * Indicates whether or not this content entity type supports creation date, 
     * last modification date, last user whom modified the content entity and current user
     * 
     * @return true if audit information is supported; false otherwise.
     */
    boolean supportsAudit();

    /**
     * Evaluates whether or not the parameter type represents a valid child
     * entity type of this type.
     * 
     * @param childEntityType
     *        input to evaluate
     * @return true if the parameter type represents a valid child of this type;
     *         false otherwise.
     */
    boolean isChildEntityTypeValid(String childEntityType);

    /**
     * Reports whether the given node belongs to the entity described by this definition.
     */
    boolean isPartOfEntity(InternalNode content);
    
    /**
     * @return the default child entity type.
     */
    String getDefaultChildEntityType();

    /**
     * Returns the ECR entity type represented by this instance.
     * 
     * @return entity type as String.
     */
    String getEntityType();

    /**
     * Converts an ECR content entity to an {@link Asset}.
     * 
     * @param path
     *        path with the ECR repository for the content entity.
     * @param contentEntity
     *        {@link Node} the content entity in internal representation.
     * @return {@link Asset} a java object representation of the content entity.
     */
    Asset convertToAsset(String path, Node contentEntity);

    /**
     * Gets a Validator for validating this content entity definition.
     * 
     * @param path
     *        path within the ECR repository for the content entity.
     * @param content
     *        {@link InternalNode} the internal representation of the content
     *        entity.
     * @param failures
     *        is a {@link FailureList} so the state of the validation process is
     *        passed along to client code.
     * @param reader
     *        a {@link DocumentReader} used to lookup additional metadata.
     * 
     * @return instance of {@link Validator}
     */
    Validator getValidator(String path, InternalNode content,
            FailureList failures, DocumentReader reader);

    /**
     * Life cycle of a validator: beginValidation, then validateChild or validateDescendant for
     * each node beneath the entity, then endValidation. Failures are gathered in the FailureList
     * given to getValidator.
     */
    public interface Validator {
        /**
         * Prepare this Validator instance for examining the definition.
         * 
         * @return true if this Validator instance is in a state ready for
         *         processing.
         */
        boolean beginValidation();

        /**
         * Validates the content model rules, as well as individual property
         * rules for a given child.
         * 
         * @param childPath
         *        is the absolute path of the child content entity in the
         *        repository.
         * @param childEcrType
         *        is the type of the child.
         * @param childContent
         *        is the {@link InternalNode} representation of the child.
         * @return true if valid
         */
        boolean validateChild(String childPath, String childEcrType,
                InternalNode childContent);

        /**
         * Validates the content model rules, as well as individual property
         * rules for a given descendant.
         * 
         * @param descendantPath
         *        the absolute path of the child content entity in the
         *        repository.
         * @param descendantEcrType
         *        the type of the child.
         * @param descendantContent
         *        the {@link InternalNode} representation of the child.
         * @return true if valid
         */
        boolean validateDescendant(String descendantPath,
                String descendantEcrType, InternalNode descendantContent);

        /**
         * Final call of the validator. Takes any action necessary after all
         * descendants have been validated, and prepares for final state checks
         * (if needed).
         * 
         * @return true if validation is complete
         */
        boolean endValidation();
    }
}
