/*
 * Defines the "thesaurus" entity type, which accepts no child entity types, and a validator for
 * its entries. After the base checks, beginValidation walks each child of the "thesaurus-entries"
 * node and picks a check from its "type" property. A "one-way" entry needs "searchTerms" and
 * "synonyms", "multi-way" needs only a "synonyms" string array, and any other type is checked
 * against VALID_TYPES. Each check can only clear the shared isValid flag, so failures from every
 * entry are collected rather than stopping at the first.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.PathNotFoundException;

/**
 * Definition of a thesaurus ContentEntity.
 */
public class ThesaurusDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "thesaurus";

    /** Thesaurus entry node **/
    public static final String TYPE = "type";
    public static final String SYNONYMS = "synonyms";
    public static final String SEARCH_TERM = "searchTerms";

    /** Parent nodes with entries **/
    public static final String THESAURUS_ENTRIES = "thesaurus-entries";

    /** Entry type values **/
    public static final String ONE_WAY_VALUE = "one-way";
    public static final String MULTI_WAY_VALUE = "multi-way";
    public static final String[] VALID_TYPES = { ONE_WAY_VALUE, MULTI_WAY_VALUE };


    public ThesaurusDefinition() {
        super(ENTITY_TYPE);
    }

    @Override
    public boolean isChildEntityTypeValid(String childEntityType) {
        return false;
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new ThesaurusValidator(path, content, failures, reader);
    }

    public class ThesaurusValidator extends BasicValidator {

        public ThesaurusValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
            // The base result is kept, and the checks below can only turn it to false, never back
            // to true.
            boolean isValid = super.beginValidation();

            try {
                // A content node with no child nodes passes this part entirely; only when it has
                // some child nodes must "thesaurus-entries" be one of them.
                if (content.hasNodes()) {
                    if (content.hasNode(THESAURUS_ENTRIES)) {
                        InternalNode entriesNode = content.getNode(THESAURUS_ENTRIES);

                        // An entries node with no children is accepted, so an empty thesaurus
                        // passes.
                        if (entriesNode.hasNodes()) {
                            for (String thesaurusNodeName : entriesNode.getNodes().keySet()) {
                                InternalNode thesaurusEntryNode = entriesNode.getNode(thesaurusNodeName);

                                // A missing type property gives null here, which matches neither
                                // value and falls through to the last branch.
                                String typeValue = (String) thesaurusEntryNode.getTypedProperty(TYPE);
                                if (ONE_WAY_VALUE.equals(typeValue)) {
                                    if (!validateOneWay(thesaurusEntryNode)) {
                                        isValid = false;
                                    }
                                } else if (MULTI_WAY_VALUE.equals(typeValue)) {
                                    // Multi-way entries are not required to have searchTerms; only
                                    // the synonyms array is checked.
                                    if (!validateStringArray(thesaurusEntryNode, SYNONYMS)) {
                                        isValid = false;
                                    }
                                // Invalid type
                                } else {
                                    // For a missing or unknown type, such as "two-way", the
                                    // entry's validity rests on the validateEnum check against the
                                    // two allowed values.
                                    if (!validateEnum(thesaurusEntryNode, TYPE, VALID_TYPES)) {
                                        isValid = false;
                                    }
                                }
                            }
                        }
                    } else {
                        failures.add(path, "%s must be specified.", THESAURUS_ENTRIES);
                        isValid = false;
                    }
                }
            } catch (PathNotFoundException e) {
                // A missing path stops the walk, so entries after the failing one are not checked;
                // the exception message becomes the failure text.
                failures.add(path, e.getMessage());
                isValid = false;
            }

            return isValid;
        }

        /**
         * Validates a "one-way" entry.
         *
         * @param thesaurusEntryNode the thesaurus entry node
         * @return true if the one-way entry is valid
         * @throws PathNotFoundException if the path could not be found
         */
        private boolean validateOneWay(InternalNode thesaurusEntryNode) throws PathNotFoundException {
            // Both checks always run, so one entry can add failures for both searchTerms and
            // synonyms.
            boolean isValid = true;
            if (!validateString(thesaurusEntryNode, SEARCH_TERM)) {
                isValid = false;
            }

            if (thesaurusEntryNode.hasProperty(SYNONYMS)) {
                Object synonymsValue = thesaurusEntryNode.getProperties().get(SYNONYMS);

                // A single string is allowed only without commas: "car" passes, while "car,auto"
                // fails and must instead be written as an array.
                if (synonymsValue instanceof String) {
                    if (((String)synonymsValue).indexOf(",") >= 0) {
                        failures.add(path, "Property '%s' cannot contain commas. Use an array of strings to separate multiple values.", SYNONYMS);
                        isValid = false;
                    }
                } else if (synonymsValue instanceof Object[]) {
                    if (!validateStringArray(thesaurusEntryNode, SYNONYMS)) {
                       isValid = false;
                    }
                } else {
                    // Any value that is neither a string nor an Object[] fails here, without
                    // calling validateStringArray.
                    failures.add(path, "Property '%s' value must be a string or an array of strings.", SYNONYMS);
                    isValid = false;
                }
            } else {
                failures.add(path, "Property '%s' does not exist.", SYNONYMS);
                isValid = false;
            }

            return isValid;
        }
    }
}
