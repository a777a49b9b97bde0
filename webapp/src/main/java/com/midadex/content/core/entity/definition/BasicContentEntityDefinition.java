package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.Operation;
import com.midadex.content.core.entity.asset.BasicAsset;
import com.midadex.content.core.util.FailureList;
import com.midadex.infront.shaded.org.apache.commons.lang.time.DateUtils;
import com.midadex.store.Node;
import com.midadex.store.assets.Asset;
import com.midadex.store.configuration.InternalNode;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Basic implementation of an entity definition.
 * <p/>
 * The basic definition allows you to specify the entity type and set of valid
 * child entities.  It provides a simple validator that can check
 * several property data types that are generally useful.
 */

public class BasicContentEntityDefinition implements ContentEntityDefinition {

    private final String defaultChildEntityType;

    /**
     * Construct a basic entity definition.
     *
     * @param entityType            the name of this entity type
     * @param validChildEntityTypes a set of entity types that are valid children for entities of this type
     * @param defaultChildType      the name of the entity type to create for a child node whose entity
     *                              type is otherwise not determined. <p><em>Note that this parameter should refer
     *                              to one of the child entity types in <code>validChildEntityTypes</code></em></p>.
     */
    public BasicContentEntityDefinition(String entityType, String[] validChildEntityTypes, String defaultChildType) {
        this.entityType = entityType;
        this.defaultChildEntityType = defaultChildType;
        // A null array becomes an empty list, which isChildEntityTypeValid treats as allowing any
        // child type.
        this.validChildEntityTypes = validChildEntityTypes == null ? Collections.<String>unmodifiableList(new ArrayList<>(0))
                : Collections.unmodifiableList(Arrays.asList(validChildEntityTypes));
    }

    /**
     * Construct a basic entity definition.  This version of the constructor
     * will set the "default child entity type" to <em>null</em>
     *
     * @param entityType            the name of this entity type
     * @param validChildEntityTypes a set of entity types that are valid children for entities of this type
     */
    public BasicContentEntityDefinition(String entityType, String[] validChildEntityTypes) {
        this.entityType = entityType;
        this.defaultChildEntityType = null;
        this.validChildEntityTypes = validChildEntityTypes == null ? Collections.<String>unmodifiableList(new ArrayList<>(0))
                : Collections.unmodifiableList(Arrays.asList(validChildEntityTypes));
    }

    /**
     * Construct a definition for an entity with no specified child entities.
     *
     * @param entityType the name of this entity type
     */
    public BasicContentEntityDefinition(String entityType) {
        this.entityType = entityType;
        // This list is empty and mutable, unlike the unmodifiable lists built by the other
        // constructors; callers must not add to it through getValidChildEntityTypes.
        this.validChildEntityTypes = new ArrayList<String>();
        this.defaultChildEntityType = null;
    }

    /**
     * <p>
     * Does this signal if entities of this type should be protected by a ResourceGroup?
     * 
     * @return true if should be protected
     */
    public boolean supportsPermissions() {
        return false;
    }
    
    /**
     * <p>
     * Does this signal if entities of this type should be covered in entity audit messages?
     * 
     * @return true if audited
     */
    public boolean supportsAudit() {
        return false;
    }
    
    /**
     * Gets the <b>default</b> entity type that the application should assume
     * for new child entities that are otherwise un-typed.
     *
     * @return the default child entity type (<em>null</em> if no default is defined).
     */
    public String getDefaultChildEntityType() {
        return this.defaultChildEntityType;
    }

    /**
     * Get a list (possibly empty) of all valid child entity types for entities of this type.
     *
     * @return a non-<em>null</em> but possibly empty list of valid child entity types
     */
    public List<String> getValidChildEntityTypes() {
        return validChildEntityTypes;
    }

    /**
     * The list of valid child entity types for this definition
     */
    private final List<String> validChildEntityTypes;

    /**
     * Get the name of this entity type
     *
     * @return the name of this entity type
     */
    public String getEntityType() {
        return entityType;
    }

    /**
     * The name of the entity type for this definition
     */
    private final String entityType;


    @Override
    public Asset convertToAsset(String path, Node node) {
        BasicAsset.Builder builder = new BasicAsset.Builder(path, node);
        return builder.getAsset();
    }

    /**
     * Is the provided entity type a valid child for this definition.  Any
     * type is valid when no child entity types are defined.
     *
     * @param childEntityType - the child entity type to test
     * @return true if valid
     */
    public boolean isChildEntityTypeValid(String childEntityType) {
        // An empty list means no restriction, so a definition built with no child types accepts
        // every child type.
        return validChildEntityTypes.isEmpty() || validChildEntityTypes.contains(childEntityType);
    }

    /**
     * Is the provided node part of an entity rooted by this definition.  This
     * is the case when the node carries data or when no child entity types are defined.
     */
    @Override
    public boolean isPartOfEntity(InternalNode node) {
        // A node belongs to the entity when it carries ecr:data, or always when no child types are
        // defined.
        return node.getTypedProperty("ecr:data") != null || validChildEntityTypes.isEmpty();
    }

    
    /**
     * Create a validator for this entity definition.
     */
    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new BasicValidator(path, content, failures, reader);
    }

    /**
     * The basic implementation of a validator for a content entity.
     * <p/>
     * This validator itself does a very basic job of traversing the
     * entity.  It allows for useful methods to be implemented that
     * validate properties of the data that make sense in most situations.
     * <p/>
     * It stores information that most entity validators will need.  So in
     * the context of an entity being traversed, a validator just needs
     * to be concerned with one node at a time, so the focus will be
     * on the way each particular node in the entity is traversed.
     */
    public class BasicValidator implements Validator {

        private final DateFormat iso8601Format;
        private final DateFormat dateTimeFormat;
        
        public BasicValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            this.path = path;
            this.content = content;
            this.failures = failures;
            this.reader = reader;
            // SimpleDateFormat is not thread-safe, so each validator owns its own instances rather
            // than sharing static ones.
            iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
            // The pattern has no seconds or zone, as in 2024-01-31T12:00, and is read as UTC.
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            iso8601Format.setTimeZone(DateUtils.UTC_TIME_ZONE);
            dateTimeFormat.setTimeZone(DateUtils.UTC_TIME_ZONE);
        }

        /**
         * The relative path to this entity
         */
        protected final String path;
        
        /**
         * The content of this entity
         */
        protected final InternalNode content;

        /**
         * The list of failures for this entity
         */
        protected final FailureList failures;

        /**
         * Reader for auxiliary content items.
         */
        protected final DocumentReader reader;
        
        /**
         * Validate all the root content node
         */
        @Override
        public boolean beginValidation() {
            // The &= chain runs every check even after one fails, so every failure is recorded,
            // not just the first.
            boolean isValid = validateOptionalString(content, "ecr:lastModifiedBy");
            isValid &= validateOptionalDateTimezone(content, "ecr:lastModified"); 
            isValid &= validateOptionalDateTimezone(content, "ecr:branchPoint");
            isValid &= validateOperation(content);
            return isValid;
        }

        /**
         * Validate a child node of the entity being traversed.  This
         * basic implementation will check that the incoming entity type
         * is a valid entity type for this entity type (according to
         * {@link #isChildEntityTypeValid}.
         */
        @Override
        public boolean validateChild(String path, String type, InternalNode content) {
            boolean valid = true;
            // The child type is checked against the enclosing definition, so subclass overrides of
            // isChildEntityTypeValid apply here.
            if (!BasicContentEntityDefinition.this.isChildEntityTypeValid(type)) {
                failures.add(path, "Invalid location for document of type '%s'.", type);
                valid = false;
            }
            return valid;
        }

        /**
         * Validate a descendent node of the entity being traversed.
         * This basic validation will allow all descendent nodes.
         */
        @Override
        public boolean validateDescendant(String path, String type, InternalNode content) {
            return true;
        }

        /**
         * Perform any cleanup as the traversal of the entity ends
         */
        @Override
        public boolean endValidation() {
            return true;
        }

        /**
         * Validate a property as an enumeration.  This method will validate any enumerated property.
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @param validValues the set of valid values of the enumerations
         * @return true if valid
         */
        protected boolean validateEnum(InternalNode content, String property, String[] validValues) {
            boolean valid = false;
            // A missing property counts as invalid and validateExists has already recorded a
            // failure, so none is added twice.
            if (validateExists(content, property)) {

                // A non-String value makes this cast throw ClassCastException rather than record a
                // failure.
                String actualValue = (String)content.getTypedProperty(property);
                for (String value : validValues) {
                    if (value.equals(actualValue)) {
                        valid = true;
                        break;
                    }
                }

                if (!valid)
                {
                    String msg = "Invalid value '%s' specified for property '%s'.  Valid values are: %s.";
                    failures.add(path, msg, actualValue, property, Arrays.toString(validValues));
                }
            }
            return valid;
        }

        /**
         * Validate a property as a Java Enum.  This method will validate any enumerated property.
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @param validEnumClass the Java Enum class of the valid values of the enumeration
         * @return true if valid
         */
        protected <T extends Enum<T>> boolean validateEnum(InternalNode content, String property, Class<T> validEnumClass) {
            boolean valid = false;
            if (validateExists(content, property)) {

                String actualValue = (String)content.getTypedProperty(property);
                // The comparison uses the constant name and is case-sensitive, so a toString
                // override plays no part in matching.
                for (T t : validEnumClass.getEnumConstants()) {
                    if (t.name().toString().equals(actualValue)) {
                        valid = true;
                        break;
                    }
                }

                if (!valid)
                {
                    String msg = "Invalid value '%s' specified for property '%s'.  Valid values are: %s.";
                    failures.add(path, msg, actualValue, property, Arrays.toString(validEnumClass.getEnumConstants()));
                }
            }
            return valid;
        }

        /**
         * Validate a property as an integer-based enumeration.
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @param validValues the set of valid values of the enumerations
         * @return true if valid
         */
        protected boolean validateEnum(InternalNode content, String property, int[] validValues) {
            boolean valid = false;
            if (validateExists(content, property)) {

                // A non-Integer value makes this cast throw; a null value makes the unboxing throw
                // NullPointerException.
                int actualValue = (Integer)content.getTypedProperty(property);
                for (int value : validValues) {
                    if (value == actualValue) {
                        valid = true;
                        break;
                    }
                }

                if (!valid)
                {
                    String msg = "Invalid value '%s' specified for property '%s'.  Valid values are: %s.";
                    failures.add(path, msg, actualValue, property, Arrays.toString(validValues));
                }
            }
            return valid;
        }

        /**
         * Test to see if the supplied property is a positive integer
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if positive
         */
        protected boolean validatePositiveInteger(InternalNode content, String property) {
            boolean valid = false;
            if (validateExists(content, property)) {

                // A non-Integer value is reported as a failure instead of throwing; zero and
                // negative values also fail.
                Object value = content.getProperties().get(property);
                if (value instanceof Integer) {
                    valid = ((Integer)value) > 0;
                }

                if (!valid)
                {
                    failures.add(path, "Property '%s' must be a positive integer.", property);
                }
            }
            return valid;
        }

        /**
         * Test to see if the supplied property exists
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if exists
         */
        private boolean validateExists(InternalNode content, String property) {
            boolean valid = false;

            // Only presence is checked; a property holding an empty string or any type still
            // counts as existing.
            valid = content.hasProperty(property);
            if (!valid) {
                failures.add(path, "Property '%s' does not exist.", property);
            }

            return valid;
        }

        /**
         * Test to see if the supplied property is a parsable date
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if date
         */
        protected boolean validateDate(InternalNode content, String property) {
            boolean valid = false;
            if (validateExists(content, property)) {
                try {
                    // The parse is lenient and may accept trailing text after a matching prefix; a
                    // non-String value throws ClassCastException.
                    this.dateTimeFormat.parse((String)content.getTypedProperty(property));
                    valid = true;
                }
                catch (ParseException e) {
                    failures.add(path, "Property '%s' must be a date.", property);
                }
            }

            return valid;
        }

        /**
	     * Test to see if the supplied optional property is a parsable date.
	     * If the property does not exist the validation is successful.
	     *
	     * @param content the node that contains the property
	     * @param property the name of the property
	     * @return true if date or if the node does not exist, false otherwise
	     */
	    protected boolean validateOptionalDate(InternalNode content, String property) {
	        return !content.hasProperty(property) || validateDate(content,  property);
	    }
        
        
        /**
	     * Check if {@code { startDate < endDate }}. If they start date and end date properties do not exist these properties, then the validation
	     * also will be successful. Otherwise will be an error only if {@code { startDate >= endDate }}
	     * 
	     * @param content the node that contains the properties
	     * @param startDate start date property name
	     * @param endDate end date property name
	     * @return true if {@code { startDate < endDate || node doesn't contain both properties }} and they are valid dates format. If one of these
	     *         properties exist and the other not, then will be considered that it is not valid too.
	     */
	    protected boolean validateOptionalStartAndEndDates(InternalNode content, String startDate,
	            String endDate) {
	        Date startDateValue = null;
	        // Success is measured by whether any failure was added here, because the nested checks
	        // record failures without returning them.
	        int initialFailuresCount = failures.size();
	        try {
	            // check if start date exists
	            if (content.hasProperty(startDate) && !"".equals(content.getTypedProperty(startDate)) && validateDate(content, startDate)) {
	                // validateDate has already parsed this value, so this second parse should not
	                // throw.
	                startDateValue = this.dateTimeFormat.parse((String)content.getTypedProperty(startDate));
	            }
	            // check if end date exists
	            if (content.hasProperty(endDate) && !"".equals(content.getTypedProperty(endDate))) {
	                // if both dates exist
	                if (startDateValue != null) {
	                    // check if both dates has a valid format and check if end date > start date
	                    if (validateDate(content, endDate)) {
	                        Date endDateValue = this.dateTimeFormat.parse((String)content.getTypedProperty(endDate));
	                        // Equal dates fail as well, so the end date must be strictly later;
	                        // for example 10:00 to 10:00 is rejected.
	                        if (!endDateValue.after(startDateValue)) {
	                            failures.add(path, "%s must be later than %s", endDate, startDate);
	                        }
	                    }
	                } else {
	                    // An end date alone is an error, while a start date alone is accepted.
	                    failures.add(path, "%s specified with no %s", endDate, startDate);
	                }
	            }
	            return initialFailuresCount == failures.size();
	        } catch (ParseException e) {
	            // This is reached only if a value that already passed validateDate fails to parse
	            // again.
	            throw new RuntimeException(e);
	        }
	    }

	    /**
         * Test to see if the supplied property is a parsable date-time value with timezone
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if date-time
         */
        protected boolean validateDateTimezone(InternalNode content, String property) {
            boolean valid = false;
            if (validateExists(content, property)) {
                try {
                    this.iso8601Format.parse((String)content.getTypedProperty(property));
                    valid = true;
                }
                catch (ParseException e) {
                    failures.add(path, "Property '%s' must be a date.", property);
                }
            }

            return valid;
        }
        
        /**
         * Check for a valid operation value
         *
         * @param content the node that contains the property
         * @return true if operation is valid
         */
        protected boolean validateOperation(InternalNode content) {
            if (content.hasProperty("ecr:operation")) {
                String opCode = (String)content.getProperties().get("ecr:operation");
                if(!Operation.isValidOpCode(opCode)){
                    failures.add(path, "Property '%s' does not specify a valid operation code", "ecr:operation");
                    return false;
                } 
                else if (Operation.DELETE_OR_IGNORE.isOpCode(opCode) && !content.hasProperty("ecr:branchPoint")){
                    failures.add(path, "Property '%s' is required for ecr:operation '%s'", "ecr:branchPoint", Operation.DELETE_OR_IGNORE.getOpCode());
                    return false;
                }
            }
            return true;
        }
                
        /**
	     * Test to see if the supplied property is a parsable date-time value with timezone. If it is not found,
	     * it will be considered valid.
	     *
	     * @param content the node that contains the property
	     * @param property the name of the property
	     * @return true if date-time or if the property is not found, false otherwise
	     */
	    protected boolean validateOptionalDateTimezone(InternalNode content, String property) {
	        return !content.hasProperty(property) || validateDateTimezone(content, property);
	    }

	    
        /**
         * Test to see if the supplied property is a string
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if is a string
         */
        protected boolean validateString(InternalNode content, String property) {
            boolean valid = false;
            if (validateExists(content, property)) {
                valid = content.getProperties().get(property) instanceof String;
                if (!valid)
                    failures.add(path, "Property '%s' must be a string.", property);
            }
            return valid;
        }

        /**
         * Test to see if the supplied property is an optional string
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if is a string
         */
        protected boolean validateOptionalString(InternalNode content, String property) {
            return !content.hasProperty(property) || validateString(content, property);
        }

        /**
         * Test to see if the supplied property is an optional string with
         * the given value.
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @param expectedValue the expected property value
         * @return true if is a string
         */
        protected boolean validateOptionalString(InternalNode content, String property, String expectedValue) {
            // An absent property returns false here, unlike the single-argument overload, which
            // treats absence as valid.
            if (content.hasProperty(property) && validateString(content, property)) {
                if (!expectedValue.equals(content.getTypedProperty(property))) {
                    failures.add(path, "Property '%s' must be set to '%s'.", property, expectedValue);
                }
                // A wrong value records a failure but still returns true; callers must check the
                // failure list to see it.
                return true;
            }
            return false;
        }

        /**
         * Test to see if the supplied property is a boolean
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if is a boolean
         */
        protected boolean validateBoolean(InternalNode content, String property) {
            boolean valid = false;
            if (validateExists(content, property)) {
                valid = content.getProperties().get(property) instanceof Boolean;
                if (!valid)
                    failures.add(path, "Property '%s' must be a boolean.", property);
            }
            return valid;
        }

        /**
         * Test to see if the supplied property is an optional boolean
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if is a boolean or if the property is not present
         */
        protected boolean validateOptionalBoolean(InternalNode content, String property) {
            return !content.hasProperty(property) || validateBoolean(content, property);
        }
        
        /**
         * Test to see if the supplied property is an optional boolean or the values "true" or "false".
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if is a boolean
         */
        protected boolean validateOptionalBooleanOrString(InternalNode content, String property) {
            // None of the outcomes here records a failure, so a false result leaves no message.
            if (content.hasProperty(property)) {
                Object value = content.getProperties().get(property);
                if (value instanceof Boolean) {
                    return true;
                } else if (value instanceof String) {
                    // Allow a string property that contains "true" or "false".
                    return "true".equalsIgnoreCase((String)value) || "false".equalsIgnoreCase((String)value);
                } else {
                    // Fail if it isn't a boolean or a string
                    return false;
                }
            }
            return true;
        }

        /**
         * Test to see if the supplied property is an array of strings.
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if is an array of strings
         */
        protected boolean validateStringArray(InternalNode content, String property) {
            boolean valid = false;
            if (validateExists(content, property)) {
                // A String[] also passes this test, since Java arrays are covariant; elements are
                // checked one by one below.
                valid = content.getProperties().get(property) instanceof Object[];
                if (valid) {
                    Object[] testValues = (Object[])content.getTypedProperty(property);
                    // An empty array is valid, and null elements fail the instanceof test.
                    for (Object testValue : testValues) {
                        valid = testValue instanceof String;
                        if (!valid) {
                            failures.add(path, "Property '%s' must be an array of string.", property);
                            break;
                        }
                    }
                }
                else {
                    failures.add(path, "Property '%s' must be an array of string.", property);
                }
            }
            return valid;
        }

        /**
         * Test to see if the supplied property is an optional array of strings.
         *
         * @param content the node that contains the property
         * @param property the name of the property
         * @return true if is an array of strings or if the property is not present
         */
        protected boolean validateOptionalStringArray(InternalNode content, String property) {
            return !content.hasProperty(property) || validateStringArray(content, property);
        }
    }
    
    /**
     * Convenience method to obtain the content XML as a string.
     * @param contentItemNode content item repository node
     * @return the content.xml file as a string 
     */
    public static String getContentXmlAsString(Node contentItemNode) {
        try {
            // A missing content.xml returns null rather than throwing.
            if(!contentItemNode.hasNode("content.xml")) {
               return null;
            }
        
            Node contentXmlNode = contentItemNode.getNode("content.xml");        
            // The stored bytes are decoded as UTF-8; UTF-8 is always supported, so the catch below
            // is not expected to run.
            return new String((byte[])contentXmlNode.getTypedProperty("ecr:data"), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unable to convert " + contentItemNode.getPath() + " to a string.");
        }
    }
}
